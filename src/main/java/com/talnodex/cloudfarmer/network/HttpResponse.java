/*
 * Wraps an HttpURLConnection as the response that HttpHandler reads: the constructor opens the
 * connection, close disconnects it, and the getters read the status, headers and body from it.
 */
package com.talnodex.cloudfarmer.network;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Locale;

/**
 * http返回体
 */
public class HttpResponse implements Closeable {

    private HttpURLConnection conn;

    public HttpResponse(HttpURLConnection conn) throws IOException {
        this.conn = conn;
        // Because it connects here, an unreachable host fails with IOException while the response
        // object is being built.
        conn.connect();
    }

    public InputStream getInputStream() throws IOException {
        return conn.getInputStream();
    }

    public int getResponseCode() throws IOException {
        return conn.getResponseCode();
    }

    public String getContentEncoding() {
        return conn.getContentEncoding();
    }

    /** The charset that the Content-Type header names, or null when it names none. */
    public String getCharset() {
        String type = conn.getContentType();
        // For example, with text/html; Charset="UTF-8" the match is found case-insensitively, the
        // 8 characters of charset= are skipped, and the rest is cut at the next semicolon and
        // unquoted, giving UTF-8.
        int i = type == null ? -1 : type.toLowerCase(Locale.US).indexOf("charset=");
        return i < 0 ? null : type.substring(i + 8).split(";")[0].replace("\"", "").trim();
    }

    public int getContentLength() {
        return conn.getContentLength();
    }

    public String getResHeader(String key) {
        return conn.getHeaderField(key);
    }

    @Override
    public void close() throws IOException {
        conn.disconnect();
    }
}
