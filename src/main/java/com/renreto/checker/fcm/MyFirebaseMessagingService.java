/*
 * Handles Firebase Cloud Messaging callbacks. An incoming data message is copied into a Bundle by
 * parseData, and onMessageReceived then chooses by key: show HTML or a URL in a WebView dialog
 * drawn over other apps, or hand the Bundle to Util.showNotification. showAds moves to the main
 * thread to build that dialog, and routes links tapped inside it to the Play Store or back into
 * the same WebView. Each refreshed token is reported through Util.pushGcmToken with the user's
 * country.
 */
package com.renreto.checker.fcm;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renreto.checker.Util;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    public MyFirebaseMessagingService() {
    }

    /**
     * Copies every key/value of the data payload into a Bundle as strings; an empty map yields an
     * empty Bundle.
     */
    private Bundle parseData(Map<String, String> data) {
        // put your all data as key value and get it in your app.
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    private void showAds(final String url, final boolean isHtml) {
        System.out.println("showing ads : " + url);
        // Firebase delivers messages off the main thread, but WebView and dialog creation must run
        // on it, so the whole UI setup is posted to the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                final WebView web = new WebView(getApplicationContext());
                // The dialog is built from the application context rather than an Activity, which
                // is why its window type is switched to an overlay type before show() below.
                final AlertDialog alert = new AlertDialog.Builder(getApplicationContext())
                        .setView(web).create();
                web.getSettings().setJavaScriptEnabled(true);
                web.getSettings().setLoadWithOverviewMode(true);
                web.getSettings().setUseWideViewPort(true);
                web.getSettings().setUserAgentString("Mozilla/5.0 (iPhone; U; CPU like Mac OS X; en) AppleWebKit/420+ (KHTML, like Gecko) Version/3.0 Mobile/1A543a Safari/419.3");
                web.setWebViewClient(new WebViewClient() {
                    public void onPageFinished(WebView view, String url) {
                        Log.i(TAG, "Finished loading URL: " + url);
                    }
                    public void onReceivedError(WebView view, int errorCode,
                                                String description, String failingUrl) {
                        Log.e(TAG, "Error: " + description);
                    }
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.i(TAG, "Processing webview url click...");

                        if (url.contains("details?id=")) {
                            try {
                                String id = url.substring(url.indexOf("details?id="));
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + id));
                                // NEW_TASK is required because the activity is started from a
                                // service context.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                alert.dismiss();
                            } catch (android.content.ActivityNotFoundException anfe) {
                                String id = url.substring(url.indexOf("details?id="));
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + id));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                alert.dismiss();
                            }
                        } else {
                            view.loadUrl(url);
                        }
                        // Returning true tells the WebView the URL was handled here, which is why
                        // other links are loaded explicitly with loadUrl.
                        return true;
                    }
                });

                // When isHtml is true, the url argument holds HTML markup, which is loaded with no
                // base URL.
                if(!isHtml) web.loadUrl(url);
                else web.loadDataWithBaseURL(null, url, "text/html", "utf-8",null);
                web.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // API 26 and newer need TYPE_APPLICATION_OVERLAY for windows over other apps, and
                // older releases use TYPE_SYSTEM_ALERT. Both require the overlay permission, and
                // show() throws without it.
                alert.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                alert.show();
            }
        });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            Bundle data = parseData(remoteMessage.getData());
            // All your all data in bundle object.
            Log.d(TAG, "Message data payload: " + data);
            // The "ads" key wins over "adsUrl" when both are present. A payload with neither
            // becomes a regular notification built from the whole Bundle.
            if(data.containsKey("ads")) {
                showAds(data.getString("ads"), true);
            } else if(data.containsKey("adsUrl")) {
                showAds(data.getString("adsUrl"), false);
            } else {
                Util.showNotification(getApplicationContext(), data);
            }
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void sendRegistrationToServer(String token) {

    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        // The new token is sent with the country from Util.getUserCountry, the same call
        // RegistrationIntentService makes after fetching a token.
        Util.pushGcmToken(getApplicationContext(), token, Util.getUserCountry(getApplicationContext()));
    }

}
