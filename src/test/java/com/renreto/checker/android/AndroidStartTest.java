/*
 * Starts the launcher with two stored session times and checks three things. Startup appends a
 * third session and starts RegistrationIntentService. Leaving the app then sets a daily reminder
 * alarm at the start of the hour the earlier sessions share.
 */
package com.renreto.checker.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.renreto.checker.alarm.AlarmReceiver;
import com.renreto.checker.fcm.RegistrationIntentService;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class AndroidStartTest extends LauncherTestBase {

    @Test
    public void startRecordsSessionRegistersTokenAndOnStopArmsReminderAtUsualHour() throws Exception {
        // Two earlier sessions started around 7 AM: that is the user's usual hour.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_track_data", Context.MODE_PRIVATE).edit()
                .putString("SESSION_CREATED", "[\"01-01-2026 07:05 AM\",\"02-01-2026 07:40 AM\"]").commit();

        // The two seeded entries are in the stored JSON array before the launcher reads it.
        startGame();

        String sessions = launcher.getSharedPreferences("user_track_data", Context.MODE_PRIVATE).getString("SESSION_CREATED", "");
        // The two seeded sessions plus the one this start records make 3.
        assertEquals(3, new org.json.JSONArray(sessions).length());
        Intent service = shadowOf(launcher).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());

        // The reminder is only checked after the pause and stop that stopApp drives.
        stopApp();

        AlarmManager alarmManager = (AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Both seeded sessions began in hour 7 (07:05 and 07:40). The alarm falls at 07:00, so the
        // hour is kept and the minutes are dropped.
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
    }
}
