/*
 * Stand-in for the Baidu cloud player SDK's BDCloudVideoView: it is android.widget.VideoView
 * (setVideoPath/start/pause/seekTo/getCurrentPosition/getDuration/isPlaying and the listeners all
 * come from VideoView, which plays through android.media.MediaPlayer).
 */
package com.baidu.cloud.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class BDCloudVideoView extends VideoView {

    public BDCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
