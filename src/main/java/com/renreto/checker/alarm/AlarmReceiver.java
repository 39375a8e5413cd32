/*
 * Handles the daily reminder alarm. Each broadcast shows a notification whose title and text come
 * from the intent extras, then the receiver checks that a repeating alarm is still registered.
 * scheduleNotification saves the chosen time through LocalData, picks a random message and passes
 * both to NotificationScheduler.setReminder. That alarm targets this same receiver, so each firing
 * leads back here.
 */
package com.renreto.checker.alarm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renreto.checker.AndroidLauncher;
import com.renreto.checker.R;

import java.util.Date;
import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {
    String TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: ");

        // When the alarm came from setReminder, the reminder text arrives nested under the data
        // key. Top-level extras are merged in after it, so a top-level key with the same name
        // wins.
        Bundle bundle = intent.getBundleExtra(NotificationScheduler.KEY_PUSH_NOTIFICATION_DATA);


        if (intent.getExtras() != null && intent.getExtras().size() > 0) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putAll(intent.getExtras());
        }

        if (bundle != null) {
            NotificationScheduler.showNotification(context,
                    AndroidLauncher.class,
                    bundle.getString("title"),
                    bundle.getString("msg"), R.drawable.white_icon);
        }

        Intent alarmIntent = new Intent(context, AlarmReceiver.class);


        // FLAG_NO_CREATE only looks up an existing broadcast with request code 100 for this
        // component. Extras are not part of that match, so this bare intent finds the alarm that
        // setReminder made. Null means cancelReminder cancelled it or none was ever set.
        boolean alarmUp = (PendingIntent.getBroadcast(context, NotificationScheduler.DAILY_REMINDER_REQUEST_CODE, alarmIntent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null);


        if (!alarmUp) {
            Date bestTimeForApp = RenreToLib.getBestTimeForApp(context);
            scheduleNotification(context,bestTimeForApp);
        }
    }

    /**
     * Returns a random number between minimum and maximum, both inclusive.
     */
    private static int getRandomNumber(int minimum, int maximum) {
        if (minimum == maximum) {
            return minimum;
        }
        Random rand = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        if (minimum > maximum) {
            throw new IllegalArgumentException("max must be greater than min");
        }

        // Example: (0, 3) calls nextInt(4), which gives 0 to 3, and then adds 0.
        return rand.nextInt((maximum - minimum) + 1) + minimum;
    }

    public static void scheduleNotification(Context context, Date bestTimeForApp){
        LocalData data = new LocalData(context);

        // The hour and minute are stored first because setReminder is given them as read back from
        // LocalData, not taken from the Date.
        data.updateTime(bestTimeForApp);
        Bundle bundle = new Bundle();
        // Indices 0 to length-1 cover every entry in the message pool.
        int messageIndex = getRandomNumber(0, (LocalData.messages.length-1));
        bundle.putString("msg", LocalData.messages[messageIndex]);
        bundle.putString("title", context.getString(R.string.app_name));

        NotificationScheduler.setReminder(context, AlarmReceiver.class, null, data.get_hour(), data.get_min(), bundle);
    }



}
