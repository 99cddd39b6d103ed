/*
 * Robolectric tests of app start-up and of the main tabbed screen. Starting the app launches
 * DownLoadService, and the main screen opens on tab "ONE" showing TVPlatformActivity; its radio
 * buttons swap the tab content. Channel switches in AppConfig.configBean hide some radio buttons,
 * and each launcher entry of the package opens its own screen. Each test calls TestUtil.server()
 * before building any screen. Tests that build TVMainActivity end in waitForUpdate, so the config
 * fetch started on resume finishes inside the test that started it.
 */
package com.tv.nbplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tv.nbplayer.TestUtil;
import com.tv.nbplayer.aclocal.TVLocalActivity;
import com.tv.nbplayer.aconline.DownLoadService;
import com.tv.nbplayer.live.TVLiveActivity;
import com.tv.nbplayer.live.TVNewLiveActivity;
import com.tv.nbplayer.utils.AppConfig;
import com.ysdqbfq.taaz.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TVMainActivityTest {

    /**
     * Returns the class named by the content intent of the current tab spec, which tells a test
     * which activity the selected tab shows.
     */
    private static String tabClass(ShadowTabHost tabs) {
        return shadowOf(tabs.getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName();
    }

    /** Each resume of the main screen fetches the config; its last step offers the served new version. */
    private static void waitForUpdate() throws Exception {
        // Blocks until Robolectric has recorded a shown alert dialog, the dialog that ends the
        // config fetch.
        TestUtil.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void startShowsTabsAndSwitches() throws Exception {
        TestUtil.server();
        Application app = RuntimeEnvironment.getApplication();
        // The application has already started DownLoadService during its own start, before any
        // activity is built, and the channel read into AppConfig is "official".
        assertTrue(app instanceof PlayerApp);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
        assertEquals("official", AppConfig.Channel);

        TVMainActivity main = Robolectric.buildActivity(TVMainActivity.class).setup().get();
        ShadowTabHost tabs = shadowOf(main.getTabHost());
        assertEquals("ONE", main.getTabHost().getCurrentTabTag());
        assertEquals(TVPlatformActivity.class.getName(), tabClass(tabs));
        // a download broadcast, even one with no extras, is relayed to the download service
        app.sendBroadcast(new Intent("com.zalmelio.nbplayer.ACTION_DOWNLOAD"));
        // Idling the main looper delivers the broadcast to its receiver, whose relay then appears
        // as the next started service.
        shadowOf(Looper.getMainLooper()).idle();
        service = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
        // The default of -1 is returned only when the extra is absent, so 0 shows that the relay
        // put a type of 0 into the intent.
        assertEquals(0, service.getIntExtra("EXTRA_TYPE", -1));

        ((RadioButton) main.findViewById(R.id.radio_new)).setChecked(true);
        // Checking radio_new switches the tab host to tag "TWO", whose content is TVLocalActivity;
        // checking radio_all then shows TVAboutActivity.
        assertEquals("TWO", main.getTabHost().getCurrentTabTag());
        assertEquals(TVLocalActivity.class.getName(), tabClass(tabs));
        ((RadioButton) main.findViewById(R.id.radio_all)).setChecked(true);
        assertEquals(TVAboutActivity.class.getName(), tabClass(tabs));
        waitForUpdate();
    }

    @Test
    public void switchedOffTabsAreHidden() throws Exception {
        TestUtil.server();
        // Both switches are given "official", the channel asserted in the first test. The live and
        // cpuweb buttons are hidden, while radio_hot stays visible and the start tab does not
        // change.
        AppConfig.configBean.nomeinvchannel = "official";
        AppConfig.configBean.nocpuadchannel = "official";
        TVMainActivity main = Robolectric.buildActivity(TVMainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.radio_live).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.radio_cpuweb).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.radio_hot).getVisibility());
        assertEquals("ONE", main.getTabHost().getCurrentTabTag());
        waitForUpdate();
    }

    @Test
    public void eachLauncherEntryOpensItsScreen() throws Exception {
        TestUtil.server();
        // the live pages are static: clear them so that the wait below waits for this screen's own load
        ((List<?>) ReflectionHelpers.getStaticField(TVNewLiveActivity.class, "CONTENT")).clear();
        Application app = RuntimeEnvironment.getApplication();
        // The launcher query is limited to this package, so the entries are only its own launcher
        // activities; exactly three are expected, in any order.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> entries = app.getPackageManager().queryIntentActivities(launcher, 0);
        List<String> names = Arrays.asList(TVMainActivity.class.getName(), TVNewLiveActivity.class.getName(), TVLiveActivity.class.getName());
        String[] titles = { null, "直播", "CNTV频道" };
        assertEquals(names.size(), entries.size());
        for (ResolveInfo entry : entries) {
            // Each entry is matched to its index in names, which also selects its expected title;
            // the main screen has no title to check and must open on tab "ONE" instead.
            int i = names.indexOf(entry.activityInfo.name);
            Intent intent = new Intent(launcher).setClassName(app, names.get(i));
            // Each screen is built with the launcher intent pointed at its own class, the way a
            // launch from the home screen would deliver it.
            Activity screen = Robolectric.buildActivity(Class.forName(names.get(i)).asSubclass(Activity.class), intent).setup().get();
            if (titles[i] == null) {
                assertEquals("ONE", ((TVMainActivity) screen).getTabHost().getCurrentTabTag());
                waitForUpdate();
            } else {
                assertEquals(titles[i], ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
                ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
                // Both live screens are done once their pager holds three pages.
                TestUtil.waitUntil(() -> pager.getAdapter().getCount() == 3);
            }
        }
    }
}
