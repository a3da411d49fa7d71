/*
 * Builds query strings and performs blocking HTTP GET and form POST requests with
 * HttpURLConnection, so callers must run it off the main thread. Both public senders go through
 * request, which can rewrite the host from a system property, sends the form when one is given and
 * reads the body as UTF-8. The POST reuses addGetDataToUrl on an empty URL to build its form body.
 */
package com.melritix.android.hr.enus;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * HTTP calls to the app's servers. Each returns the response body, or null on any failure.
 * When the system property "api.server" is set (e.g. http://127.0.0.1:8080), it replaces the
 * scheme and host of every URL.
 */
public class InternetHandler {

    private static final String TAG = "InternetHandler";

    /**
     * Appends the URL-encoded params to the URL as its query.
     */
    public static String addGetDataToUrl(String url, List<NameValuePair> params, Context context) {
        StringBuilder sb = new StringBuilder(url);
        // A URL that already has a query gets its first pair after '&'. Example: "a?x=1" with the
        // pair (y, "b c") becomes "a?x=1&y=b+c".
        char separator = url.contains("?") ? '&' : '?';
        try {
            for (NameValuePair pair : params) {
                sb.append(separator).append(URLEncoder.encode(pair.getName(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
                separator = '&';
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return sb.toString();
    }

    /**
     * A GET. No caller sends extras.
     */
    public static String sendGetDataToInternetWithNoExtras(String url, Bundle extras, Context context) {
        return request(url, null);
    }

    /**
     * A form-encoded POST of the params.
     */
    public static String sendPostDataToInternetUrl(List<NameValuePair> params, String url, Context context) {
        // Building on "" gives "?a=1&b=2", and dropping the first character leaves the body
        // "a=1&b=2". With no params the string is empty and substring(0) keeps it.
        return request(url, addGetDataToUrl("", params, context).substring(params.isEmpty() ? 0 : 1));
    }

    private static String request(String url, String form) {
        HttpURLConnection connection = null;
        try {
            String server = System.getProperty("api.server");
            if (server != null) {
                url = url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both waits are capped at 10 seconds, so an unreachable or stalled server ends in an
            // exception and null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (form != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            // Any status but 200 gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // Decoded as UTF-8 whatever charset the response declares.
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
