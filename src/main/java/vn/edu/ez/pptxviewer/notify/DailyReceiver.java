/*
 * Posts a reminder notification whenever this receiver gets a broadcast. onReceive has
 * buildNotification assemble a notification whose tap opens SplashActivity in a fresh task, with
 * text taken from a random entry of AppConstants.quotes, then posts it under a fixed id.
 */
package vn.edu.ez.pptxviewer.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import vn.edu.ez.pptxviewer.MyApp;
import vn.edu.ez.pptxviewer.R;
import vn.edu.ez.pptxviewer.SplashActivity;
import vn.edu.ez.pptxviewer.utils.AppConstants;

public class DailyReceiver extends BroadcastReceiver {

    public static String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = buildNotification(context);
        // The constant id 999 means a new post replaces one of these notifications still showing
        // rather than adding a second.
        notificationManager.notify(999, notification);
    }

    private Notification buildNotification(Context context) {
        Intent notificationIntent = new Intent(context, SplashActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK; with both set, the app's existing
        // task is dropped and the tap starts from the splash screen.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        // Math.random() is in [0, 1), so index runs over every entry of quotes;
        // 4 and above pick the first title, 0 to 3 the second.
        int index = (int)(Math.random() * AppConstants.quotes.length);
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context, MyApp.CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(index > 3 ? "Need view a MS Word file?" : "This app helps you?")
                .setContentText(AppConstants.quotes[index])
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true);
        // Auto-cancel, set above, makes a tap both open the app and dismiss the notification.
        Notification n = mNotifyBuilder.build();
        return n;
    }
}
