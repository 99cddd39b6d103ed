/*
 * Live channel screen: plays a channel's lines, shows today's guide and replays past programmes;
 * getLiveType tells whether live or a replay plays.
 */
package com.tv.nbplayer.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.tv.nbplayer.bean.LiveAndroidAddrBean;
import com.tv.nbplayer.bean.LiveBean;
import com.tv.nbplayer.bean.LiveInfo;
import com.tv.nbplayer.bean.NewLiveBean;
import com.tv.nbplayer.bean.QueryLiveParam;
import com.tv.nbplayer.bean.VideoAddrBean;
import com.tv.nbplayer.data.CNTVLiveParsing;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.listener.LiveListener;
import com.tv.nbplayer.ui.adapter.ZhuanXianAdapter;
import com.tv.nbplayer.utils.TimeUtil;
import com.ysdqbfq.taaz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 直播页面：播放频道（可换线路），下方是当天节目单，点过去的节目看回放
 */
public class TVUIShowLive extends FragmentActivity implements IData {
    private static String TYPE = "TYPE_LIVE";

    public static String getLiveType() {
        return TYPE;
    }

    private Activity context;
    private final Handler uiHandler = new Handler();
    private final ExecutorService executorService = Executors.newCachedThreadPool();
    private final CNTVLiveParsing liveParsing = new CNTVLiveParsing();
    private LiveBean liveBean;
    private BDCloudVideoView vv_video;
    private TextView tv_title;
    private ListView lv_zhuanxian;
    private ZhuanXianAdapter adapter;
    /** 直播地址（线路） */
    private final List<String> addrs = new ArrayList<String>();
    private final List<Boolean> filters = new ArrayList<Boolean>();
    private int lineIndex = 0;
    /** 回放地址，直播时为 null */
    private VideoAddrBean backBean;

    /** 节目单点击：过去的节目回放，正在播的回到直播 */
    LiveListener liveListener = new LiveListener() {
        @Override
        public void onClickWhere(final LiveInfo info, String time) {
            switch (TimeUtil.getLiveType(info)) {
                case TimeUtil.HUIKAN:
                    TYPE = "TYPE_BACK";
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            final VideoAddrBean bean = liveParsing.getLiveBackUrl(info);
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    playBack(info, bean);
                                }
                            });
                        }
                    });
                    break;
                case TimeUtil.ZHIBO:
                    if (!"TYPE_LIVE".equals(TYPE) && !addrs.isEmpty()) {
                        playLine(lineIndex);
                    }
                    break;
                default:
                    Toast.makeText(context, "节目还没开始哦", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ui_show_live);
        context = this;
        TYPE = "TYPE_LIVE";
        liveBean = (LiveBean) getIntent().getSerializableExtra("EXTRA_DATA");
        NewLiveBean newLiveBean = (NewLiveBean) getIntent().getSerializableExtra("EXTRA_NEWLIVE");

        vv_video = (BDCloudVideoView) findViewById(R.id.vv_video);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_zhuanxian = (ListView) findViewById(R.id.lv_zhuanxian);
        tv_title.setText(liveBean.getTitle());
        adapter = new ZhuanXianAdapter(context, addrs, filters);
        lv_zhuanxian.setAdapter(adapter);
        lv_zhuanxian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lv_zhuanxian.setVisibility(View.GONE);
                playLine(position);
            }
        });
        findViewById(R.id.la_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_zhuanxian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lv_zhuanxian.setVisibility(
                        lv_zhuanxian.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (backBean != null && backBean.hasNext()) {
                    startVideo(backBean.nextUrl());
                }
            }
        });
        vv_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // 直播出错换下一条线路
                if (backBean == null && lineIndex + 1 < addrs.size()) {
                    playLine(lineIndex + 1);
                } else {
                    Toast.makeText(context, "播放失败,请稍后再试", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

        if ("TYPE_NEWLIVE".equals(getIntent().getStringExtra("EXTRA_TYPE")) && newLiveBean != null) {
            showAddrs(newLiveBean.getAddrs());
        } else {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    LiveAndroidAddrBean bean = liveParsing.getlAndroidLiveAddrBean(new QueryLiveParam(liveBean.getP2pUrl()));
                    final List<String> list = new ArrayList<String>();
                    for (String url : new String[] { bean.getHls_url(), bean.getFlv_url(), bean.getHds_url() }) {
                        if (!TextUtils.isEmpty(url)) {
                            list.add(url);
                        }
                    }
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showAddrs(list);
                        }
                    });
                }
            });
        }
        // 当天节目单
        if (!TextUtils.isEmpty(liveBean.getChannelId())) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_info,
                    new UIShowLiveInfo(new QueryLiveParam(liveBean.getChannelId(), TimeUtil.getDayTime(0)), liveListener))
                    .commit();
        }
    }

    private void showAddrs(List<String> list) {
        if (isFinishing()) {
            return;
        }
        addrs.clear();
        addrs.addAll(list);
        if (addrs.isEmpty()) {
            Toast.makeText(context, "暂无该频道的直播地址", Toast.LENGTH_SHORT).show();
        } else {
            playLine(0);
        }
    }

    /** 播放第 position 条线路的直播 */
    private void playLine(int position) {
        TYPE = "TYPE_LIVE";
        backBean = null;
        lineIndex = position;
        filters.clear();
        for (int i = 0; i < addrs.size(); i++) {
            filters.add(i == position);
        }
        adapter.notifyDataSetChanged();
        tv_title.setText(liveBean.getTitle());
        startVideo(addrs.get(position));
    }

    /** 播放回放的各段 */
    private void playBack(LiveInfo info, VideoAddrBean bean) {
        if (isFinishing() || !"TYPE_BACK".equals(TYPE)) {
            return;
        }
        if (!bean.hasNext()) {
            Toast.makeText(context, "该节目暂无回放", Toast.LENGTH_SHORT).show();
            return;
        }
        backBean = bean.init();
        tv_title.setText(liveBean.getTitle() + " 回放:" + info.getTitle());
        startVideo(backBean.nextUrl());
    }

    private void startVideo(String url) {
        vv_video.setVideoPath(url);
        vv_video.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        vv_video.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        vv_video.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        vv_video.stopPlayback();
        executorService.shutdownNow();
        uiHandler.removeCallbacksAndMessages(null);
    }
}
