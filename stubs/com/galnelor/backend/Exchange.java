// Stand-in for the app's backend (loopback only): one request and its answer - the query, the JSON or
// multipart body, and the JSON or byte replies.
package com.galnelor.backend;

import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Exchange {
    private final HttpExchange http;
    private final Map<String, String> query = new LinkedHashMap<String, String>();
    private byte[] body;

    Exchange(HttpExchange http) throws UnsupportedEncodingException {
        this.http = http;
        String raw = http.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
    }

    public String method() {
        return http.getRequestMethod().toUpperCase();
    }

    /** The path without its leading slash, as APIService writes it (e.g. "user/login"). */
    public String path() {
        String p = http.getRequestURI().getPath();
        return p.startsWith("/") ? p.substring(1) : p;
    }

    String rawQuery() {
        String q = http.getRequestURI().getRawQuery();
        return q == null ? "" : "?" + q;
    }

    /** A query parameter, or null when absent. */
    public String query(String name) {
        return query.get(name);
    }

    /** A numeric query parameter, or def when absent or not a number. */
    public long queryLong(String name, long def) {
        try {
            return Long.parseLong(query.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** http://host:port/ as the client reached this server, for URLs handed back to it. */
    public String selfUrl() {
        String host = http.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + http.getLocalAddress().getPort();
        return "http://" + host + "/";
    }

    public byte[] body() throws IOException {
        if (body == null) {
            InputStream in = http.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            body = out.toByteArray();
        }
        return body;
    }

    /** The JSON body read into type; an empty or malformed body is a parameter error (50001). */
    public <T> T json(Class<T> type) throws IOException {
        T t = BackendServer.gson().fromJson(new String(body(), StandardCharsets.UTF_8), type);
        if (t == null) throw new JsonParseException("empty body");
        return t;
    }

    /**
     * The bytes of the multipart/form-data part whose Content-Disposition name is name (the first part
     * when name is null), or null when there is none.
     */
    public byte[] part(String name) throws IOException {
        String type = http.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] data = body();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int headStart = pos + delim.length;
            if (headStart + 1 < data.length && data[headStart] == '-' && data[headStart + 1] == '-') break;
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) break;
            int next = indexOf(data, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
            if (next < 0) break;
            String head = new String(data, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            if (name == null || head.contains("name=\"" + name + "\"")) {
                byte[] out = new byte[next - (headEnd + 4)];
                System.arraycopy(data, headEnd + 4, out, 0, out.length);
                return out;
            }
            pos = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    public void sendJson(int status, Object reply) throws IOException {
        send(status, "application/json; charset=utf-8",
                BackendServer.gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    public void send(int status, String contentType, byte[] bytes) throws IOException {
        http.getResponseHeaders().set("Content-Type", contentType);
        http.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = http.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }
}
