package vn.edu.ez.pptxviewer;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Calendar;

import vn.edu.ez.pptxviewer.notify.DailyReceiver;

/**
 * Process-wide setup that runs before any activity: the notification channel, the daily alarm and
 * ads.
 */
public class MyApp extends Application {
    public static final String CHANNEL_ID = "word_reader_notify";
    private AppOpenAdManager appOpenAdManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Re-creating a channel with the same id on every process start does not add a second
        // channel.
        createNotificationChannel();
        setAlarm();
        // Init Ads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // Ads App Open
        appOpenAdManager = new AppOpenAdManager.Builder(this, "YOUR_APP_OPEN_AD_UNIT_ID").build();
    }

    /**
     * Schedules a daily broadcast to DailyReceiver at about 21:00 local time. Only the hour and
     * minute are set, so seconds and milliseconds keep their current values. Example: called at
     * 22:15, the first alarm is 21:00 tomorrow. Called at 20:00, it is 21:00 today.
     */
    public void setAlarm() {
        Context context = getApplicationContext();

        // Set the alarm to 21:00, moving it to the next day if that time has already passed.
        Calendar alerttime = Calendar.getInstance();
        alerttime.set(Calendar.HOUR_OF_DAY, 21);
        alerttime.set(Calendar.MINUTE, 0);
        Calendar currentCal = Calendar.getInstance();
        while ( currentCal.after( alerttime ) ) {
            alerttime.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Fixed request code 10000 with FLAG_UPDATE_CURRENT makes each call match the same
        // PendingIntent, so the alarm is replaced, not stacked.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 10000,
                new Intent(context, DailyReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device, and inexact timing lets the system shift delivery.
        alarmManager.setInexactRepeating(AlarmManager.RTC, alerttime.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "name";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            String description = "description";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Assigned in onCreate, so this is non-null once the application has been created.
     */
    public AppOpenAdManager getAppOpenAdManager() {
        return this.appOpenAdManager;
    }
}
