/*
 * Posts form data over HTTP on a new background thread and hands the JSON answer back on the main
 * thread. post runs request, parses the body and posts the outcome through a main-looper Handler,
 * so callbacks may touch views. Tests see these callbacks only after the main looper is idled.
 */
package com.cy.yyjia.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.cy.yyjia.sdk.http.callback.HttpCallback;
import com.cy.yyjia.sdk.util.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 在后台线程 POST 表单; 回调在主线程: code 为 0 时 onSuccess(body), 否则 onFailure(code, msg)
     */
    public static void post(final String url, final String form, final HttpCallback callback) {
        // One new thread per call, with no pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = request(url, form);
                    // Parsing here means a body that is not JSON lands in the catch below and is
                    // reported as code -1.
                    final JSONObject result = new JSONObject(body);
                    Logger.logDebug(url + " -> " + body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A missing code reads as -1, so only an explicit 0 is success; e.g.
                            // code 2 with msg x gives onFailure(2, "x", null).
                            int code = result.optInt("code", -1);
                            if (code == 0) {
                                callback.onSuccess(body);
                            } else {
                                callback.onFailure(code, result.optString("msg"), null);
                            }
                        }
                    });
                } catch (final Exception e) {
                    Logger.logError(url + " -> " + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(-1, e.toString(), e);
                        }
                    });
                }
            }
        }).start();
    }

    private static String request(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten-second limits on connecting and on each read, so a stalled server ends in the
        // failure path.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            // The form is written as given, so callers must pass already URL-encoded key=value
            // pairs.
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            // Decoding once at the end keeps multibyte UTF-8 characters split across 4096-byte
            // chunks intact.
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
