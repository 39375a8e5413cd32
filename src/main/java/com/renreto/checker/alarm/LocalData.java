/*
 * Persists the reminder's hour, minute and an on/off flag in a private preferences file, and holds
 * the pool of reminder messages that AlarmReceiver picks from. Each setter commits on its own, so
 * updateTime writes twice, hour first and then minute.
 */
package com.renreto.checker.alarm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

public class LocalData {
    private static final String reminderStatus = "reminderStatus";
    private static final String hour = "hour";
    private static final String min = "min";
    public static String[] messages ={"Hey! Its time to refresh your mind.", "Its time to rejoice your childhood days.","Hey! Its time to refresh your mind.", "All time favorite Checker game is missing you, come and play :)"};
    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;
    private static final String APP_SHARED_PREFS = "RemindMePref";

    public LocalData(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS,0);
        this.prefsEditor = appSharedPrefs.edit();

    }

    public boolean getReminderStatus() {
        return appSharedPrefs.getBoolean(reminderStatus, false);
    }

    public int get_hour() {
        // Until a time has been saved, the reminder defaults to 20:00.
        return appSharedPrefs.getInt(hour, 20);
    }

    public int get_min() {
        return appSharedPrefs.getInt(min,0);
    }

    /**
     * Clears every key in this file, so afterwards the getters fall back to 20:00 and a false
     * status.
     */
    public void reset(){
        prefsEditor.clear();
        prefsEditor.commit();
    }

    public void setReminderStatus(boolean stat) {
        prefsEditor.putBoolean(reminderStatus,stat);
        prefsEditor.commit();
    }

    public void setUpdateWithCurrentTime(){
        // Hour and minute are taken in the device's current time zone.
        Date currentTime = Calendar.getInstance().getTime();
        set_hour(currentTime.getHours());
        set_min(currentTime.getMinutes());

    }

    public void set_hour(int h) {
        prefsEditor.putInt(hour, h);
        prefsEditor.commit();
    }

    public void set_min(int m) {
        prefsEditor.putInt(min,m);
        prefsEditor.commit();
    }


    /**
     * Only the hour and minute of the Date are kept; its day and seconds are dropped.
     */
    public void updateTime(Date bestTimeForApp) {
        set_hour(bestTimeForApp.getHours());
        set_min(bestTimeForApp.getMinutes());
    }
}
