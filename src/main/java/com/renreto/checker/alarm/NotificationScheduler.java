/*
 * Wraps AlarmManager and the notification service for one daily reminder identified by request
 * code 100. setReminder clears any earlier alarm through cancelReminder, enables the receiver
 * component, and registers an inexact daily repeating wakeup alarm whose broadcast carries the
 * caller's bundle under the data key. showNotification runs when that broadcast arrives and posts
 * a notification that reopens the given activity, creating the channel first on Android O and
 * later. The same code serves as the alarm, the tap action and the notification id, so a new
 * reminder replaces the previous one rather than stacking.
 */
package com.renreto.checker.alarm;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.renreto.checker.R;

import java.util.Calendar;

public class NotificationScheduler {
    public static final String TAG = "NotificationScheduler";

    public final static int DAILY_REMINDER_REQUEST_CODE = 100;

    /**
     * Disables the receiver so it gets no broadcasts. It then obtains the matching PendingIntent,
     * creating one if absent, only so it can be cancelled in AlarmManager and then cancelled
     * itself. After this, a FLAG_NO_CREATE lookup for the same intent returns null.
     */
    public static void cancelReminder(Context context, Class<?> cls) {
        // Disable a receiver
        ComponentName receiver = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        Intent intent = new Intent(context, cls);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    public static void createNotificationChannel(Context context, NotificationManager notificationManager, NotificationCompat.Builder builder) {
        // Notification channels exist only from API 26. On older versions nothing is registered,
        // and the builder keeps the channel id from its constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(context.getString(R.string.default_notification_channel_id), name, importance);
            channel.enableLights(true);
            channel.setLightColor(Color.YELLOW);
            channel.setVibrationPattern(new long[]{100, 250});
            builder.setChannelId(channel.getId());
            notificationManager.createNotificationChannel(channel);
        }
    }


    public static final String KEY_PUSH_NOTIFICATION_DATA = "data";

    public static void setReminder(Context context, Class<?> cls, String action, int hour, int min, Bundle bundle) {
        Calendar calendar = Calendar.getInstance();
        Calendar setcalendar = Calendar.getInstance();

        setcalendar.set(Calendar.HOUR_OF_DAY, hour);
        setcalendar.set(Calendar.MINUTE, min);
        setcalendar.set(Calendar.SECOND, 0);

        // cancel already scheduled reminders
        cancelReminder(context, cls);

        // A time that has already passed today moves to tomorrow. Example: called at 21:30 with
        // 20:00, it gives tomorrow at 20:00; called at 19:00, it gives today at 20:00.
        if(setcalendar.before(calendar)) {
            setcalendar.add(Calendar.DATE, 1);
        }

        // Enable a receiver

        ComponentName receiver = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();

        // The receiver must be re-enabled after cancelReminder disabled it above; without this
        // step the alarm's broadcasts would reach a disabled component.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);


        Intent intent = new Intent(context,cls);
        if(bundle != null){
            intent.putExtra(KEY_PUSH_NOTIFICATION_DATA, bundle);
        }
        if(action != null){
            intent.setAction(action);
        }
        // FLAG_UPDATE_CURRENT makes the new bundle replace the extras of any matching
        // PendingIntent, so the latest message is the one delivered.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, intent, flags);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, setcalendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    public static void showNotification(Context context, Class<?> cls, String title, String content,int smallIcon) {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent notificationIntent = new Intent(context, cls);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(cls);
        stackBuilder.addNextIntent(notificationIntent);
        // The back stack built from cls's declared parents lets Back from the reopened activity
        // follow that hierarchy instead of leaving the app.
        PendingIntent contentIntent = stackBuilder.getPendingIntent(DAILY_REMINDER_REQUEST_CODE, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.default_notification_channel_id));
        // Add as notification
        builder.setContentTitle(title).setContentText(content).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.white_icon))
                .setAutoCancel(true).setSound(soundUri).setSmallIcon(smallIcon).setContentIntent(contentIntent).build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is registered before notify so the notification has a channel to post to on
        // API 26 and later.
        createNotificationChannel(context, manager, builder);
        manager.notify(DAILY_REMINDER_REQUEST_CODE, builder.build());

    }
}
