/*
 * Robolectric tests of the FM radio screen and its playback service. The first test opens
 * TVFMActivity from the "FM频道" tile of TVPlatformActivity. It then checks categories, stations,
 * play, pause and resume, a station switch, today's schedule, a replay from yesterday, and
 * stopping on Back. The second test covers categories that finish loading while the screen is
 * stopped, and stations surviving a recreate. Commands reach FMBackgroundService only through
 * drive(), which hands every started-service intent to the single instance kept in the service
 * field, so one service object lives through a whole test.
 */
package com.tv.nbplayer.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.tv.nbplayer.TestUtil;
import com.tv.nbplayer.activity.TVPlatformActivity;
import com.tv.nbplayer.bean.PlatformBean;
import com.ysdqbfq.taaz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TVFMActivityTest {

    /**
     * The test application whose queue of started services drive() drains.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created on the first FMBackgroundService intent and reused afterwards, so every command
     * reaches the same running service.
     */
    private ServiceController<FMBackgroundService> service;
    /**
     * Grows by one per delivered command, like the start ids the system hands out.
     */
    private int startId;

    private static void media(String url) {
        // Registers the URL with the media player shadow, with a duration of 600000 ms and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /** Hands the intents the app sent to FMBackgroundService on to it, as the system would. */
    private FMBackgroundService drive() {
        // The first idle runs pending work, so every startService call made by the screen is
        // recorded before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent i;
        // Intents for any other service are taken off the queue and dropped.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (i.getComponent().getClassName().equals(FMBackgroundService.class.getName())) {
                if (service == null) {
                    service = Robolectric.buildService(FMBackgroundService.class, i).create();
                }
                service.withIntent(i).startCommand(0, ++startId);
            }
        }
        // The second idle runs whatever the commands posted back to the main thread, so the
        // returned service and the screen both reflect them.
        shadowOf(Looper.getMainLooper()).idle();
        return service.get();
    }

    private static String source(FMBackgroundService s) {
        // Reads the current data source from the service's private mediaPlayer field; this is how
        // the tests tell what is playing.
        return ((BDCloudMediaPlayer) ReflectionHelpers.getField(s, "mediaPlayer")).getDataSource();
    }

    private static ListView list(TVFMActivity fm, int container) {
        // Finds the list inside the fragment held by the given container: R.id.fragment for
        // stations, R.id.pop_fragment for the schedule popup.
        return (ListView) fm.getSupportFragmentManager().findFragmentById(container).getView().findViewById(R.id.listView);
    }

    private static String text(ListView list, int position, int id) {
        // Inflates a fresh row for the position and returns the text of the given view id in it.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void fmTilePlaysStationPausesResumesAndShowsSchedule() throws Exception {
        TestUtil.server();
        media("http://fm.example/live/4801.mp3");
        media("http://fm.example/live/4812.mp3");
        TVPlatformActivity platform = Robolectric.buildActivity(TVPlatformActivity.class).setup().get();
        GridView grid = (GridView) platform.findViewById(R.id.gridView);
        // Clicks the la_content view of the tile named "FM频道"; the click starts TVFMActivity,
        // whose intent is then taken from the platform screen.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("FM频道".equals(((PlatformBean) grid.getAdapter().getItem(i)).getName())) {
                grid.getAdapter().getView(i, null, grid).findViewById(R.id.la_content).performClick();
            }
        }
        Intent open = shadowOf(platform).getNextStartedActivity();
        final TVFMActivity fm = Robolectric.buildActivity(TVFMActivity.class, open).setup().get();
        final View pause = fm.findViewById(R.id.la_pause);
        // The lists below are read only once the pause button has been shown.
        TestUtil.waitUntil(() -> pause.getVisibility() == View.VISIBLE);

        // categories from the asset, the first one's stations without the filtered 中华之声
        assertEquals(3, ((ListView) fm.findViewById(R.id.listView)).getAdapter().getCount());
        ListView stations = list(fm, R.id.fragment);
        assertEquals(3, stations.getAdapter().getCount());
        assertEquals("音乐之声", text(stations, 2, R.id.tv_name));

        // the first station plays its live stream
        FMBackgroundService s = drive();
        assertEquals("http://fm.example/live/4801.mp3", source(s));
        assertTrue(s.isPlayFm());
        assertEquals("直播:中国之声", ((TextView) fm.findViewById(R.id.include).findViewById(R.id.tv_jiemu)).getText().toString());

        pause.performClick();
        // A click only sends an intent, and drive() delivers it so the play flag can be checked.
        // When paused, the screen shows la_play in place of pause.
        assertFalse(drive().isPlayFm());
        assertEquals(View.VISIBLE, fm.findViewById(R.id.la_play).getVisibility());
        fm.findViewById(R.id.la_play).performClick();
        assertTrue(drive().isPlayFm());

        // another category, and a tap plays one of its stations
        ListView types = (ListView) fm.findViewById(R.id.listView);
        // Clicking category row 1 swaps the station fragment, so the station list is looked up
        // again after idling.
        types.getAdapter().getView(1, null, types).findViewById(R.id.content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        stations = list(fm, R.id.fragment);
        assertEquals("经典老歌", text(stations, 1, R.id.tv_name));
        stations.performItemClick(null, 1, 1);
        assertEquals("http://fm.example/live/4812.mp3", source(drive()));
        // s still reflects the new station, because drive() returned the same service instance
        // both times.
        assertTrue(s.isPlayFm());

        // the menu shows today's schedule of that station: replays, then the live one, then upcoming
        fm.findViewById(R.id.la_menu).performClick();
        assertEquals(View.VISIBLE, fm.findViewById(R.id.la_dialog).getVisibility());
        // The schedule loads asynchronously into the popup fragment; its first row is the first
        // programme of the day.
        TestUtil.waitUntil(() -> list(fm, R.id.pop_fragment).getAdapter().getCount() > 0);
        ListView today = list(fm, R.id.pop_fragment);
        assertEquals("夜色温柔", text(today, 0, R.id.tv_name));
        // Times are compared as HH:mm:ss strings, which order correctly as text because every
        // field has a fixed width.
        String now = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
        int live = -1;
        for (int i = 0; i < today.getAdapter().getCount(); i++) {
            String row = text(today, i, R.id.tv_jiemu);
            // A row is a 3-character prefix, then start, " - " and end. For "回播:00:00:00 -
            // 02:00:00", substring(3, 11) is "00:00:00" and substring(14) is "02:00:00".
            String start = row.substring(3, 11);
            String end = row.substring(14);
            if (row.startsWith("直播:")) {
                // The live row must have started and not yet ended; an end of "00:00:00" is also
                // accepted, since as text it sorts before any time of day.
                assertTrue(row, start.compareTo(now) <= 0 && (end.compareTo(now) > 0 || "00:00:00".equals(end)));
                live = i;
            } else {
                // While live is still -1 a row must be a "回播:" replay; after the live row, every
                // row must be a "预告:" preview.
                assertEquals(row, live < 0 ? "回播:" : "预告:", row.substring(0, 3));
            }
        }
        assertTrue(live >= 0);

        // yesterday's first programme plays its replay
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(new java.util.Date(System.currentTimeMillis() - 86400000L));
        String replay = "http://fm.example/replay/4812/" + yesterday + "/0000-0200.mp3";
        media(replay);
        // la_zuotian switches the popup to yesterday's schedule, which again loads asynchronously.
        fm.findViewById(R.id.la_zuotian).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestUtil.waitUntil(() -> list(fm, R.id.pop_fragment).getAdapter().getCount() > 0);
        ListView past = list(fm, R.id.pop_fragment);
        // Yesterday's first row lies wholly in the past, so it is a replay from 00:00:00 to
        // 02:00:00, matching the 0000-0200 file registered above.
        assertEquals("回播:00:00:00 - 02:00:00", text(past, 0, R.id.tv_jiemu));
        past.performItemClick(null, 0, 0);
        assertEquals(replay, source(drive()));
        assertTrue(s.isPlayFm());

        // Back asks; "我不听了" stops the player and the service
        fm.findViewById(R.id.la_top).performClick();
        // onBackPressed shows a confirmation dialog. Its negative button stops playback, makes the
        // screen ask the system to stop FMBackgroundService, and finishes the screen.
        fm.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(drive().isPlayFm());
        assertEquals(FMBackgroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(fm.isFinishing());
    }

    @Test
    public void categoriesLoadedAfterLeavingAndRotatedScreenKeepStations() throws Exception {
        // Clearing the static FMData.data makes this screen load its categories anew instead of
        // reusing those of an earlier test.
        ReflectionHelpers.setStaticField(FMData.class, "data", null);
        ActivityController<TVFMActivity> screen;
        synchronized (FMData.class) { // the categories load only once the screen is left
            // The lifecycle runs through pause, save and stop while this thread holds the FMData
            // class lock; the lock is released only after stop.
            screen = Robolectric.buildActivity(TVFMActivity.class).setup();
            screen.pause().saveInstanceState(new Bundle()).stop();
        }
        View pro = screen.get().findViewById(R.id.la_pro);
        // la_pro hiding marks the end of the delayed load, which happens while the screen is
        // stopped. The screen is then restarted and must show the three stations.
        TestUtil.waitUntil(() -> pro.getVisibility() == View.GONE);
        screen.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list(screen.get(), R.id.fragment).getAdapter().getCount());

        // The recreated instance still lists "音乐之声" at row 2, so the stations survive a
        // configuration change.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("音乐之声", text(list(screen.get(), R.id.fragment), 2, R.id.tv_name));
    }
}
