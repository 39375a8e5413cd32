/*
 * Feeds Firebase messaging intents to MyFirebaseMessagingService and checks the result. Title and
 * message data become a notification that opens AndroidLauncher. An img entry adds a big picture
 * fetched over HTTP from the local test server, and a redirect entry makes the notification open
 * that address. An ads entry opens a WebView dialog. A NEW_TOKEN message posts an update with the
 * old and new token and then stores the new one.
 */
package com.renreto.checker.android;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.webkit.WebView;

import com.renreto.checker.AndroidLauncher;
import com.renreto.checker.R;
import com.renreto.checker.fcm.MyFirebaseMessagingService;

import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushMessageTest extends LauncherTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The service is created and given one start command with flags 0 and start id 1, as a
     * delivered message would be.
     */
    private void receive(Intent intent) {
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Arguments are key/value pairs; for example, message("title", "A", "message", "B") adds
     * title=A and message=B. An odd count throws on the last key. Every message claims to come
     * from the global topic.
     */
    private Intent message(String... data) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "/topics/global");
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        return intent;
    }

    @Test
    public void dataMessagesBecomeNotificationsWithImageAndRedirect() throws Exception {
        LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<>();
        // The banner bytes come from the app's own white_icon resource, so the download returns a
        // real image.
        serve("/banner.png", context.getResources().openRawResource(R.drawable.white_icon).readAllBytes(), requests);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);

        receive(message("title", "New board", "message", "Try the wooden theme"));
        // The plain notification exists right after receive, with no looper idling and no image.
        Notification plain = notifications.getAllNotifications().get(0);
        assertEquals("New board", shadowOf(plain).getContentTitle());
        assertEquals("Try the wooden theme", shadowOf(plain).getContentText());
        assertNull(shadowOf(plain).getBigPicture());
        assertEquals(AndroidLauncher.class.getName(), shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());

        // Clearing the notifications lets size() == 1 below count only the new rich notification.
        manager.cancelAll();
        receive(message("title", "Tournament", "message", "Join now", "img", "http://push.example/banner.png", "redirect", "https://studio.example/news"));
        // The image download finishes in the background, and the notification is posted only after
        // that.
        idleUntil(() -> notifications.size() == 1);
        Notification rich = notifications.getAllNotifications().get(0);
        assertNotNull(shadowOf(rich).getBigPicture());
        // With a redirect, the content intent is a VIEW intent for that address rather than the
        // launcher.
        Intent redirect = shadowOf(rich.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, redirect.getAction());
        assertEquals("https://studio.example/news", redirect.getDataString());
    }

    @Test
    public void adsMessageOpensWebDialog() {
        receive(message("ads", "<p>Play chess</p>"));
        // The dialog is shown from the main looper, so it exists only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is a WebView loaded with the message's HTML exactly as sent.
        WebView web = (WebView) shadowOf(dialog).getView();
        assertEquals("<p>Play chess</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        // Since Android 8 an app's window above others takes the overlay type.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
    }

    @Test
    public void newTokenReplacesTheStoredOneOnThePushServer() throws Exception {
        LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<>();
        // The queue collects each request's query string. The stored old token must be set before
        // the message arrives.
        serve("/posttoken.php", "success".getBytes(UTF_8), requests);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("token", "old-token").commit();

        receive(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "new-token"));

        // The new token is stored only after the server has answered.
        idleUntil(() -> "new-token".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("token", null)));
        // take blocks until the request arrives. The query carries the update command, the
        // package, the old and new token, and the country.
        assertEquals("cmd=update&pkg=com.renreto.checker&token=old-token&newtoken=new-token&country=US", requests.take());
    }
}
