/*
 * Drives the video detail screen TVUIShowContent under Robolectric. It is reached either by
 * tapping a title in TVOnlineActivity or by an intent carrying the extras the adapters put. Tests
 * follow playback through the VideoView shadow's path and position, checking which segment URL is
 * loaded and where. They also check the history, favourite and download rows that DBHelper stores.
 * One test checks VideoAddrBean's segment arithmetic directly, with no screen at all.
 */
package com.tv.nbplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.tv.nbplayer.TestUtil;
import com.tv.nbplayer.aconline.DownLoadService;
import com.tv.nbplayer.aconline.TVOnlineActivity;
import com.tv.nbplayer.activity.TVMainActivity;
import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.bean.HistoryBean;
import com.tv.nbplayer.bean.VideoAddrBean;
import com.tv.nbplayer.bean.VideoAddrListBean;
import com.tv.nbplayer.db.DBHelper;
import com.tv.nbplayer.download.DownLoader;
import com.tv.nbplayer.swiperecyclerview.SwipeRecyclerView;
import com.tv.nbplayer.utils.AppConfig;
import com.ysdqbfq.taaz.R;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class TVUIShowContentTest {
    private static final String SEG = "http://media.example/v/qt01e%d/%d.mp4?q=%d";

    @Before
    public void setUp() {
        TestUtil.server();
        // Clears the static helper so that no DBHelper built in an earlier test carries over into
        // this one.
        DBHelper.dbHelper = null;
    }

    /** Taps the first title of the 电视剧 catalogue of qq and opens the detail screen it starts. */
    private static ActivityController<TVUIShowContent> openFromCatalogue() throws Exception {
        TVOnlineActivity online = Robolectric.buildActivity(TVOnlineActivity.class,
                new Intent().putExtra("EXTRA_PLATFORM", "qq")).setup().get();
        online.setSlingdingMenuTitle(1);
        // A one-element array lets the lambda hand the RecyclerView out, because a lambda may only
        // capture effectively final locals.
        RecyclerView[] grid = new RecyclerView[1];
        // The catalogue fills in later, so the test waits until the grid exists and its
        // RecyclerView has at least one child laid out.
        TestUtil.waitUntil(() -> {
            View v = online.findViewById(R.id.result_grid);
            grid[0] = v == null ? null : ((SwipeRecyclerView) v).getRecyclerView();
            return grid[0] != null && grid[0].getChildCount() > 0;
        });
        grid[0].getChildAt(0).findViewById(R.id.la_content).performClick();
        // The click only records the intent on the shadow, and Robolectric does not launch it. The
        // detail screen is therefore built from that recorded intent.
        return Robolectric.buildActivity(TVUIShowContent.class, shadowOf(online).getNextStartedActivity()).setup();
    }

    private static ShadowVideoView player(TVUIShowContent show) {
        return shadowOf((VideoView) show.findViewById(R.id.vv_video));
    }

    /**
     * Fires the list's OnItemClickListener with a null row view and an id equal to the position,
     * as if the row at that position had been tapped.
     */
    private static void click(TVUIShowContent show, int list, int position) {
        AdapterView<?> view = show.findViewById(list);
        view.performItemClick(null, position, position);
    }

    @Test
    public void catalogueTitlePlaysEpisodesAndSavesHistory() throws Exception {
        ActivityController<TVUIShowContent> controller = openFromCatalogue();
        TVUIShowContent show = controller.get();
        ShadowVideoView video = player(show);
        // The detail data arrives later; playback starts at segment 1 of episode 1 at quality 1.
        TestUtil.waitUntil(() -> String.format(SEG, 1, 1, 1).equals(video.getVideoPath()));
        assertEquals(4, ((AdapterView<?>) show.findViewById(R.id.gv_juji)).getCount());
        assertEquals("山村青年返乡，在云端上经营民宿的故事。", ((TextView) show.findViewById(R.id.tv_jianjie)).getText().toString());

        // Completing a segment, with a null MediaPlayer, moves on to the next segment of the same
        // episode rather than to the next episode.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(String.format(SEG, 1, 2, 1), video.getVideoPath());

        // Index 1 of the episode grid is episode 2, so this switches to qt01e2 and starts it at
        // segment 1.
        click(show, R.id.gv_juji, 1);
        TestUtil.waitUntil(() -> String.format(SEG, 2, 1, 1).equals(video.getVideoPath()));
        // Leaving episode 1 writes its history. Its progress is 310, the length of segment 1 (the
        // seek bar max in the next test is 310 + 250), because playback had just reached the start
        // of segment 2.
        HistoryBean first = DBHelper.getInstance(show).queryHistoryBeanFromVid("qt01e1");
        assertEquals("云上人家", first.getName_cid());
        assertEquals("qt01", first.getCid());
        assertEquals(310, first.getProgress());
        // The episode now playing has no history row until the screen pauses.
        assertNull(DBHelper.getInstance(show).queryHistoryBeanFromVid("qt01e2"));
        controller.pause();
        assertNotNull(DBHelper.getInstance(show).queryHistoryBeanFromVid("qt01e2"));
    }

    @Test
    public void seekQualityAndLineKeepThePosition() throws Exception {
        TVUIShowContent show = openFromCatalogue().get();
        ShadowVideoView video = player(show);
        VideoView view = show.findViewById(R.id.vv_video);
        TestUtil.waitUntil(() -> String.format(SEG, 1, 1, 1).equals(video.getVideoPath()));
        // Lets one second of delayed main-looper work run before the seek bar is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SeekBar bar = show.findViewById(R.id.sb_bar);
        // The maximum is the sum of the two segment lengths, in seconds.
        assertEquals(310 + 250, bar.getMax());

        // Seeking to 400 s goes past segment 1's 310 s. Segment 2 is loaded at 400 - 310 = 90 s,
        // which the VideoView reports as 90000 ms.
        bar.setProgress(400);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(String.format(SEG, 1, 2, 1), video.getVideoPath());
        assertEquals(90000, view.getCurrentPosition());

        // Quality index 1 reloads the same segment at q=2 and keeps the 90 s offset within it. The
        // choice is also stored as "2".
        click(show, R.id.lv_qingxidu, 1);
        TestUtil.waitUntil(() -> String.format(SEG, 1, 2, 2).equals(video.getVideoPath()));
        assertEquals(90000, view.getCurrentPosition());
        assertEquals("2", AppConfig.getQingxidu(show));

        // Line index 1 plays the whole-episode index.m3u8 at the current quality. The position is
        // therefore episode time, 400 s = 400000 ms, not the 90 s within the segment.
        click(show, R.id.lv_zhuanxian, 1);
        assertEquals("http://media.example/v/qt01e1/index.m3u8?q=2", video.getVideoPath());
        assertEquals(400000, view.getCurrentPosition());
    }

    @Test
    public void seekPastTheRoundedSegmentSecondsLandsInTheLastSegment() {
        // five segments of 100.4 s: 502 s in all, 500 s when each is rounded
        VideoAddrBean addr = new VideoAddrBean();
        addr.setTd("502");
        for (int i = 0; i < 5; i++) {
            VideoAddrListBean segment = new VideoAddrListBean("http://media.example/" + i + ".mp4", i);
            segment.setSecond("100.4");
            addr.getVideoAddrListBeans().add(segment);
        }
        // With rounded segments the starts are 0, 100, 200, 300 and 400, and the rounded total is
        // 500. Even so, 501 s lands in the last segment (index 4) at 501 - 400 = 101 s, with 400 s
        // counted before it.
        VideoAddrListBean at = addr.getVideoUrl(501);
        assertEquals("http://media.example/4.mp4", at.getUrl());
        assertEquals(101, at.getPosition());
        assertEquals(400, addr.getBeforeSecond());
    }

    @Test
    public void downloadedEpisodePlaysFromItsFilesWhereHistoryLeftOff() throws Exception {
        // Fakes a finished download: two empty segment files in a directory under the app's files
        // dir, segment lengths "310,250" in seconds, and status OVER.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "qt02e1");
        dir.mkdirs();
        new File(dir, "1.mp4").createNewFile();
        new File(dir, "2.mp4").createNewFile();
        DownloadInfo info = new DownloadInfo("qt02", "qt02e1", "长河落日 第1集", "qq", "1", "长河落日", 0,
                1.4f, 0.5625f, "", "", 1.4f, 0.5625f, "", "");
        info.setDir(dir.getPath() + File.separator);
        info.setTimes("310,250");
        info.setStatus(DownloadInfo.OVER);
        HistoryBean seen = new HistoryBean(0, "qt02e1", "qt02", "长河落日 第1集", "长河落日", "TYPE_LOCAL", "qq",
                1.4f, 0.5625f, "", "", 1.4f, 0.5625f, "", "");
        // 320 s is past segment 1's 310 s, so playback should resume in 2.mp4 at 320 - 310 = 10 s,
        // which is 10000 ms.
        seen.setProgress(320);
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).insertHistoryBean(seen);
        // the extras LocalAdapter puts
        Intent intent = new Intent().putExtra("EXTRA_DATA", info).putExtra("EXTRA_TYPE", "TYPE_LOCAL")
                .putExtra("EXTRA_CVID", "qt02").putExtra("EXTRA_VID", "qt02e1").putExtra("EXTRA_TITLE", "长河落日")
                .putExtra("EXTRA_PLATFORM", "qq");
        ActivityController<TVUIShowContent> controller = Robolectric.buildActivity(TVUIShowContent.class, intent).setup();
        TVUIShowContent show = controller.get();
        ShadowVideoView video = player(show);
        TestUtil.waitUntil(() -> new File(dir, "2.mp4").getPath().equals(video.getVideoPath()));
        assertEquals(10000, ((VideoView) show.findViewById(R.id.vv_video)).getCurrentPosition());
        // A local episode lists only itself in the episode grid.
        assertEquals(1, ((AdapterView<?>) show.findViewById(R.id.gv_juji)).getCount());
        controller.pause();
        // The shadow player does not advance on its own, so the position stays at 10 s in segment
        // 2, and pausing writes 310 + 10 = 320 back.
        assertEquals(320, DBHelper.getInstance(show).queryHistoryBeanFromVid("qt02e1").getProgress());
    }

    @Test
    public void favouriteTogglesAndDownloadPickerQueuesTheEpisode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Releases the shared downloader so that no download state from an earlier test is seen.
        DownLoader.ReleaseDownLoader(app);
        TVMainActivity main = Robolectric.buildActivity(TVMainActivity.class).setup().get();
        // Drops any services started while the main screen set up, so the next started service
        // read later is the one the download picker asks for.
        shadowOf(app).clearStartedServices();
        // the extras ZongheAdapter puts for a single video
        Intent intent = new Intent().putExtra("EXTRA_CVID", "").putExtra("EXTRA_VID", "qm01e1")
                .putExtra("EXTRA_TITLE", "星河远航").putExtra("EXTRA_TYPE", "TYPE_ONLINE").putExtra("EXTRA_PLATFORM", "qq");
        TVUIShowContent show = Robolectric.buildActivity(TVUIShowContent.class, intent.setClass(main, TVUIShowContent.class)).setup().get();
        // A non-null path shows that the detail data has loaded.
        TestUtil.waitUntil(() -> player(show).getVideoPath() != null);
        TextView favourite = show.findViewById(R.id.tv_favorite);
        DBHelper db = DBHelper.getInstance(show);
        // The first click stores a favourite row and shows 已收藏. The second click deletes the row
        // and restores 收藏.
        favourite.performClick();
        assertEquals("已收藏", favourite.getText().toString());
        assertEquals("星河远航", db.queryFavoriteBeanFromVid("qm01e1").getName_cid());
        favourite.performClick();
        assertEquals("收藏", favourite.getText().toString());
        assertNull(db.queryFavoriteBeanFromVid("qm01e1"));

        show.findViewById(R.id.tv_download).performClick();
        GridView picker = show.findViewById(R.id.gv_xiazai);
        assertEquals(View.VISIBLE, picker.getVisibility());
        // Tapping the first cell of the picker asks for DownLoadService. Idling runs the posted
        // main-looper work before the started service is read.
        picker.getAdapter().getView(0, null, picker).findViewById(R.id.la_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
        // The service intent carries a list of DownloadInfo under EXTRA_DOWNINFO; the first entry
        // is the episode just picked.
        DownloadInfo queued = ((List<DownloadInfo>) service.getSerializableExtra("EXTRA_DOWNINFO")).get(0);
        assertEquals("qm01e1", queued.getVid());
        assertEquals("星河远航", queued.getName_cid());
        // Robolectric does not run started services. The service is therefore built from the
        // captured intent and its onStartCommand is called by hand with startId 1.
        Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
        // A visible img_log marker on the cell shows that the episode is now in the download list.
        TestUtil.waitUntil(() -> picker.getAdapter().getView(0, null, picker).findViewById(R.id.img_log)
                .getVisibility() == View.VISIBLE);
        // A second tap on a queued episode only shows a toast and does not queue the episode
        // again.
        picker.getAdapter().getView(0, null, picker).findViewById(R.id.la_content).performClick();
        assertEquals("该视频已经在下载列表了", ShadowToast.getTextOfLatestToast());
        // Waits until the download row reaches OVER and the success toast has been shown.
        TestUtil.waitUntil(() -> db.queryDownloadInfoFromVid("qm01e1").getStatus() == DownloadInfo.OVER
                && String.valueOf(ShadowToast.getTextOfLatestToast()).contains("下载成功!"));
    }
}
