/*
 * Performs one blocking HTTP GET with fixed timeouts and returns the response body as UTF-8 text.
 * A non-2xx status is thrown as an IOException.
 */
package com.tv.nbplayer.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求(须在后台线程调用)
 */
public class HttpUtil {

    /**
     * Applies 15 s to connecting and 15 s to each wait for data while reading.
     */
    private static final int TIMEOUT = 15000;

    public HttpUtil() {
    }

    /**
     * GET 请求,返回 UTF-8 文本
     * @throws IOException 连接失败或返回错误码
     */
    public String getJson(String url) throws IOException {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            int code = conn.getResponseCode();
            // A non-2xx status throws before the body is read, so an error page is never returned
            // as content.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + url);
            }
            in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            // The stream is closed and the connection dropped on both the success and the failure
            // path.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
