package smar.tsitetod.evelop.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Talks to the app's server: one form POST of the names and values to a URL.
 */
public class ApiClient {

    public ApiClient(Context context) {
    }

    // The device's key that the request tokens are built from
    public static String buildKey(Context context) {
        return new DeviceIdProvider().getDeviceId(context);
    }

    public static String getRequestSalt() {
        return "r3qS4lt";
    }

    // Hands the server the device id and the key in headers; returns the body, or "" when the
    // request fails.
    public String postRequest(String url, ArrayList<String> names, ArrayList<String> values, String deviceId, String key) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < names.size(); i++) {
                if (i > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(names.get(i), "UTF-8")).append('=').append(URLEncoder.encode(values.get(i), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Device-Id", deviceId);
            connection.setRequestProperty("Key", key);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (Exception e) {
            return "";
        }
    }
}
