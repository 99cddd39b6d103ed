/*
 * Part of the network stand-in (stubs/server): one proxied request (host, path, query) and the
 * ways to answer it (JSON, text, bytes with Range support, errors).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Wraps one HttpExchange with the host it was dispatched on, its path ("/" when empty) and its
 * decoded query; each answer method writes the whole body and then closes the response stream.
 */
public final class Req {

    public final HttpExchange ex;
    public final String host;
    /** Decoded path, e.g. "/tabs". */
    public final String path;
    public final Map<String, String> query;

    Req(HttpExchange ex, String host) {
        this.ex = ex;
        this.host = host;
        URI uri = ex.getRequestURI();
        this.path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        this.query = parseQuery(uri.getRawQuery());
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String part : raw.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(decode(k), decode(v));
        }
        return q;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    public String q(String name) {
        String v = query.get(name);
        return v == null ? "" : v;
    }

    /** Query parameter as int, or def when missing or not a number. */
    public int qi(String name, int def) {
        try {
            return Integer.parseInt(q(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---------------------------------------------------------------- answers

    public void json(Object value) throws IOException {
        text(200, "application/json; charset=utf-8", Json.write(value));
    }

    public void text(int code, String type, String body) throws IOException {
        byte[] b = body.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", type);
        send(code, b);
    }

    public void notFound(String why) throws IOException {
        text(404, "text/plain; charset=utf-8", "404 not found: " + why + "\n");
    }

    public void badRequest(String why) throws IOException {
        text(400, "text/plain; charset=utf-8", "400 bad request: " + why + "\n");
    }

    private void send(int code, byte[] b) throws IOException {
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        OutputStream out = ex.getResponseBody();
        out.write(b);
        out.close();
    }

    /**
     * Sends a byte body. Honours "Range: bytes=a-" (the resume of a download) with 206 +
     * Content-Range; a start past the end gets 416.
     */
    public void bytes(String type, Bytes.Source src) throws IOException {
        long total = src.length();
        long from = 0;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        // Only the open-ended form bytes=N- is honoured; any other Range header, such as
        // bytes=0-99, gets the whole body with 200.
        if (range != null && range.matches("bytes=\\d+-")) {
            from = Long.parseLong(range.substring(6, range.length() - 1));
            if (from >= total) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (total - 1) + "/" + total);
        }
        long len = total - from;
        ex.sendResponseHeaders(code, len == 0 ? -1 : len);
        OutputStream out = ex.getResponseBody();
        try {
            src.write(out, from, len);
        } finally {
            out.close();
        }
    }
}
