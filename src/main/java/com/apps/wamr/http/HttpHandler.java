/*
 * Performs a blocking GET with HttpURLConnection and returns the body decoded as UTF-8. get throws
 * on any status but 200, carrying the status in StatusException. makeServiceCall wraps get,
 * logging failures and turning them into null. Callers must stay off the main thread.
 */
package com.apps.wamr.http;

import android.util.Log;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP GET requests, on the calling thread.
 */
public class HttpHandler {

    /** An answer other than 200 OK. */
    static class StatusException extends IOException {
        final int code;

        StatusException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * The body of the answer, or null on any failure.
     */
    public String makeServiceCall(String reqUrl) {
        try {
            return get(reqUrl);
        } catch (IOException e) {
            Log.e("HttpHandler", "GET " + reqUrl + ": " + e);
            return null;
        }
    }

    static String get(String reqUrl) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
        try {
            // Connecting and reading each give up after 15 seconds with an IOException.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // This sends the request and reads the status line; only 200 passes, so a 201 or 204
            // ends in StatusException too.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new StatusException(code, conn.getResponseMessage());
            }
            try (InputStream in = conn.getInputStream()) {
                return IOUtils.toString(in, StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on every path, after the try-with-resources has closed the stream.
            conn.disconnect();
        }
    }
}
