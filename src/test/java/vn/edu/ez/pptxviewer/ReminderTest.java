/*
 * Checks the daily reminder end to end: the alarm already scheduled when the test starts, the
 * broadcast it fires, and the notification that broadcast posts.
 */
package vn.edu.ez.pptxviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;

import vn.edu.ez.pptxviewer.notify.DailyReceiver;
import vn.edu.ez.pptxviewer.utils.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void dailyAlarmAtNinePmPostsAQuoteThatOpensTheSplash() {
        AlarmManager alarms = TestApp.app().getSystemService(AlarmManager.class);
        // getNextScheduledAlarm gives the earliest pending alarm.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // The trigger is the next 21:00 to come, so it lies after now.
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(DailyReceiver.class.getName(), fired.getComponent().getClassName());

        // Sending the saved intent delivers what the alarm would, and idle runs whatever the
        // receiver posts before the notification is looked up.
        TestApp.app().sendBroadcast(fired);
        TestApp.idle(0);
        Notification posted = shadowOf(TestApp.app().getSystemService(NotificationManager.class)).getNotification(999);
        assertEquals(MyApp.CHANNEL_ID, posted.getChannelId());
        // The text must be one of AppConstants.quotes; which one is not fixed.
        assertTrue(Arrays.asList(AppConstants.quotes).contains(shadowOf(posted).getContentText().toString()));
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
    }
}
