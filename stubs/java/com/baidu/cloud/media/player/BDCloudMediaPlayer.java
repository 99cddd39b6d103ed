/*
 * Stand-in for the Baidu cloud player SDK's BDCloudMediaPlayer: hands playback on to
 * android.media.MediaPlayer. Like the SDK it is lenient about call order: calls that MediaPlayer
 * would reject in the current state (stop on an idle player, pause when not playing, ...) are
 * ignored, and seekTo on a stopped player prepares the same source again and resumes there.
 */
package com.baidu.cloud.media.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class BDCloudMediaPlayer implements IMediaPlayer {

    private static final String TAG = "BDCloudMediaPlayer";

    private static final int IDLE = 0;
    private static final int INITIALIZED = 1;
    private static final int PREPARING = 2;
    private static final int PREPARED = 3;
    private static final int STARTED = 4;
    private static final int PAUSED = 5;
    private static final int STOPPED = 6;
    private static final int COMPLETED = 7;
    private static final int ERROR = 8;

    private static String accessKey;

    private final MediaPlayer player = new MediaPlayer();
    private int state = IDLE;
    private String dataSource;
    /** position to seek to once the player is prepared again, -1 = none */
    private long pendingSeek = -1;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnErrorListener onErrorListener;

    /** The context is not needed by MediaPlayer's plain data-source playback. */
    public BDCloudMediaPlayer(Context context) {
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                state = PREPARED;
                if (pendingSeek >= 0) {
                    player.seekTo((int) pendingSeek);
                    pendingSeek = -1;
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(BDCloudMediaPlayer.this);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (state == ERROR) {
                    return;
                }
                state = COMPLETED;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(BDCloudMediaPlayer.this);
                }
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(BDCloudMediaPlayer.this, percent);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.w(TAG, "error " + what + "/" + extra + " playing " + dataSource);
                state = ERROR;
                // returning true keeps MediaPlayer from also calling onCompletion
                if (onErrorListener != null) {
                    onErrorListener.onError(BDCloudMediaPlayer.this, what, extra);
                }
                return true;
            }
        });
    }

    /** The SDK's access key; kept for the session, no licence server is asked. */
    public static void setAK(String ak) {
        accessKey = ak;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        this.onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (state != IDLE) {
            reset();
        }
        dataSource = path;
        player.setDataSource(path);
        state = INITIALIZED;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() {
        if (state == INITIALIZED || state == STOPPED) {
            state = PREPARING;
            player.prepareAsync();
        }
    }

    @Override
    public void start() {
        if (state == PREPARED || state == PAUSED || state == COMPLETED || state == STARTED) {
            player.start();
            state = STARTED;
        } else if (state == STOPPED && dataSource != null) {
            // a stopped player must be prepared again; the owner's onPrepared starts it
            prepareAsync();
        }
    }

    @Override
    public void pause() {
        if (state == STARTED) {
            player.pause();
            state = PAUSED;
        }
    }

    @Override
    public void stop() {
        if (state == PREPARED || state == STARTED || state == PAUSED || state == COMPLETED) {
            player.stop();
            state = STOPPED;
        }
    }

    @Override
    public void reset() {
        player.reset();
        state = IDLE;
        pendingSeek = -1;
        dataSource = null;
    }

    @Override
    public void seekTo(long msec) {
        if (state == PREPARED || state == STARTED || state == PAUSED || state == COMPLETED) {
            player.seekTo((int) msec);
        } else if (state == PREPARING) {
            pendingSeek = msec;
        } else if (state == STOPPED && dataSource != null) {
            pendingSeek = msec;
            prepareAsync();
        }
    }

    @Override
    public boolean isPlaying() {
        return state == STARTED && player.isPlaying();
    }
}
