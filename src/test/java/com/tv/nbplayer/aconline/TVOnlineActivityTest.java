/*
 * Drives the online-browsing screens through Robolectric: a platform tile's click yields an
 * Intent, which is replayed into a new TVOnlineActivity. The first tab fragment's RecyclerView is
 * polled until it has rows, then read by binding each row by hand. The tests check the title and
 * tabs, paging with the network switched off and on through the ConnectivityManager shadow, the
 * detail Intent's extras, a category switch from the sliding menu, an episode list that opens the
 * browser, and a tile with no image. The helpers share no state.
 */
package com.tv.nbplayer.aconline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tv.nbplayer.TestUtil;
import com.tv.nbplayer.activity.PlatformAdapter;
import com.tv.nbplayer.activity.TVPlatformActivity;
import com.tv.nbplayer.bean.ADVideoDataListBean;
import com.tv.nbplayer.bean.PlatformBean;
import com.tv.nbplayer.swiperecyclerview.SwipeRecyclerView;
import com.tv.nbplayer.ui.TVUIShowContent;
import com.tv.nbplayer.ui.adapter.QQShowAdapter;
import com.ysdqbfq.taaz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TVOnlineActivityTest {

    /** Taps the platform grid's tile and starts the screen it asks for. */
    private static TVOnlineActivity openTile(int tile) {
        // Each test that builds these screens calls TestUtil.server() before any activity is set
        // up.
        TestUtil.server();
        TVPlatformActivity platforms = Robolectric.buildActivity(TVPlatformActivity.class).setup().get();
        GridView grid = (GridView) platforms.findViewById(R.id.gridView);
        // The tile's view comes from the adapter with no view to recycle, so the click is sent to
        // its la_content child, whose listener starts the next screen.
        grid.getAdapter().getView(tile, null, grid).findViewById(R.id.la_content).performClick();
        // The shadow records the Intent the click asked for, and it is replayed into a fresh
        // TVOnlineActivity so the extras reach it as in a real launch.
        Intent intent = shadowOf(platforms).getNextStartedActivity();
        return Robolectric.buildActivity(TVOnlineActivity.class, intent).setup().get();
    }

    /** The first tab's grid once it has rows. */
    private static RecyclerView firstGrid(final TVOnlineActivity online) throws Exception {
        // Fragments appear only after the tabs load, so the list is polled first; calling get(0)
        // on an empty list would throw.
        TestUtil.waitUntil(() -> !online.getSupportFragmentManager().getFragments().isEmpty());
        Fragment page = online.getSupportFragmentManager().getFragments().get(0);
        // SwipeRecyclerView wraps the RecyclerView that actually holds the adapter.
        final RecyclerView grid = ((SwipeRecyclerView) page.getView().findViewById(R.id.result_grid)).getRecyclerView();
        // Rows arrive asynchronously, and waiting for a nonzero count makes callers read page 0
        // instead of an empty adapter.
        TestUtil.waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        return grid;
    }

    /** Waits, without running the main looper, until a worker posts to it. */
    private static void waitForPost() throws Exception {
        // Polls every 10 ms for at most 1500 rounds, about 15 seconds, and stops as soon as the
        // main looper has a queued message. The message is never run, so the caller can inspect
        // state before the post lands. If nothing is posted, it returns silently when the rounds
        // run out.
        for (int i = 0; i < 1500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
    }

    /**
     * Builds a new holder for position i instead of reading a laid-out child, so any position can
     * be read whether or not it is on screen. Passing the item's view type gives ad rows their own
     * layout.
     */
    private static View row(RecyclerView grid, int i) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /**
     * Reads tv_name from every row, the self-promotion row included.
     */
    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(grid, i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void tileOpensFilledGridAndItsNextPage() throws Exception {
        // Tile 0 is the platform whose screen is titled 电影.
        TVOnlineActivity online = openTile(0);
        assertEquals("电影", ((TextView) online.findViewById(R.id.tv_title)).getText().toString());
        final ViewPager pager = (ViewPager) online.findViewById(R.id.pager);
        // The tabs load asynchronously; at least three are needed for getPageTitle(2) to be in
        // range.
        TestUtil.waitUntil(() -> pager.getAdapter().getCount() > 2);
        assertEquals("高分", pager.getAdapter().getPageTitle(2));
        final RecyclerView grid = firstGrid(online);
        // page 0 of 最新 (newest first), a self-promotion row after every fifth
        List<String> first = names(grid);
        // Seven rows: five titles at indices 0 to 4, the self-promotion row at 5, and 夏日回声 at 6.
        assertEquals(7, first.size());
        assertEquals(Arrays.asList("山海之间", "雪线之上", "星河远航", "追光者", "老街的猫"), first.subList(0, 5));
        assertEquals(View.VISIBLE, row(grid, 5).findViewById(R.id.ad_log).getVisibility());
        assertEquals("夏日回声", first.get(6));

        // offline, a load-more tells and ends; back online the next one loads
        ConnectivityManager cm = (ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With the active network info set to null the app sees no connection; the original
        // NetworkInfo is kept in net so it can be restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Scrolling far past the end asks for the next page, but while offline this only shows the
        // toast.
        grid.smoothScrollBy(0, 5000);
        TestUtil.waitUntil(() -> "当前无网络连接!".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(cm).setActiveNetworkInfo(net);
        // Moving off the end first means the next scroll reaches the end again and asks for the
        // next page.
        grid.scrollBy(0, -100);
        grid.smoothScrollBy(0, 5000);
        // Eight rows: the seven of page 0 plus the one row of page 1.
        TestUtil.waitUntil(() -> grid.getAdapter().getItemCount() == 8);
        assertEquals("纸飞机", names(grid).get(7));
        // The latest toast is still the offline one, so the successful load posted no toast of its
        // own.
        assertEquals("当前无网络连接!", ShadowToast.getTextOfLatestToast());
        grid.smoothScrollBy(0, 5000);
        // A third scroll to the end finds no further page, and the count stays at 8.
        TestUtil.waitUntil(() -> "已经是最后一页了哦!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8, grid.getAdapter().getItemCount());

        // Row 0 is 山海之间; its click sends album id qm07 and platform qq to TVUIShowContent.
        row(grid, 0).findViewById(R.id.la_content).performClick();
        Intent detail = shadowOf(online).getNextStartedActivity();
        assertEquals(TVUIShowContent.class.getName(), detail.getComponent().getClassName());
        assertEquals("qm07", detail.getStringExtra("EXTRA_CVID"));
        assertEquals("qq", detail.getStringExtra("EXTRA_PLATFORM"));

        // a template ad row spans the grid and is as high as its ad
        ADVideoDataListBean ad = new ADVideoDataListBean();
        // After addAlbums, row 0 is bound from this gdtmb bean, and its height comes out as
        // WRAP_CONTENT.
        ad.setType("gdtmb");
        ((QQShowAdapter) grid.getAdapter()).addAlbums(Arrays.asList(ad), false);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, row(grid, 0).getLayoutParams().height);
    }

    @Test
    public void otherCategoryReloadsTabsAndEmptyOneShowsEmptyText() throws Exception {
        final TVOnlineActivity online = openTile(0);
        // Waiting for the first category's rows means the switch starts from a fully loaded
        // screen.
        firstGrid(online);
        // la_menu opens the sliding menu, whose list holds the categories.
        online.findViewById(R.id.la_menu).performClick();
        ListView menu = (ListView) online.getSlidingMenu().findViewById(R.id.lv_sliding);
        // a second pick while the first one's tabs load: only the second one's tabs show
        menu.getAdapter().getView(2, null, menu).findViewById(R.id.content).performClick();
        // The category at position 3 is picked right after position 2, while position 2's tabs are
        // still loading.
        menu.getAdapter().getView(3, null, menu).findViewById(R.id.content).performClick();
        assertEquals("动漫", ((TextView) online.findViewById(R.id.tv_title)).getText().toString());
        final ViewPager pager = (ViewPager) online.findViewById(R.id.pager);
        // Requiring exactly three tabs with 完结 third shows that only the second pick's tabs remain
        // and none from the first were mixed in.
        TestUtil.waitUntil(() -> pager.getAdapter().getCount() == 3 && "完结".equals(pager.getAdapter().getPageTitle(2)));
        // Every fragment is scanned because the test does not fix which tab is the empty one.
        // Fragments without a view are skipped, and contentEquals is used because getText returns
        // a CharSequence.
        TestUtil.waitUntil(() -> {
            for (Fragment f : online.getSupportFragmentManager().getFragments()) {
                TextView empty = f.getView() == null ? null : (TextView) f.getView().findViewById(R.id.empty);
                if (empty != null && empty.getVisibility() == View.VISIBLE
                        && "对不起，暂时没找到可供播放的影片..".contentEquals(empty.getText())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void webPlayedTitleListsEpisodesThatOpenTheBrowser() throws Exception {
        // Tile 2 is the platform whose titles are played on the web, so a row click goes to
        // VideoListActivity instead of the player.
        TVOnlineActivity online = openTile(2);
        RecyclerView grid = firstGrid(online);
        row(grid, 0).findViewById(R.id.la_content).performClick();
        Intent intent = shadowOf(online).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is only created, so the episode load can start while the rest of the
        // lifecycle has not run yet.
        ActivityController<VideoListActivity> controller = Robolectric.buildActivity(VideoListActivity.class, intent).create();
        final ListView list = (ListView) controller.get().findViewById(R.id.lv_local);
        // the loaded episodes reach the adapter's list only on the UI thread, which tells the list
        waitForPost();
        // Before the worker's post runs, the ListView's count still matches the adapter's; the
        // adapter's list changes only on the UI thread.
        assertEquals(list.getCount(), list.getAdapter().getCount());
        // Running the remaining lifecycle steps lets the looper deliver the post, after which the
        // list holds one episode.
        VideoListActivity episodes = controller.start().postCreate(null).resume().visible().get();
        TestUtil.waitUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("海边小镇", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        row.findViewById(R.id.la_content).performClick();
        Intent browser = shadowOf(episodes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser URL is the parse prefix followed by the episode's page URL.
        assertEquals("http://parse.example/web?url=http://video.example/play/iqiyi/im01e1.html", browser.getDataString());
    }

    @Test
    public void tileWithoutImageShowsItsName() {
        TestUtil.server();
        TVPlatformActivity platforms = Robolectric.buildActivity(TVPlatformActivity.class).setup().get();
        GridView grid = (GridView) platforms.findViewById(R.id.gridView);
        // An adapter over a single PlatformBean with null image fields shows the name text
        // instead.
        View tile = new PlatformAdapter(platforms, Arrays.asList(new PlatformBean("无图", null, null))).getView(0, null, grid);
        assertEquals("无图", ((TextView) tile.findViewById(R.id.tv_name)).getText().toString());
    }
}
