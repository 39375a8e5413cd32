// Stand-in for the AndroidNetworking library's request: a real HTTP GET on a background thread; the body
// (read as a String) or the error is handed to the listener on the main thread, as the library does.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ANRequest {
    private final String url;
    private final Priority priority;

    private ANRequest(GetRequestBuilder builder) {
        url = builder.url;
        priority = builder.priority;
    }

    public <T> void getAsObject(final Class<T> objectClass, final ParsedRequestListener<T> listener) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    int code = connection.getResponseCode();
                    if (code >= 400) {
                        connection.disconnect();
                        post(mainThread, listener, null, new ANError("HTTP " + code, null));
                        return;
                    }
                    try (InputStream in = connection.getInputStream()) {
                        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                        // Unlike the library, which parses the response into objectClass, this
                        // stub only casts the raw text. Any class but String therefore throws
                        // ClassCastException, and the catch reports it through onError.
                        post(mainThread, listener, objectClass.cast(body), null);
                    }
                } catch (Exception e) {
                    post(mainThread, listener, null, new ANError(e.toString(), e));
                }
            }
        }, "AndroidNetworking");
        if (priority == Priority.HIGH) {
            thread.setPriority(Thread.MAX_PRIORITY);
        }
        thread.start();
    }

    private static <T> void post(Handler mainThread, final ParsedRequestListener<T> listener, final T response, final ANError error) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onResponse(response);
                }
            }
        });
    }

    public static class GetRequestBuilder {
        private final String url;
        private Priority priority;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
