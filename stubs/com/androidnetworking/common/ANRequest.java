// Stand-in for the networking library's built GET request and its builder: sends it with
// HttpURLConnection on a background thread and answers on the main thread (a 2xx JSON object
// body, or the error).
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ANRequest {
    private static final int TIMEOUT_MS = 15000;

    private final String url;
    private final String tag;
    private final Priority priority;

    ANRequest(String url, String tag, Priority priority) {
        this.url = url;
        this.tag = tag;
        this.priority = priority;
    }

    /** Builds a GET request. */
    public static class GetRequestBuilder {
        private final String url;
        private String tag;
        private Priority priority = Priority.MEDIUM;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public GetRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, tag, priority);
        }
    }

    /** Sends the request; the listener hears on the main thread. */
    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        // In this stub each call starts its own daemon thread: the tag only names that thread, and
        // priority only raises its thread priority for HIGH and IMMEDIATE. The library instead
        // queues requests by priority and can cancel them by tag.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject response = null;
                ANError error = null;
                try {
                    response = get();
                } catch (ANError ex) {
                    error = ex;
                } catch (Exception ex) {
                    error = new ANError("Request failed: " + ex, 0, ex);
                }
                final JSONObject body = response;
                final ANError failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            listener.onError(failure);
                        } else {
                            listener.onResponse(body);
                        }
                    }
                });
            }
        }, "request-" + (tag == null ? "" : tag));
        thread.setDaemon(true);
        if (priority == Priority.HIGH || priority == Priority.IMMEDIATE) {
            thread.setPriority(Thread.NORM_PRIORITY + 1);
        }
        thread.start();
    }

    private JSONObject get() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            // A status outside 200–299 fails with just the code. The library's ANError also keeps
            // the reply body, which is never read here.
            if (code < 200 || code > 299) {
                throw new ANError("HTTP " + code + " from " + url, code, null);
            }
            String text = read(connection.getInputStream());
            try {
                return new JSONObject(text);
            } catch (Exception ex) {
                throw new ANError("Response is not a JSON object", code, ex);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
