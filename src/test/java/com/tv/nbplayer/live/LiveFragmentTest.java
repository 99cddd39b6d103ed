package com.tv.nbplayer.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.tv.nbplayer.TestUtil;
import com.tv.nbplayer.bean.LiveBean;
import com.tv.nbplayer.cache.VideoDiskCache;
import com.tv.nbplayer.cache.manager.VideoMemoryCacheManager;
import com.tv.nbplayer.cache.name.Md5FileNameGenerator;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.ui.TVUIShowLive;
import com.ysdqbfq.taaz.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {

    private static final String URL = "http://serv.cbox.cntv.cn/json/zhibo/yangshipindao/ysmc/index.json";

    /** Hosts a new LiveFragment of 央视 in an activity and returns its list once loaded. */
    private static ListView host(FragmentActivity activity) throws Exception {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new LiveFragment(LiveType.YANGSHI)).commitNow();
        ListView list = (ListView) activity.findViewById(R.id.lv_local);
        TestUtil.waitUntil(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    private static ArrayList<LiveBean> one(String title) {
        LiveBean bean = new LiveBean();
        bean.setTitle(title);
        ArrayList<LiveBean> list = new ArrayList<LiveBean>();
        list.add(bean);
        return list;
    }

    private static String title(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void memoryThenDayOldDiskThenNetworkAndTapPlays() throws Exception {
        TestUtil.server();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File file = new File(IData.DEFAULT_DISK_CACHE + new Md5FileNameGenerator().getName(URL));
        VideoDiskCache<ArrayList<LiveBean>> disk = new VideoDiskCache<ArrayList<LiveBean>>();
        VideoMemoryCacheManager.getListLivebeanCache().clear();
        file.delete();

        ListView list = host(activity); // nothing cached: network, then kept on disk
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(6, disk.get(file).size());
        TextView onAir = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_jiemu);
        TestUtil.waitUntil(() -> onAir.getText().length() > 0); // the programme on air now

        VideoMemoryCacheManager.getListLivebeanCache().put(LiveType.YANGSHI, one("memory"));
        assertEquals("memory", title(host(activity)));

        VideoMemoryCacheManager.getListLivebeanCache().clear();
        disk.save(one("disk"), file);
        assertEquals("disk", title(host(activity)));

        VideoMemoryCacheManager.getListLivebeanCache().clear();
        file.setLastModified(System.currentTimeMillis() - 25 * 3600 * 1000L);
        list = host(activity); // a day old: network again
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(6, disk.get(file).size());

        list.performItemClick(list, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TVUIShowLive.class.getName(), intent.getComponent().getClassName());
        TVUIShowLive show = Robolectric.buildActivity(TVUIShowLive.class, intent).setup().get();
        ShadowVideoView video = shadowOf((BDCloudVideoView) show.findViewById(R.id.vv_video));
        TestUtil.waitUntil(() -> video.getVideoPath() != null);
        assertTrue(video.getVideoPath().startsWith("http://media.example/live/cctv1/index.m3u8?AUTH="));
        HttpURLConnection stream = (HttpURLConnection) new URL(video.getVideoPath()).openConnection();
        assertEquals(200, stream.getResponseCode());
        assertEquals(3, ((ListView) show.findViewById(R.id.lv_zhuanxian)).getAdapter().getCount());
    }
}
