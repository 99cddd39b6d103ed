/*
 * Stand-in for the Baidu cloud player SDK's IMediaPlayer interface (ijkplayer style): the player calls
 * made on BDCloudMediaPlayer and the listener interfaces whose callbacks receive the player.
 */
package com.baidu.cloud.media.player;

import java.io.IOException;

public interface IMediaPlayer {

    void setDataSource(String path) throws IOException;

    String getDataSource();

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void seekTo(long msec);

    boolean isPlaying();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnErrorListener(OnErrorListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
