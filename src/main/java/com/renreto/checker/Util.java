/*
 * Static Android helpers for the launcher side: resolving the user's country, mapping the game's
 * Language to a Locale, registering a push token with a remote server, building device details as
 * JSON and showing notifications. showNotification reads the message Bundle, picks the tap intent,
 * optionally loads a picture with Glide, and then hands everything to pushNotification, which
 * builds and posts the notification. Two SharedPreferences stores hold shared state: the default
 * store keeps the last accepted push token under "token", and the "uid" store keeps a generated
 * UUID.
 */
package com.renreto.checker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.badlogic.gdx.Gdx;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renreto.checker.alarm.NotificationScheduler;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public class Util {
    /**
     * pushGcmToken appends "posttoken.php" and its query straight after this base, so the base
     * must end with a slash.
     */
    private static final String GCM_SERVER="http://push.example/";
    /**
     * Small icon used for every notification posted by pushNotification.
     */
    private static int getNotificationIcon() {
        return R.drawable.white_icon;
    }
    /**
     * Tries the SIM country first, then the network country (skipped on CDMA phones), then the
     * configured locale's country. SIM and network codes count only when exactly two characters
     * long, and they are upper-cased with Locale.US so that the device language cannot change the
     * result.
     */
    static public String getUserCountry(Context context) {
        try {
            // Any exception here, including a missing telephony service, drops through to the
            // locale fallback at the end.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toUpperCase(Locale.US);
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // network country is not used on CDMA phones
                // Reached only when the SIM code is unusable on a non-CDMA phone; a null or
                // non-two-letter network code also falls through to the locale fallback.
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toUpperCase(Locale.US);
                }
            }
            else
            {
                return context.getResources().getConfiguration().locale.getCountry();
            }
        }
        catch (Exception e) { }
        // Fallback for exceptions and for unusable network codes, giving the same value as the
        // CDMA branch.
        return context.getResources().getConfiguration().locale.getCountry();
    }
    /**
     * Maps each listed Language to its ISO 639 language code; Indonesian uses "in", the code
     * Java's Locale has historically used for it.
     */
    public static Locale parseLocale(Language language)
    {
        switch (language)
        {
            case ENGLISH:return Locale.ENGLISH;
            case FRENCH:return Locale.FRENCH;
            case GERMAN:return Locale.GERMAN;
            case ITALIAN:return new Locale("it");
            case SPANISH:return new Locale("es");
            case THAI:return new Locale("th");
            case RUSSIAN:return new Locale("ru");
            case INDONESIAN:return new Locale("in");
            case PORTUGUESE:
                return new Locale("pt");
            case TURKISH:
                return new Locale("tr");
            case FINNISH:
                return new Locale("fi");
            case DUTCH:return new Locale("nl");
        }
        // Language values without a case land here and default to English; a null language throws
        // NullPointerException at the switch instead.
        return Locale.ENGLISH;
    }
    /**
     * With no stored token it sends cmd=add with the new token; otherwise cmd=update with the
     * stored token and the new one, so the server can replace the old entry.
     */
    public static void pushGcmToken(final Context context, final String token, final String country) {

        String url;
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
        String oldToken=sharedPreferences.getString("token",null);
        if(oldToken==null)
            url=GCM_SERVER+"posttoken.php?cmd=add&pkg="+context.getPackageName()+"&token="+token+"&country="+country;
        else
            url=GCM_SERVER+"posttoken.php?cmd=update&pkg="+context.getPackageName()+"&token="+ oldToken +"&newtoken="+token+"&country="+country;
        AndroidNetworking.get(url)
                .setPriority(Priority.HIGH)
                .build()
                .getAsObject(String.class, new ParsedRequestListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The token is saved only on "success" or a duplicate-entry reply.
                        // Example: first call with T1 sends add and stores T1; a later call with
                        // T2 sends update token=T1&newtoken=T2, and T1 stays stored until that
                        // reply succeeds.
                        if("success".equals(response) || response.contains("Duplicate entry")) {
                            SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(context).edit();
                            editor.putString("token",token);
                            editor.commit();
                        }
                        System.out.println(response);
                    }

                    // Errors are ignored, so the stored token is unchanged and the next call
                    // repeats the same command.
                    @Override
                    public void onError(ANError anError) {
                    }
                });
    }
    private static void pushNotification(final Context context, Intent intent, @Nullable Bitmap image, @Nullable String desc, String msg, String title) {
        // The current time cast to int is both the notification ID and the PendingIntent request
        // code, so notifications posted in different milliseconds do not replace each other.
        final int notificationID = (int) System.currentTimeMillis();

        // Android requires a mutability flag on PendingIntents for apps targeting Android 12 or
        // later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE);
        //specify image, if any
        NotificationCompat.Style style;
        // With a picture, desc (or msg if desc is null) becomes the summary line; without one, it
        // becomes the expanded text under the title.
        if (image != null) {
            style = new NotificationCompat.BigPictureStyle()
                    .bigPicture(image)
                    .setSummaryText(desc != null ? desc : msg);
        } else {
            style = new NotificationCompat.BigTextStyle()
                    .bigText(desc != null ? desc : msg)
                    .setBigContentTitle(title);
        }
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, context.getString(R.string.default_notification_channel_id))
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(getNotificationIcon())
                        .setTicker(desc == null ? msg : desc)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                R.mipmap.ic_launcher))
                        .setWhen(0)
                        .setStyle(style);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel helper receives the builder before build() is called below.
        NotificationScheduler.createNotificationChannel(context,notificationManager,notificationBuilder);


        Notification notification = notificationBuilder.build();
        // Auto-cancel removes the notification when tapped, and sound and vibration are added to
        // whatever defaults the builder set.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notificationManager.notify(notificationID, notification);
    }
    /**
     * Creates a random UUID once per install in the "uid" store, so every later call reports the
     * same ID. apply() writes to disk in the background but updates the in-memory value at once,
     * so the read below already sees it.
     */
    public static String getDeviceDetailsAsJsonString(Context context) {
        JSONObject jsonObject = new JSONObject();
        SharedPreferences preferences = context.getSharedPreferences("uid", 0);
        if (!preferences.contains("UUID"))
            preferences.edit().putString("UUID", UUID.randomUUID().toString()).apply();
        // Any failure stops filling the object, but the keys added before it are kept. For
        // example, if the current application listener is not a Checker, the cast throws at the
        // last step and the JSON holds every key except LOCALE.
        try {
            jsonObject.put("VERSION.RELEASE", android.os.Build.VERSION.RELEASE);
            jsonObject.put("VERSION.INCREMENTAL", android.os.Build.VERSION.INCREMENTAL);
            jsonObject.put("VERSION.SDK.NUMBER", android.os.Build.VERSION.SDK_INT);
            jsonObject.put("BOOTLOADER", android.os.Build.BOOTLOADER);
            jsonObject.put("BRAND", android.os.Build.BRAND);
            jsonObject.put("CPU_ABI", android.os.Build.CPU_ABI);
            jsonObject.put("CPU_ABI2", android.os.Build.CPU_ABI2);
            jsonObject.put("DISPLAY", android.os.Build.DISPLAY);
            jsonObject.put("HARDWARE", android.os.Build.HARDWARE);
            jsonObject.put("ID", android.os.Build.ID);
            jsonObject.put("MANUFACTURER", android.os.Build.MANUFACTURER);
            jsonObject.put("MODEL", android.os.Build.MODEL);
            jsonObject.putOpt("UUID", preferences.getString("UUID", ""));
            // LOCALE reflects the language selected in the game, not the device settings.
            jsonObject.put("LOCALE", Util.parseLocale(((Checker)Gdx.app.getApplicationListener()).getCurrentLanguage()).toString());
        } catch (Exception ignored) {

        }
        return jsonObject.toString();
    }
    public static void showNotification(final Context context, Bundle bundle) {
        // Messages with a "notification" sub-bundle take title and body from it; otherwise the
        // top-level "title" and "message" keys are used.
        final String title=bundle.containsKey("notification")?bundle.getBundle("notification").getString("title"):bundle.getString("title");
        final String msg=bundle.containsKey("notification")?bundle.getBundle("notification").getString("body"):bundle.getString("message");
        final String desc=bundle.containsKey("desc")?bundle.getString("desc"):null;
        Intent intent;
        // A "redirect" value opens that URI with ACTION_VIEW; without it, tapping brings
        // AndroidLauncher to the front.
        if(bundle.containsKey("redirect")) {
            intent=new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(bundle.getString("redirect")));
        }
        else {
            intent = new Intent(context, AndroidLauncher.class);
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        }

        // The picture loads asynchronously, so the notification is posted only when loading ends,
        // with the bitmap or, on failure, without it; returning true tells Glide the listener has
        // handled the result.
        if (bundle.containsKey("img")) {
            Glide.with(context)
                    .asBitmap()
                    .load(bundle.getString("img"))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            pushNotification(context,intent, null, desc, msg, title);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            pushNotification(context,intent, resource, desc, msg, title);
                            return true;
                        }
                    })
                    .submit();

        } else
            pushNotification(context,intent, null, desc, msg, title);
    }
}
