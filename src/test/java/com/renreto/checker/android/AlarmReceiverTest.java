/*
 * Checks AlarmReceiver against the broadcast a daily alarm delivers. It posts a notification built
 * from the bundled title and message under the daily-reminder request code. When no alarm is
 * scheduled, it schedules a repeating daily alarm that targets itself again.
 */
package com.renreto.checker.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.renreto.checker.alarm.AlarmReceiver;
import com.renreto.checker.alarm.NotificationScheduler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class AlarmReceiverTest extends LauncherTestBase {

    @Test
    public void alarmPostsStoredReminderAndRearmsWhenAlarmIsGone() {
        Context context = RuntimeEnvironment.getApplication();
        // The intent the daily alarm delivers, with the title and message stored when it was set.
        Bundle data = new Bundle();
        data.putString("title", "Checkers");
        data.putString("msg", "Hey! Its time to refresh your mind.");
        // The title and message travel as a Bundle nested under KEY_PUSH_NOTIFICATION_DATA, not as
        // top-level extras.
        context.sendBroadcast(new Intent(context, AlarmReceiver.class).putExtra(NotificationScheduler.KEY_PUSH_NOTIFICATION_DATA, data));
        // The broadcast is delivered on the main looper, so idling it runs the receiver before the
        // checks below.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by DAILY_REMINDER_REQUEST_CODE, which is the id the
        // receiver posts it under.
        Notification reminder = shadowOf(notifications).getNotification(NotificationScheduler.DAILY_REMINDER_REQUEST_CODE);
        assertEquals("Checkers", shadowOf(reminder).getContentTitle());
        assertEquals("Hey! Its time to refresh your mind.", shadowOf(reminder).getContentText());

        // No alarm was left (as after a reboot): the receiver sets the daily one again.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(alarm);
        // The new alarm repeats every day, and its PendingIntent goes back to AlarmReceiver, so
        // each firing repeats this cycle.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
