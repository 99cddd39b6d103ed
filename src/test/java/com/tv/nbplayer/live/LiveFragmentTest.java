/*
 * Robolectric tests of TVLiveActivity, the CNTV channel lists, and of where its first page takes
 * its channel list from. The memory cache under LiveType.YANGSHI is used first, then the disk file
 * named by the MD5 of URL. The network is used when that file is over a day old and a connection
 * exists. The main test runs these cases as one sequence, clearing the memory cache and ageing the
 * file between steps, then taps a channel to check playback in TVUIShowLive. The other test checks
 * that a recreated screen keeps its channels.
 */
package com.tv.nbplayer.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {

    /**
     * The list URL; the MD5 of this URL names the disk file the tests read, age and overwrite.
     */
    private static final String URL = "http://serv.cbox.cntv.cn/json/zhibo/yangshipindao/ysmc/index.json";

    /** Opens the CNTV lists screen and returns its first page's (央视) list once loaded. */
    private static ListView host() throws Exception {
        return host(Robolectric.buildActivity(TVLiveActivity.class).setup().get());
    }

    private static ListView host(TVLiveActivity activity) throws Exception {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds page 0 even in a recreated activity.
        ListView list = (ListView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView().findViewById(R.id.lv_local);
        // Returns only once the list has at least one row.
        TestUtil.waitUntil(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Builds a one-channel list holding only a title, used to tell which source a page was filled
     * from.
     */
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
        File file = new File(IData.DEFAULT_DISK_CACHE + new Md5FileNameGenerator().getName(URL));
        VideoDiskCache<ArrayList<LiveBean>> disk = new VideoDiskCache<ArrayList<LiveBean>>();
        // Memory and disk start empty, so the first host() has to go to the network.
        VideoMemoryCacheManager.getListLivebeanCache().clear();
        file.delete();

        ListView list = host(); // nothing cached: network, then kept on disk
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(6, disk.get(file).size());
        TextView onAir = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_jiemu);
        TestUtil.waitUntil(() -> onAir.getText().length() > 0); // the programme on air now

        // A memory entry wins over the six-channel disk file written just before.
        VideoMemoryCacheManager.getListLivebeanCache().put(LiveType.YANGSHI, one("memory"));
        assertEquals("memory", title(host()));

        VideoMemoryCacheManager.getListLivebeanCache().clear();
        // With memory cleared, a fresh disk file is used without going online.
        disk.save(one("disk"), file);
        assertEquals("disk", title(host()));

        VideoMemoryCacheManager.getListLivebeanCache().clear();
        // 25 hours back is 90,000,000 ms, more than the 86,400,000 ms of a day, which makes the
        // file stale.
        file.setLastModified(System.currentTimeMillis() - 25 * 3600 * 1000L);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, even a stale file is shown; finally restores the connection for
        // the steps below.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            assertEquals("disk", title(host())); // a day old and offline: the old list
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }

        VideoMemoryCacheManager.getListLivebeanCache().clear();
        file.setLastModified(System.currentTimeMillis() - 25 * 3600 * 1000L);
        // Stale and online: the network list replaces both the page and the disk file.
        list = host(); // a day old: network again
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(6, disk.get(file).size());

        // Tapping row 0 starts TVUIShowLive, whose video path carries an AUTH query parameter and
        // whose line list has three entries.
        list.performItemClick(list, 0, 0);
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(TVUIShowLive.class.getName(), intent.getComponent().getClassName());
        TVUIShowLive show = Robolectric.buildActivity(TVUIShowLive.class, intent).setup().get();
        ShadowVideoView video = shadowOf((BDCloudVideoView) show.findViewById(R.id.vv_video));
        TestUtil.waitUntil(() -> video.getVideoPath() != null);
        assertTrue(video.getVideoPath().startsWith("http://media.example/live/cctv1/index.m3u8?AUTH="));
        assertEquals(3, ((ListView) show.findViewById(R.id.lv_zhuanxian)).getAdapter().getCount());
    }

    @Test
    public void recreatedScreenKeepsEachPagesChannels() throws Exception {
        TestUtil.server();
        ActivityController<TVLiveActivity> screen = Robolectric.buildActivity(TVLiveActivity.class).setup();
        host(screen.get());
        screen.recreate();
        // The recreated screen's first page again starts with "CCTV-1 综合", so the channels come
        // back with the restored fragments.
        assertEquals("CCTV-1 综合", title(host(screen.get())));
    }
}
