/*
 * Stand-in for the downloadable video-parse plug-in's YouKuHelper (the jar YouKuJarUtil loads with a
 * DexClassLoader; that loader asks its parent first, so this class is what it finds). It asks the
 * parse host: GetDownLoadAddr -> http://parse.example/addr (JSON of invorklib.video), GetM3u8 ->
 * http://parse.example/m3u8 (the playlist URL as text), and returns the answer's body.
 */
package com.melnodex.youku.lib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class YouKuHelper {

    private static final String PARSE_HOST = "http://parse.example";

    public YouKuHelper() {
    }

    /** type = quality ("1".."3"), vid = video id; returns the JSON of the segment list. */
    public String GetDownLoadAddr(String type, String vid) throws IOException {
        return get(PARSE_HOST + "/addr?vid=" + encode(vid) + "&type=" + encode(type));
    }

    /** type = quality ("1".."3"), vid = video id; returns the m3u8 URL. */
    public String GetM3u8(String type, String vid) throws IOException {
        return get(PARSE_HOST + "/m3u8?vid=" + encode(vid) + "&type=" + encode(type));
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static String get(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(10 * 1000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + address);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), "UTF-8").trim();
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
