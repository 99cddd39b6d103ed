/*
 * Saves two favourites by opening TVUIShowContent and tapping 收藏, then checks that
 * TVFavoriteActivity lists them newest first. It also checks that a row opens the album at its
 * first episode and that clearing empties both the database and the screen. The favourite helper
 * writes through the player, and the test reads back through DBHelper.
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
import com.tv.nbplayer.db.DBHelper;
import com.tv.nbplayer.ui.TVUIShowContent;
import com.ysdqbfq.taaz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TVFavoriteActivityTest {

    /** Opens the player and taps 收藏 once it plays (the player writes the favourite row). */
    private static void favourite(Intent intent) throws Exception {
        // setClass retargets whatever Intent is passed, and every call adds the online type and
        // platform qq.
        ActivityController<TVUIShowContent> controller = Robolectric.buildActivity(TVUIShowContent.class,
                intent.setClass(RuntimeEnvironment.getApplication(), TVUIShowContent.class)
                        .putExtra("EXTRA_TYPE", "TYPE_ONLINE").putExtra("EXTRA_PLATFORM", "qq")).setup();
        VideoView video = controller.get().findViewById(R.id.vv_video);
        // Waiting for a video path means the player has loaded the item before 收藏 is tapped.
        TestUtil.waitUntil(() -> shadowOf(video).getVideoPath() != null);
        controller.get().findViewById(R.id.tv_favorite).performClick();
        // The player is fully torn down before the next one is built.
        controller.pause().stop().destroy();
        Thread.sleep(5);
    }

    private static String name(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listsNewestFirstOpensAndClears() throws Exception {
        TestUtil.server();
        // Clearing the static DBHelper instance makes getInstance build a new helper instead of
        // reusing one from an earlier test.
        DBHelper.dbHelper = null;
        Application app = RuntimeEnvironment.getApplication();
        // an album as QQShowAdapter opens it, then a single video as ZongheAdapter opens it
        favourite(new Intent().putExtra("EXTRA_CVID", "qt02").putExtra("EXTRA_VID", "").putExtra("EXTRA_TITLE", "长河落日"));
        // Saved after the album, so as the newest favourite it is listed at row 0.
        favourite(new Intent().putExtra("EXTRA_CVID", "").putExtra("EXTRA_VID", "qm01e1").putExtra("EXTRA_TITLE", "星河远航"));

        TVFavoriteActivity favorites = Robolectric.buildActivity(TVFavoriteActivity.class).setup().get();
        ListView list = favorites.findViewById(R.id.gridView);
        TestUtil.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("星河远航", name(list, 0, R.id.tv_name));
        assertEquals("长河落日", name(list, 1, R.id.tv_name));
        // The album row shows the episode label 第1集, with a trailing space.
        assertEquals("第1集 ", name(list, 1, R.id.tv_dijiji));

        list.getAdapter().getView(1, null, list).performClick();
        Intent open = shadowOf(favorites).getNextStartedActivity();
        assertEquals(TVUIShowContent.class.getName(), open.getComponent().getClassName());
        assertEquals("qt02", open.getStringExtra("EXTRA_CVID"));
        // The album was saved with an empty vid, yet opening it sends qt02e1, the album's first
        // episode.
        assertEquals("qt02e1", open.getStringExtra("EXTRA_VID"));

        View delete = favorites.findViewById(R.id.la_more);
        delete.performClick();
        // Clearing goes la_more, then la_delete in the popup, then the dialog's positive button.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.la_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the posted UI update that swaps the list for the empty view.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DBHelper.getInstance(app).queryFavoriteBeans().isEmpty());
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // A second clear on an empty list shows the toast instead of a dialog.
        delete.performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.la_delete).performClick();
        assertEquals("收藏记录已经是空的了!", ShadowToast.getTextOfLatestToast());
    }
}
