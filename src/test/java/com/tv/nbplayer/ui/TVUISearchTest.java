/*
 * Robolectric tests of the video search screen TVUISearch, opened as the qq catalogue opens it. A
 * keyword fills two pages, 精品 (page 0) and 综合 (page 1), each an XListView whose footer loads the
 * next page. The tests cover paging, its offline and last-page cases, opening results, an empty
 * keyword, a keyword with no 精品 result, and a result arriving after the screen is destroyed. Rows
 * are read through the adapter wrapped in the list's HeaderViewListAdapter. Footer clicks go
 * through the outer adapter, whose last item is the footer.
 */
package com.tv.nbplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.markmao.pulltorefresh.widget.XListView;
import com.tv.nbplayer.TestUtil;
import com.tv.nbplayer.aconline.TVOnlineActivity;
import com.ysdqbfq.taaz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TVUISearchTest {

    /** The search screen as the qq catalogue's search button opens it. */
    private static ActivityController<TVUISearch> open() {
        // TestUtil.server() runs here, so every test that calls open() has it.
        TestUtil.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVOnlineActivity.class).putExtra("EXTRA_PLATFORM", "qq");
        TVOnlineActivity online = Robolectric.buildActivity(TVOnlineActivity.class, intent).setup().get();
        online.findViewById(R.id.la_search).performClick();
        // The search screen is built from the intent that the catalogue's search button started.
        return Robolectric.buildActivity(TVUISearch.class, shadowOf(online).getNextStartedActivity()).setup();
    }

    private static void search(TVUISearch search, String keyword) {
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        // The keyword is set first, and the click on btn_search then sends it.
        search.findViewById(R.id.btn_search).performClick();
    }

    private static XListView page(TVUISearch search, int i) {
        // Pages are taken in fragment manager order: 0 for 精品, 1 for 综合.
        return (XListView) search.getSupportFragmentManager().getFragments().get(i).getView().findViewById(R.id.xlistview);
    }

    private static ListAdapter rows(XListView list) {
        // XListView wraps its adapter to add header and footer rows; unwrapping leaves only result
        // rows, so counts and positions exclude them.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static List<String> titles(XListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            titles.add(((TextView) rows(list).getView(i, null, list).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void keywordFillsBothPagesAndTheNextPage() throws Exception {
        TVUISearch search = open().get();
        search(search, "星河");
        final XListView jingpin = page(search, 0);
        final XListView zonghe = page(search, 1);
        TestUtil.waitUntil(() -> rows(jingpin).getCount() > 0 && rows(zonghe).getCount() > 0);
        assertEquals(Arrays.asList("星河远航"), titles(jingpin));
        // 综合: episodes of every platform, a self-promotion row after every fifth
        List<String> first = titles(zonghe);
        // Seven rows: five results, a self-promotion row at index 5, then the first 星河少年 episode.
        assertEquals(7, first.size());
        assertEquals(Arrays.asList("星河远航", "星河往事 第1集", "星河往事 第2集", "星河往事 第3集", "星河往事 第4集"), first.subList(0, 5));
        assertEquals("星河少年 第1集", first.get(6));

        // offline, a load-more tells and ends, and takes no page
        ConnectivityManager cm = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        for (XListView list : Arrays.asList(jingpin, zonghe)) {
            // The footer is the outer adapter's last item; offline, its click shows a toast and
            // its label stays "查看更多".
            View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
            footer.performClick();
            assertEquals("当前无网络连接!", ShadowToast.getTextOfLatestToast());
            assertEquals("查看更多", ((TextView) ((ViewGroup) footer).getChildAt(0)).getText().toString());
        }
        shadowOf(cm).setActiveNetworkInfo(net);

        zonghe.getAdapter().getView(zonghe.getAdapter().getCount() - 1, null, zonghe).performClick();
        // Back online, the next 综合 page adds two rows for nine in all; one more footer click
        // reaches the last page and only shows a toast.
        TestUtil.waitUntil(() -> rows(zonghe).getCount() == 9);
        assertEquals(Arrays.asList("星河少年 第2集", "星河少年 第3集"), titles(zonghe).subList(7, 9));
        zonghe.getAdapter().getView(zonghe.getAdapter().getCount() - 1, null, zonghe).performClick();
        TestUtil.waitUntil(() -> "亲,最后一页了!".equals(ShadowToast.getTextOfLatestToast()));

        // A 精品 row opens TVUIShowContent with the video's cvid. A 综合 row starts an intent whose
        // data is the parse address wrapping the video page URL.
        rows(jingpin).getView(0, null, jingpin).findViewById(R.id.la_content).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(TVUIShowContent.class.getName(), detail.getComponent().getClassName());
        assertEquals("qm01", detail.getStringExtra("EXTRA_CVID"));
        rows(zonghe).getView(8, null, zonghe).findViewById(R.id.la_content).performClick();
        assertEquals("http://parse.example/web?url=http://video.example/play/iqiyi/id01e3.html",
                shadowOf(search).getNextStartedActivity().getDataString());
    }

    @Test
    public void emptyKeywordSendsNothingAndNoJingpinTurnsToZonghe() throws Exception {
        TVUISearch search = open().get();
        // A keyword of only spaces counts as empty: a toast asks for a keyword, and no
        // ACTION_SEARCH broadcast is sent.
        search(search, "  ");
        assertEquals("请输入搜索关键字!", ShadowToast.getTextOfLatestToast());
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertNotEquals("com.zalmelio.nbplayer.ACTION_SEARCH", sent.getAction());
        }

        search(search, "午夜");
        final ViewPager pager = (ViewPager) search.findViewById(R.id.pager);
        final XListView zonghe = page(search, 1);
        // With no 精品 result, the pager turns to page 1 and a toast points to 综合.
        TestUtil.waitUntil(() -> pager.getCurrentItem() == 1 && rows(zonghe).getCount() > 0);
        assertEquals("没有搜索到精品视频,请查看综合搜索!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(page(search, 0)).getCount());
        assertEquals(Arrays.asList("午夜列车"), titles(zonghe));
    }

    @Test
    public void resultArrivingAfterLeavingStillTells() throws Exception {
        ActivityController<TVUISearch> search = open();
        // The socket is bound but never accepts, so a request through the proxy at its port gets
        // no answer until the socket closes at the end of this block.
        try (ServerSocket slow = new ServerSocket(0)) { // the network answers (fails) only once the screen is gone
            System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));
            search(search.get(), "午夜");
            shadowOf(Looper.getMainLooper()).idle();
            search.pause().stop().destroy();
        }
        // The server is restored for later requests; the toast from the failed result is still
        // expected after destroy.
        TestUtil.server();
        TestUtil.waitUntil(() -> "没有搜索到精品视频,请查看综合搜索!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
