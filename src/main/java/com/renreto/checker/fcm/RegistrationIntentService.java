/*
 * Fetches the current Firebase messaging token on the IntentService worker thread, reports it
 * through Util.pushGcmToken with the user's country, then subscribes to each name in TOPICS. The
 * token request is asynchronous, so reporting and subscribing happen in its completion listener
 * rather than in onHandleIntent itself. subscribeTopics(String) and unSubscribeTopics are static,
 * so other code can change topics without starting the service.
 */
package com.renreto.checker.fcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.renreto.checker.Util;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    public static final String SENT_TOKEN_TO_SERVER = "SENT_TOKEN_TO_SERVER";
    public static final String REGISTRATION_COMPLETE = "";
    private SharedPreferences sharedPreferences;
    private static final String GOOGLE_PROJ_ID = "YOUR_GOOGLE_PROJECT_ID";
    private static final String[] TOPICS = {"global", "national", "international"};
    /**
     * Holds the latest token delivered to the completion listener; it stays null until a fetch
     * succeeds.
     */
    private static String token;
    public RegistrationIntentService() {
        super(TAG);
    }

    private void sendRegistrationToServer(String token) {
        // Send the registration token to your server here!
        System.out.println(token);

        Util.pushGcmToken(getApplicationContext(), token, Util.getUserCountry(getApplicationContext()));
    }

    private void subscribeTopics() {
        for (String topic : TOPICS) {
            if (topic != null) {
                subscribeTopics(topic);
            }
        }
    }

    public static void unSubscribeTopics(String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Preferences are looked up on the first intent and reused for later ones.
        if (sharedPreferences == null) sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(RegistrationIntentService.this);
        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            // On failure the listener only logs and returns, so neither the token
                            // report nor the topic subscriptions run.
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "getInstanceId failed", task.getException());
                                return;
                            }
                            // Get new Instance ID token
                            token = task.getResult();
                            sendRegistrationToServer(token);
                            subscribeTopics();
                            Log.i(TAG, "GCM Registration Token: " + token);
                        }
                    });
        }  catch (Exception e) {
            // Only exceptions thrown while starting the request reach here; failures of the
            // request itself arrive through task.isSuccessful() above. The flag is cleared so the
            // token reads as not sent.
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, false).apply();
        }
    }

    /**
     * Subscribes to one topic and logs whether the asynchronous subscription succeeded; there is
     * no retry.
     */
    public static void subscribeTopics(final String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        String msg = "Subscribed to " +topic;
                        if (!task.isSuccessful()) {
                            msg = "Unable to subscribe to " + topic;
                        }
                        Log.d(TAG, msg);
                    }
                });
    }

}
