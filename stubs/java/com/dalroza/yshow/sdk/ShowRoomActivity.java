/*
 * Stand-in for the live-show SDK's room screen (the SDK and its server can't be had here): asks the
 * live-show host kk.example of the network stand-in for the room of the long extra "roomId", shows
 * the room's nickname and plays its stream address in a VideoView; an unknown room shows a message.
 */
package com.dalroza.yshow.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class ShowRoomActivity extends Activity {

    private TextView title;
    private VideoView video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(this);
        video = new VideoView(this);
        layout.addView(title);
        layout.addView(video, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        final long roomId = getIntent().getLongExtra("roomId", 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text;
                String stream = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL("http://kk.example/room?roomId=" + roomId).openConnection();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                        JSONObject room = new JSONObject(out.toString("UTF-8"));
                        text = room.getString("nickname");
                        stream = room.getString("streamUrl");
                    } else {
                        text = "直播间不存在";
                    }
                } catch (Exception e) {
                    text = "加载失败,请检查你的网络连接";
                }
                final String shown = text;
                final String url = stream;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        title.setText(shown);
                        if (url != null) {
                            video.setVideoPath(url);
                            video.start();
                        }
                    }
                });
            }
        }).start();
    }
}
