/*
 * Tests the live-room grid and the room screen it opens, using data served by StubServer. A room
 * opens in two steps: KKLiveActivity is built from the room intent, and then the intent of its
 * current tab "ONE" is built as a ShowRoomActivity, because the TabHost keeps tab intents without
 * starting them. In the room's layout, child 0 is the title TextView and child 1 is the VideoView.
 * The grid tests cover the loading dialog, a tap that opens a room, loading the next page by
 * scrolling, and an empty list read from a file in the folder named by the "stub.data" property.
 */
package com.dalroza.yshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalroza.yshow.sdk.ShowRoomActivity;

import com.tv.nbplayer.TestUtil;
import com.tv.nbplayer.activity.TVMainActivity;
import com.ysdqbfq.taaz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import org.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class KKTuiJianActivityTest {

    /**
     * Reads the text of a TextView found by id inside a row or dialog view, and fails with
     * ClassCastException if the view is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Starts KKLiveActivity from the intent, then its tab "ONE" as a device would; returns the room's views. */
    private static ViewGroup openRoom(Intent room) {
        KKLiveActivity live = Robolectric.buildActivity(KKLiveActivity.class, room).setup().get();
        assertEquals("ONE", live.getTabHost().getCurrentTabTag());
        Intent tab = shadowOf(shadowOf(live.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        Activity show = Robolectric.buildActivity(ShowRoomActivity.class, tab).setup().get();
        // The first child of android.R.id.content is the root of the layout that ShowRoomActivity
        // set.
        return (ViewGroup) ((ViewGroup) show.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void unknownRoomShowsAMessage() throws Exception {
        TestUtil.server();
        // Room id 1 leads to the message below instead of a stream.
        ViewGroup show = openRoom(new Intent(RuntimeEnvironment.getApplication(), KKLiveActivity.class).putExtra("roomId", 1L));
        TextView title = (TextView) show.getChildAt(0);
        // The title is filled asynchronously, so the test waits for any text before comparing it.
        TestUtil.waitUntil(() -> title.getText().length() > 0);
        assertEquals("直播间不存在", title.getText().toString());
        // No video path is set when the room is missing.
        assertEquals(null, shadowOf((VideoView) show.getChildAt(1)).getVideoPath());
    }

    @Test
    public void tabShowsRoomsAndTapOpensRoom() throws Exception {
        TestUtil.server();
        TVMainActivity main = Robolectric.buildActivity(TVMainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.radio_live)).setChecked(true);
        assertEquals("FORE", main.getTabHost().getCurrentTabTag());
        Intent tab = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        // Only create runs at first, so the loading dialog shown during creation can be checked
        // before the room data arrives.
        ActivityController<KKTuiJianActivity> controller = Robolectric.buildActivity(KKTuiJianActivity.class, tab).create();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("正在加载...", text(loading.getWindow().getDecorView(), R.id.tvLoad));
        KKTuiJianActivity kk = controller.start().resume().visible().get();

        final GridView grid = (GridView) kk.findViewById(R.id.gv_room);
        TestUtil.waitUntil(() -> grid.getAdapter().getCount() > 0);
        // The dialog is dismissed once the grid holds rooms.
        assertFalse(loading.isShowing());
        assertEquals(10, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("相声小剧场", text(first, R.id.tv_nickname));
        assertEquals("30120人在线", text(first, R.id.tv_online));

        // Tapping position 0 starts KKLiveActivity with that room's id as a long extra.
        grid.performItemClick(first, 0, 0);
        Intent room = shadowOf(kk).getNextStartedActivity();
        assertEquals(KKLiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(880177L, room.getLongExtra("roomId", 0));
        ViewGroup show = openRoom(room);
        // The stream URL is read straight from the server, through the JVM proxy that
        // TestUtil.server set, so it can be compared with what the room plays.
        HttpURLConnection given = (HttpURLConnection) new URL("http://kk.example/room?roomId=880177").openConnection();
        // The "\\A" delimiter makes next return the whole body at once.
        String stream = new JSONObject(new Scanner(given.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getString("streamUrl");
        ShadowVideoView video = shadowOf((VideoView) show.getChildAt(1));
        // The video path is set asynchronously after the room data loads.
        TestUtil.waitUntil(() -> video.getVideoPath() != null);
        assertEquals(stream, video.getVideoPath());
        assertEquals("相声小剧场", ((TextView) show.getChildAt(0)).getText().toString());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        TestUtil.server();
        KKTuiJianActivity kk = Robolectric.buildActivity(KKTuiJianActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KKTuiJianActivity.class).putExtra("ordertype", 1)).setup().get();
        final GridView grid = (GridView) kk.findViewById(R.id.gv_room);
        TestUtil.waitUntil(() -> grid.getAdapter().getCount() == 10);
        // Selecting the last of the ten rows reaches the end of the grid and loads the next page,
        // which adds two rooms.
        grid.setSelection(9);
        TestUtil.waitUntil(() -> grid.getAdapter().getCount() == 12);
    }

    @Test
    public void noRoomsShowsTheEmptyText() throws Exception {
        TestUtil.server();
        File dir = Files.createTempDirectory("kk").toFile();
        // Writes a kk.json with an empty rooms array, and the "stub.data" property below points
        // the server at this folder.
        Files.write(new File(dir, "kk.json").toPath(), "{\"pageSize\": 10, \"rooms\": []}".getBytes("UTF-8"));
        System.setProperty("stub.data", dir.getPath());
        try {
            KKTuiJianActivity kk = Robolectric.buildActivity(KKTuiJianActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), KKTuiJianActivity.class).putExtra("ordertype", 0)).setup().get();
            final TextView empty = (TextView) kk.findViewById(R.id.tv_empty);
            TestUtil.waitUntil(() -> "暂无直播".equals(empty.getText().toString()));
            assertEquals(View.VISIBLE, empty.getVisibility());
            // With no rooms the grid is hidden and the empty text takes its place.
            assertEquals(View.GONE, kk.findViewById(R.id.gv_room).getVisibility());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Clearing the property in finally returns later tests to the server's default data.
            System.clearProperty("stub.data");
        }
    }
}
