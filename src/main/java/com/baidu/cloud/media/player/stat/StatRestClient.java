/*
 * Sends player statistics events to a stats server as gzip-compressed JSON over HTTP. Each report
 * method chooses an endpoint and optional extra fields. sendEvent merges these with the
 * StatBasicInfo snapshot, the video url, timestamps and the session time, and postAsync queues the
 * body on a background thread so callers do not wait for the network. Failures anywhere are logged
 * and the event is dropped, with no retry.
 */
package com.baidu.cloud.media.player.stat;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class StatRestClient {

    private static StatRestClient instance = null;

    private Context appContext;
    /**
     * Created by the first postAsync call and recreated if shut down; with a single thread, posts
     * go out one at a time in the order they were submitted.
     */
    private ExecutorService executor = null;

    private StatRestClient(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static StatRestClient getInstance(Context context) {
        if (instance == null) {
            if (context != null) {
                instance = new StatRestClient(context);
            } else {
                return null;
            }
        }

        return instance;
    }

    /**
     * A null videoUrl falls back to the last url recorded in StatBasicInfo. The params keys are
     * copied after the standard fields, so a params key such as "time" overwrites the standard
     * value.
     */
    private void sendEvent(String restUrl, String videoUrl, JSONObject params) {
        JSONObject json = new JSONObject();
        try {
            if (videoUrl == null) {
                videoUrl = StatBasicInfo.getInstance(appContext).getVideoUrl();
            }

            json.put("info", StatBasicInfo.getInstance(appContext).toJson());
            json.put("videoUrl", videoUrl);
            // "time" and "sendTime" always carry the same timestamp, formatted once per event.
            String time = formatTime(new Date());
            json.put("time", time);
            json.put("sendTime", time);
            json.put("sessionTime", StatBasicInfo.getInstance(appContext).getSessionTime());

            if (params != null) {
                for (Iterator<?> iterator = params.keys(); iterator.hasNext(); ) {
                    String key = (String) iterator.next();
                    json.put(key, params.get(key));
                }
            }

            String content = json.toString();
            postAsync(restUrl, content);
        } catch (Exception e) {
            Log.d(StatRestClient.class.getSimpleName(), "" + e.getMessage());
        }
    }

    /**
     * Blocking request with 30-second connect and read timeouts. It returns the response body on
     * HTTP 200 and throws an IOException carrying the code otherwise.
     */
    public static String post(String url, String content) throws Exception {
        HttpURLConnection connection = null;
        URL serverUrl = new URL(url);
        connection = (HttpURLConnection) serverUrl.openConnection();
        connection.setConnectTimeout(30 * 1000);
        connection.setReadTimeout(30 * 1000);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.connect();

        StringBuilder result = new StringBuilder();
        BufferedReader bufferedReader = null;
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(
                    new OutputStreamWriter(new GZIPOutputStream(connection.getOutputStream())));
            bufferedWriter.write(content);
            // Closing the writer flushes the gzip trailer and completes the request body; without
            // this the server would receive a truncated stream before the response is read.
            bufferedWriter.close();
            InputStreamReader in = new InputStreamReader(connection.getInputStream());
            bufferedReader = new BufferedReader(in);

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line);
            }
            bufferedReader.close();
            connection.disconnect();

            Log.d(StatRestClient.class.getSimpleName(), "" + connection.getResponseCode());
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return result.toString();
            } else {
                throw new IOException("http code =" + connection.getResponseCode());
            }
        } catch (IOException e) {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            if (bufferedWriter != null) {
                bufferedWriter.close();
            }
            connection.disconnect();
            throw e;
        }
    }

    /**
     * Exceptions inside the task are logged on the worker thread, so a failed post never reaches
     * the caller.
     */
    private synchronized void postAsync(final String url, final String content) {
        try {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        post(url, content);
                    } catch (Exception e) {
                        Log.d(StatRestClient.class.getSimpleName(), "" + e.getMessage());
                    }
                }
            };

            if (executor == null || executor.isShutdown()) {
                executor = Executors.newSingleThreadExecutor();
            }
            executor.execute(task);
        } catch (Exception e) {
            Log.d(StatRestClient.class.getSimpleName(), "" + e.getMessage());
        }
    }

    /**
     * A new formatter is built per call because SimpleDateFormat instances are not safe to share
     * across threads. Output is fixed to GMT+8 with millisecond precision in the pattern
     * yyyy-MM-dd HH:mm:ss.SSS.
     */
    public String formatTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return sdf.format(date);
    }

    public void reportPause(String url) {
        sendEvent("https://stats.example:8888/v1/sdk-player/user/pause", url, null);
    }

    /**
     * The error code goes under "error" and the text under "errorInfo", merged into the standard
     * event fields.
     */
    public void reportError(String url, int errorCode, String errorInfo) {
        try {
            JSONObject json = new JSONObject();
            json.put("error", errorCode);
            json.put("errorInfo", errorInfo);
            sendEvent("https://stats.example:8888/v1/sdk-player/core/error", url, json);
        } catch (Exception e) {
            Log.d(StatRestClient.class.getSimpleName(), "" + e.getMessage());
        }
    }

    /**
     * The crash text is sent under "crashInfo".
     */
    public void reportCrash(String url, String crash) {
        try {
            JSONObject json = new JSONObject();
            json.put("crashInfo", crash);
            sendEvent("https://stats.example:8888/v1/sdk-player/core/crash", url, json);
        } catch (Exception e) {
            Log.d(StatRestClient.class.getSimpleName(), "" + e.getMessage());
        }
    }

    /**
     * params is passed through unchanged, so its keys become top-level fields of the event.
     */
    public void reportPlay(String url, JSONObject params) {
        sendEvent("https://stats.example:8888/v1/sdk-player/user/play", url, params);
    }

    public void reportEnd(String url, JSONObject params) {
        sendEvent("https://stats.example:8888/v1/sdk-player/user/end", url, params);
    }

    public void reportSeek(String url, JSONObject params) {
        sendEvent("https://stats.example:8888/v1/sdk-player/user/seek", url, params);
    }
}
