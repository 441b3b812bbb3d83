// Stand-in for the networking library's built GET request: sends it with HttpURLConnection on
// a background thread and answers on the main thread (a 2xx JSON object body, or the error).
package f.b.b.b;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class k {
    private static final int TIMEOUT_MS = 15000;

    private final String url;
    private final String tag;
    private final f.b.b.e_2 priority;

    public k(String url, String tag, f.b.b.e_2 priority) {
        this.url = url;
        this.tag = tag;
        this.priority = priority;
    }

    /** Sends the request; the listener hears on the main thread. */
    public void p(final f.b.f.g_2 listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject response = null;
                f.b.d.a error = null;
                try {
                    response = get();
                } catch (f.b.d.a ex) {
                    error = ex;
                } catch (Exception ex) {
                    error = new f.b.d.a("Request failed: " + ex, 0, ex);
                }
                final JSONObject body = response;
                final f.b.d.a failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            listener.a(failure);
                        } else {
                            listener.b(body);
                        }
                    }
                });
            }
        }, "request-" + (tag == null ? "" : tag));
        thread.setDaemon(true);
        if (priority == f.b.b.e_2.HIGH || priority == f.b.b.e_2.IMMEDIATE) {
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
            if (code < 200 || code > 299) {
                throw new f.b.d.a("HTTP " + code + " from " + url, code, null);
            }
            String text = read(connection.getInputStream());
            try {
                return new JSONObject(text);
            } catch (Exception ex) {
                throw new f.b.d.a("Response is not a JSON object", code, ex);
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
