/*
 * Static helpers for plain HttpURLConnection requests: open a connection with a method, set
 * timeouts and headers, read a response body as text, and close streams quietly. Callers open,
 * then configure, then read. configure must run before the connection is used, because
 * HttpURLConnection rejects request properties once connected.
 */
package com.netease.nimlib.net.transfer.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class HttpHelper {

    public static HttpURLConnection openConnection(String url, String method) throws IOException {
        // openConnection only creates the connection object and sends nothing yet; the cast holds
        // for http and https URLs.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        return connection;
    }

    /** Sets the timeouts, the headers (may be null) and the User-Agent (when not empty). */
    public static void configure(HttpURLConnection connection, int connectTimeout, int readTimeout, Map<String, String> headers, String userAgent) {
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (!TextUtils.isEmpty(userAgent)) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
    }

    /** Reads the stream as UTF-8 text; "" for a null stream. */
    public static String readString(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1 at the end of the stream, copying each chunk as raw bytes.
        for (int read; (read = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, read);
        }
        close(in);
        // Decoding all bytes at the end keeps a UTF-8 character intact when it is split across two
        // 4096-byte reads.
        return out.toString(StandardCharsets.UTF_8.name());
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
