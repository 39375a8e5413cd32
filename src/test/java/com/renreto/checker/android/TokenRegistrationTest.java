/*
 * Checks that starting RegistrationIntentService posts the device's messaging token to a stubbed
 * push server, saves it in the default shared preferences under "token", and logs a subscription
 * to each of the topics "global", "national" and "international". The service runs asynchronously,
 * so the test idles until the stored token and then the logs appear before it asserts.
 */
package com.renreto.checker.android;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.renreto.checker.fcm.RegistrationIntentService;

import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class TokenRegistrationTest extends LauncherTestBase {

    @Test
    public void registrationSendsTokenToPushServerStoresItAndSubscribesTopics() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<>();
        // Request bodies sent to this path arrive in the queue, where they can be taken and
        // compared.
        serve("/posttoken.php", "success".getBytes(UTF_8), requests);
        // The token is read before the service starts, so both the request body and the stored
        // preference can be matched against it.
        String token = FirebaseMessaging.getInstance().getToken().getResult();

        Robolectric.buildService(RegistrationIntentService.class, new Intent(context, RegistrationIntentService.class))
                .create().startCommand(0, 1);

        idleUntil(() -> token.equals(PreferenceManager.getDefaultSharedPreferences(context).getString("token", null)));
        // take() blocks until a request arrives; the whole body is compared as one string, so the
        // parameter order matters.
        assertEquals("cmd=add&pkg=com.renreto.checker&token=" + token + "&country=US", requests.take());
        // Waits for at least three log entries first; the topic loop then uses anyMatch, so it
        // does not check the order of the subscriptions.
        idleUntil(() -> ShadowLog.getLogsForTag("RegIntentService").size() >= 3);
        for (String topic : new String[]{"global", "national", "international"}) {
            assertTrue(ShadowLog.getLogsForTag("RegIntentService").stream().anyMatch(log -> log.msg.equals("Subscribed to " + topic)));
        }
    }
}
