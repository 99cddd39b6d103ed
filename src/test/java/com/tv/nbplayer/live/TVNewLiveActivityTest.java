/*
 * Robolectric tests of TVNewLiveActivity, the live screen with three channel pages, and of what it
 * opens: TVUIShowLive, with its lines, guide and replays, and TVNewLiveSearchActivity. The channel
 * list downloads under a progress dialog. A failed download or an unreadable stored list shows
 * la_load for retry and leaves ADControl.isLiveUrlUpdate true, while a good download leaves it
 * false. The static CONTENT page list is cleared before each test so that every test runs its own
 * load. open() and page() are the shared helpers that wait for the pages and fetch one page's
 * list.
 */
package com.tv.nbplayer.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.tv.nbplayer.TestUtil;
import com.tv.nbplayer.bean.LiveBean;
import com.tv.nbplayer.bean.LiveInfo;
import com.tv.nbplayer.bean.NewLiveBean;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.ui.TVUIShowLive;
import com.tv.nbplayer.utils.ADControl;
import com.tv.nbplayer.utils.PlayerUtil;
import com.tv.nbplayer.utils.TimeUtil;
import com.ysdqbfq.taaz.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.net.ServerSocket;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class TVNewLiveActivityTest {

    @Before
    public void freshProcess() throws Exception {
        // CONTENT is static, so without clearing it an earlier test's pages would remain and
        // open() could see three pages before this test's own load ran.
        Field pages = TVNewLiveActivity.class.getDeclaredField("CONTENT");
        pages.setAccessible(true);
        ((List<?>) pages.get(null)).clear();
    }

    /** Opens the live screen (it downloads the list: the version of a fresh app is unset) and waits for its pages. */
    private static TVNewLiveActivity open() throws Exception {
        TVNewLiveActivity live = Robolectric.buildActivity(TVNewLiveActivity.class).setup().get();
        ViewPager pager = (ViewPager) live.findViewById(R.id.pager);
        TestUtil.waitUntil(() -> pager.getAdapter().getCount() == 3);
        return live;
    }

    private static ListView page(TVNewLiveActivity live, int n) {
        ViewPager pager = (ViewPager) live.findViewById(R.id.pager);
        // Switches without animation and idles the looper, so the page's fragment has a view
        // before its list is read.
        pager.setCurrentItem(n, false);
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(n).getView().findViewById(R.id.lv_local);
    }

    private static String name(ListView list, int n) {
        return ((NewLiveBean) list.getAdapter().getItem(n)).getName();
    }

    @Test
    public void downloadedChannelPlaysWithGuideLinesAndReplay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is noon now, so today's guide has past programmes to replay
        int offset = (12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 36) % 24 - 12;
        // %+d always writes a sign, giving zone ids such as GMT+9 or GMT-8; finally restores the
        // previous default.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
        try {
            TestUtil.server();
            TVNewLiveActivity live = open();
            // The first dialog shown is the download's progress dialog; at 99 and no longer
            // showing, the download has ended.
            ProgressDialog download = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
            assertEquals(99, download.getProgress());
            assertFalse(download.isShowing());
            assertFalse(ADControl.isLiveUrlUpdate(live));
            assertEquals(5, page(live, 0).getAdapter().getCount());
            assertEquals(4, page(live, 1).getAdapter().getCount());
            assertEquals("石家庄新闻", name(page(live, 2), 2)); // 凤凰中文 is filtered out
            assertEquals(3, page(live, 2).getAdapter().getCount());

            ListView yangshi = page(live, 0);
            yangshi.performItemClick(yangshi, 0, 0);
            Intent intent = shadowOf(live).getNextStartedActivity();
            ActivityController<TVUIShowLive> shown = Robolectric.buildActivity(TVUIShowLive.class, intent).setup();
            TVUIShowLive show = shown.get();
            ShadowVideoView video = shadowOf((BDCloudVideoView) show.findViewById(R.id.vv_video));
            // The first 央视 channel starts playing its first line right away.
            assertEquals("http://media.example/live/cctv1/index.m3u8", video.getVideoPath());
            assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

            ListView lines = (ListView) show.findViewById(R.id.lv_zhuanxian);
            assertEquals(2, lines.getAdapter().getCount());
            lines.performItemClick(lines, 1, 1);
            assertEquals("http://media.example/live/cctv1-b/index.m3u8", video.getVideoPath());
            video.getOnErrorListener().onError(null, 1, 0); // last line fails: stays, tells
            assertEquals("播放失败,请稍后再试", ShadowToast.getTextOfLatestToast());

            ListView guide = (ListView) show.findViewById(R.id.lv_info);
            // The channel's guide loads asynchronously and holds 14 programmes.
            TestUtil.waitUntil(() -> guide.getAdapter().getCount() == 14);
            int past = 0;
            // Advances past while the following programme is a HUIKAN replay. past ends at the
            // last replayable programme before the first one that is not, and stays 0 if item 1 is
            // not HUIKAN.
            while (TimeUtil.getLiveType((LiveInfo) guide.getAdapter().getItem(past + 1)) == TimeUtil.HUIKAN) {
                past++;
            }
            guide.performItemClick(guide, past, past);
            // Clicking that programme switches the player to a /back/cctv1/ path ending in /1.mp4.
            TestUtil.waitUntil(() -> video.getVideoPath().contains("/back/cctv1/"));
            assertTrue(video.getVideoPath().endsWith("/1.mp4"));
            // the replay file address takes the same compact start time as the replay service
            String start = video.getVideoPath().replaceAll(".*/back/cctv1/(\\d+)-.*", "$1");
            assertEquals("http://vod.cntv.lxdns.com/flash/live_back/nettv_cctv1/cctv1-" + start + ".mp4",
                    PlayerUtil.getBackUrl("cctv1", ((LiveInfo) guide.getAdapter().getItem(past)).getStartTime()));

            shown.recreate(); // rotation: the guide comes back
            ListView again = (ListView) shown.get().findViewById(R.id.lv_info);
            TestUtil.waitUntil(() -> again.getAdapter().getCount() == 14);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void failedDownloadOrUnreadableListShowsRetry() throws Exception {
        TestUtil.server();
        int closed;
        // Binding port 0 picks a free port, and closing the socket at once leaves nothing
        // listening there for requests sent through the proxy at that port.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closed));
        TVNewLiveActivity live = Robolectric.buildActivity(TVNewLiveActivity.class).setup().get();
        View retry = live.findViewById(R.id.la_load);
        TestUtil.waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        // The retry view takes the pager's place, and the update flag stays set.
        assertEquals(View.GONE, live.findViewById(R.id.pager).getVisibility());
        assertTrue(ADControl.isLiveUrlUpdate(live));

        // TestUtil.server() is called again before the retry, after which the pages load and the
        // retry view hides.
        TestUtil.server();
        retry.performClick();
        TestUtil.waitUntil(() -> ((ViewPager) live.findViewById(R.id.pager)).getAdapter().getCount() == 3);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(5, page(live, 0).getAdapter().getCount());

        Files.write(new File(IData.DEFAULT_FILES_CACHE + "vedioaddr.xml").toPath(), "x".getBytes()); // unreadable list
        // A new screen built over the corrupt stored list shows the retry view.
        TVNewLiveActivity again = Robolectric.buildActivity(TVNewLiveActivity.class).setup().get();
        View retryAgain = again.findViewById(R.id.la_load);
        TestUtil.waitUntil(() -> retryAgain.getVisibility() == View.VISIBLE);
        // The latest dialog shown is not left open over the retry view.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recreatedScreenKeepsChannelLists() throws Exception {
        TestUtil.server();
        ActivityController<TVNewLiveActivity> screen = Robolectric.buildActivity(TVNewLiveActivity.class).setup();
        // Waits for at least one fragment, so the recreate happens with pages already attached.
        TestUtil.waitUntil(() -> screen.get().getSupportFragmentManager().getFragments().size() > 0);
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The recreated page 0 is found by its FragmentPagerAdapter tag and still lists its five
        // channels.
        Fragment yangshi = screen.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        assertEquals(5, ((ListView) yangshi.getView().findViewById(R.id.lv_local)).getAdapter().getCount());
    }

    @Test
    public void searchFindsByNameOrPinyinAndOpensChannel() throws Exception {
        TestUtil.server();
        TVNewLiveActivity live = open();
        // la_refresh opens TVNewLiveSearchActivity, whose intent is taken from the live screen.
        live.findViewById(R.id.la_refresh).performClick();
        Intent intent = shadowOf(live).getNextStartedActivity();
        TVNewLiveSearchActivity search = Robolectric.buildActivity(TVNewLiveSearchActivity.class, intent).setup().get();
        EditText text = (EditText) search.findViewById(R.id.et_search);
        ListView list = (ListView) search.findViewById(R.id.lv_search);
        // Results follow each text change. "卫视" matches four names, initials "HNWS" one channel
        // and full pinyin "zhejiang" 浙江卫视. The filtered-out 凤凰 channel is not found by
        // "fenghuang".
        text.setText("卫视");
        assertEquals(4, list.getAdapter().getCount());
        text.setText("HNWS");
        assertEquals(1, list.getAdapter().getCount());
        text.setText("zhejiang");
        assertEquals("浙江卫视", name(list, 0));
        text.setText("fenghuang");
        assertEquals(0, list.getAdapter().getCount());

        text.setText("hunanweishi");
        // Tapping a result opens TVUIShowLive with type TYPE_NEWLIVE and a LiveBean whose channel
        // id is "hunan".
        list.performItemClick(list, 0, 0);
        Intent show = shadowOf(search).getNextStartedActivity();
        assertEquals(TVUIShowLive.class.getName(), show.getComponent().getClassName());
        assertEquals("TYPE_NEWLIVE", show.getStringExtra("EXTRA_TYPE"));
        assertEquals("hunan", ((LiveBean) show.getSerializableExtra("EXTRA_DATA")).getChannelId());
    }
}
