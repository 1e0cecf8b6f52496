/*
 * Sends form-encoded POST requests and hands the outcome to an SdkHttpListener. post starts a new
 * thread named SdkHttpUtil that runs postNow. Any IOException ends in onError: a failed
 * connection, a timeout, or a status other than 200. Otherwise onResponse gets the body. Both are
 * called on that worker thread, never on the caller's, so a listener that touches the UI must move
 * its work itself, for example through PluginWrapper.runOnMainThread.
 */
package com.elravik.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class SdkHttpUtil {
    /**
     * Serves as both the connect and the read timeout, so a silent server gives onError after at
     * most 15 s in each phase.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * POSTs the fields form-encoded to url on a thread of its own, as Android allows no network
     * on the main thread, and answers the listener from that thread.
     */
    public static void post(final String url, final Map<String, String> fields,
                            final SdkHttpListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = postNow(url, fields);
                } catch (IOException e) {
                    listener.onError();
                    return;
                }
                listener.onResponse(body);
            }
        }, "SdkHttpUtil").start();
    }

    /** The answer's body; an IOException unless the server answers HTTP 200. */
    private static String postNow(String url, Map<String, String> fields) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // Pairs are joined by '&' in the map's iteration order, and each key and value is
            // URL-encoded, so {a=1, b=x y} gives a=1&b=x+y.
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Only 200 counts: a 201 or 204 also becomes an IOException and so onError.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the server names.
                return body.toString("UTF-8");
            }
        } finally {
            // Runs on success and on every exception, so the connection is released either way.
            connection.disconnect();
        }
    }
}
