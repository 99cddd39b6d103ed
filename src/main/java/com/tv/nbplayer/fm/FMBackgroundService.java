/*
 * Runs as a StandOut floating-window service that plays an FM node's live or replay stream through
 * FMService's protected hooks. onCreate sizes the window from the screen height.
 * createAndAttachView inflates the layout, creates the player unless playFm already has, and
 * wires its listeners. playFm chooses the URL by type and prepares asynchronously, and onPrepared
 * starts playback. onDestroy stops the player. A
 * one-second Timer counts seekProcess while the stream is prepared and fully buffered. The type
 * recorded by playFm also picks the completion toast and decides whether seekTo acts.
 */
package com.tv.nbplayer.fm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.baidu.cloud.media.player.IMediaPlayer;
import com.tv.nbplayer.bean.FMNodesBean;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.utils.Logger;
import com.ysdqbfq.taaz.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public class FMBackgroundService extends FMService implements IData {

    private Context context;
    private BDCloudMediaPlayer mediaPlayer;

    public FMBackgroundService() {

    }

    private String time = "";
    private String duration = "0";
    private int position = 0;

    private int winHeight;
    private int heightPixels;
    private int widthPixels;

    /**
     * This is the reference screen height; bili scales window sizes against it. For example, a
     * 1920-pixel-tall screen gives bili 1.5 and winHeight 300.
     */
    private final float baseHeight = 1280f;
    private float bili = 1f;

    private int seekProcess = 0;

    private Timer timer;
    private MyTimerTask timerTask;


    private String type = "";
    private String url = "";
    private FMNodesBean fmNodesBean;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = getApplicationContext();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        heightPixels = dm.heightPixels;
        widthPixels = dm.widthPixels;
        // baseHeight is a float, so this is float division: 720 pixels gives 0.5625, and winHeight
        // becomes (int) 112.5 = 112.
        bili = heightPixels / baseHeight;
        winHeight = (int) (200f * bili);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopFm();
    }

    @Override
    public String getAppName() {
        return "FM";
    }

    @Override
    public int getAppIcon() {
        return R.drawable.video_icon;
    }

    @Override
    public void createAndAttachView(int id, RelativeLayout frame) {
        Logger.debug("createAndAttachView");
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null root, the layout's own root parameters are not applied, which is why
        // explicit MATCH_PARENT by winHeight params are set below.
        View view = inflater.inflate(R.layout.fm, null, true);
        LinearLayout la_xia = (LinearLayout) view.findViewById(R.id.la_xia);
        // A player that playFm made earlier is kept and gets the listeners below.
        if (mediaPlayer == null) mediaPlayer = new BDCloudMediaPlayer(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, winHeight);
        view.setLayoutParams(layoutParams);
        frame.addView(view);

        mediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(IMediaPlayer player, int percent) {
                // count playback seconds only while fully buffered
                if (percent == 100) {
                    // startTimer replaces the timer but keeps seekProcess, so dropping below full
                    // buffering only pauses the count.
                    startTimer();
                } else {
                    stopTimer();
                }
            }
        });
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(IMediaPlayer player) {
                // This is where audio actually begins after the prepareAsync calls in playFm and
                // restartFm.
                mediaPlayer.start();
                System.out.println("准备完成:" + player.getDataSource());
                startTimer();
            }
        });

        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(IMediaPlayer player) {
                System.out.println("播放完成:" + player.getDataSource());
                // Any type other than "PLAY_TYPE_LIVE", including the empty default, gets the
                // replay message.
                if (PLAY_TYPE_LIVE.equals(type)) {
                    Toast.makeText(context, "亲，节目正在维护，暂时不能播放哦！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "亲，已经播放完了或者不支持回播哦！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer player, int what, int extra) {
                System.out.println("fm setOnErrorListener");
                // Returning false reports the error as not handled by this listener.
                return false;
            }
        });


    }

    @Override
    public StandOutWindow.StandOutLayoutParams getParams(int id, Window window) {
        // Requests a one-by-one window at position 0,0 for this id.
        return new StandOutWindow.StandOutLayoutParams(id, 1, 1, 0, 0);
    }

    @Override
    public int getFlags(int id) {
        // Adds to the base flags: close, focus indicator, maximize, title and resize are turned
        // off, and hiding is turned on.
        return super.getFlags(id)
                | StandOutFlags.FLAG_DECORATION_CLOSE_DISABLE
                | StandOutFlags.FLAG_WINDOW_FOCUS_INDICATOR_DISABLE
                | StandOutFlags.FLAG_DECORATION_MAXIMIZE_DISABLE
                | StandOutFlags.FLAG_DECORATION_TITLE_DISABLE
                | StandOutFlags.FLAG_DECORATION_RESIZE_DISABLE
                | StandOutFlags.FLAG_WINDOW_HIDE_ENABLE;

    }

    @Override
    protected void playFm(FMNodesBean fmNodesBean, String type) {
        this.type = type;
        this.fmNodesBean = fmNodesBean;
        // The type string selects the live URL or the replay URL from the node.
        if (PLAY_TYPE_LIVE.equals(type)) {
            url = fmNodesBean.getLiveUrl();
        } else {
            url = fmNodesBean.getReplayUrl();
        }
        // The playback counter starts from zero for each new stream.
        seekProcess = 0;
        if (mediaPlayer == null) {
            mediaPlayer = new BDCloudMediaPlayer(context);
        }
        System.out.println("fm url :" + url);
        // Stop and reset bring the player back to idle so setDataSource can take a new URL.
        mediaPlayer.stop();
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mediaPlayer.prepareAsync();
    }

    @Override
    protected boolean isPlayFm() {
        if (mediaPlayer == null) return false;
        else return mediaPlayer.isPlaying();
    }

    @Override
    protected void pauseFm() {
        // The timer stops only if the player was actually playing. resumeFm does not restart it;
        // counting resumes at the next full-buffer update.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            stopTimer();
        }
    }

    @Override
    protected void resumeFm() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    protected void stopFm() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }

    }


    @Override
    protected void seekTo(final int position) {
        // Live streams ignore seeks. Otherwise the player is paused and the seek runs 200 ms
        // later, through a Handler on the calling thread's Looper, and playback goes on from there.
        if (!PLAY_TYPE_LIVE.equals(type) && mediaPlayer != null) {
            mediaPlayer.pause();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mediaPlayer.seekTo(position);
                    mediaPlayer.start();
                }
            }, 200);
        }
    }

    private boolean isLive() {
        return PLAY_TYPE_LIVE.equals(type);
    }

    @Override
    protected int getWindowWidth() {
        return widthPixels;
    }

    @Override
    protected int getWindowHeight() {
        return winHeight;
    }

    @Override
    protected void restartFm() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(url);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            mediaPlayer.prepareAsync();
        }
    }

    private void startTimer() {

        // Any running timer is cancelled first so only one counter ticks; a cancelled Timer cannot
        // be scheduled again, so a new one is built.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new MyTimerTask();
        }
        // This clears the shared wait flag so ticks count again.
        timerTask.start();
        // The first tick comes after one second and then every second after, on the Timer's own
        // thread.
        timer.schedule(timerTask, 1000, 1000);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask.stop();
            timerTask = null;
        }
    }

    /**
     * Because this is static, every instance shares it; start and stop on any task flip it for
     * all.
     */
    private static boolean isTimerWait = false;

    /**
     * TimerTask 类
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // Ticks that arrive while the flag is set are skipped without counting.
            if (!isTimerWait) {
                seekProcess++;
            }
        }


        public void start() {
            isTimerWait = false;
        }

        public void stop() {
            isTimerWait = true;
        }

    }


}
