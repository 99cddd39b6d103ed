/*
 * Plays a local file and an online video in TVUIShowContent, each leaving a history row, then
 * checks that TVHistoryActivity lists them newest first with the saved position. It checks that
 * replaying a row resumes at that position, that a long press deletes one row, and that the menu
 * clears the rest. The play helper writes through the player, and the test reads back through
 * DBHelper.
 */
package com.tv.nbplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.tv.nbplayer.TestUtil;
import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.db.DBHelper;
import com.tv.nbplayer.ui.TVUIShowContent;
import com.tv.nbplayer.utils.FileUtils;
import com.ysdqbfq.taaz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TVHistoryActivityTest {

    /** Opens the player, waits for playback, moves to msec and leaves (the player writes the history row). */
    private static VideoView play(Intent intent, int msec) throws Exception {
        // The Intent must already target TVUIShowContent, because this helper does not set the
        // class.
        ActivityController<TVUIShowContent> controller = Robolectric.buildActivity(TVUIShowContent.class, intent).setup();
        VideoView video = controller.get().findViewById(R.id.vv_video);
        TestUtil.waitUntil(() -> shadowOf(video).getVideoPath() != null);
        // Seeking before teardown makes the saved history position msec.
        video.seekTo(msec);
        controller.pause().stop().destroy();
        Thread.sleep(5);
        // The VideoView is returned so the caller can read the path it played.
        return video;
    }

    private static View row(ListView list, int position) {
        // Idling lets the ListView lay out its children, because getChildAt only returns rows that
        // are laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position);
    }

    @Test
    public void listsNewestFirstReplaysAndClears() throws Exception {
        TestUtil.server();
        DBHelper.dbHelper = null;
        Application app = RuntimeEnvironment.getApplication();
        File film = new File(app.getFilesDir(), "film.mp4");
        // An empty file is enough here, since FileUtils builds the DownloadInfo from its path.
        film.createNewFile();
        // a local file as LocalAdapter opens it, then a single video as ZongheAdapter opens it
        DownloadInfo local = FileUtils.getVideoInfo(film.getPath(), "");
        // The extras mirror the ones used when the local file is opened from the list, with
        // position 0.
        play(new Intent(app, TVUIShowContent.class).putExtra("EXTRA_DATA", local).putExtra("EXTRA_TYPE", "TYPE_LOCAL")
                .putExtra("EXTRA_CVID", local.getCid()).putExtra("EXTRA_VID", local.getVid())
                .putExtra("EXTRA_TITLE", local.getName_cid()).putExtra("EXTRA_PLATFORM", local.getPlatform()), 0);
        // The online video is left at 20000 ms, making it the newer row.
        play(new Intent(app, TVUIShowContent.class).putExtra("EXTRA_CVID", "").putExtra("EXTRA_VID", "qm01e1")
                .putExtra("EXTRA_TITLE", "星河远航").putExtra("EXTRA_TYPE", "TYPE_ONLINE").putExtra("EXTRA_PLATFORM", "qq"), 20000);

        TVHistoryActivity history = Robolectric.buildActivity(TVHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.gridView);
        TestUtil.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("星河远航", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        // 20000 ms shows as 00:00:20 against the video's 00:10:00 length.
        assertEquals("00:00:20/00:10:00", ((TextView) row(list, 0).findViewById(R.id.tv_text)).getText().toString());
        assertEquals("film.mp4", ((TextView) row(list, 1).findViewById(R.id.tv_name)).getText().toString());

        row(list, 0).performClick();
        Intent online = shadowOf(history).getNextStartedActivity();
        // The progress extra is in seconds: 20000 ms divided by 1000 gives 20.
        assertEquals(20, online.getIntExtra("EXTRA_PROGRESS", -1));
        VideoView video = Robolectric.buildActivity(TVUIShowContent.class, online).setup().get().findViewById(R.id.vv_video);
        TestUtil.waitUntil(() -> "http://media.example/v/qm01e1/1.mp4?q=1".equals(shadowOf(video).getVideoPath()));
        // Replaying resumes at 20 × 1000 = 20000 ms.
        assertEquals(20000, video.getCurrentPosition());
        row(list, 1).performClick();
        Intent file = shadowOf(history).getNextStartedActivity();
        // The local row's Intent is played as is, and the path it plays is the file's own.
        assertEquals(film.getPath(), shadowOf(play(file, 0)).getVideoPath());

        // A long press with a confirmed dialog deletes only that row, leaving one history row.
        row(list, 1).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, DBHelper.getInstance(app).queryHistoryBeans().size());

        // Clearing from the la_more menu removes the remaining row and shows the empty view in
        // place of the list.
        history.findViewById(R.id.la_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.la_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DBHelper.getInstance(app).queryHistoryBeans().isEmpty());
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}
