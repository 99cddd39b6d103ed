/*
 * Exercises ADControl and AppConfig under Robolectric: the remote config update per channel, the
 * new-version dialog and APK install, the rating prompt, the self-promotion banner, the exit
 * prompt and the positional-ad fallback. Dialogs are read through ShadowAlertDialog, and started
 * activities through the activity's shadow. setUp resets the static state these tests touch, so
 * that each test starts from the same point.
 */
package com.tv.nbplayer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv.nbplayer.TestUtil;
import com.tv.nbplayer.downloadAPK.download.DownLoaderAPK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ADControlTest {
    private Activity activity;

    @Before
    public void setUp() {
        TestUtil.server();
        ShadowAlertDialog.reset();
        // Cleared so that the rating prompt is offered again in each test.
        ADControl.ISGiveHaoping = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // FileProvider caches its roots per authority; each Robolectric test has a new data dir
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Presses the positive button, then runs the main looper so that whatever the click posts has
     * happened before the test checks.
     */
    private static void click(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateAppliesAndStoresServedConfigWithoutUpdateForSwitchedOffChannel() throws Exception {
        // The meinv switch starts on for this channel, which makes its change after the update
        // visible.
        AppConfig.Channel = "huawei";
        assertTrue(AppConfig.isShowMeinv());
        ADControl.update(activity);
        // the config is applied first and stored after
        TestUtil.waitUntil(() -> !AppConfig.isShowMeinv() && new File(activity.getFilesDir(), "config.json").length() > 0);
        assertTrue(AppConfig.isChannelIn(AppConfig.configBean.nohaoping));
        // No update dialog appears for this channel.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        AppConfig.configBean = new ConfigBean();
        // A fresh ConfigBean followed by InitLocal reads config.json back. The switch being off
        // then proves the stored values were loaded.
        AppConfig.InitLocal(activity);
        assertFalse("stored config is loaded again", AppConfig.isShowMeinv());
    }

    @Test
    public void updateOffersNewVersionAndInstallsDownloadedApk() throws Exception {
        AppConfig.Channel = "official";
        // An old version code makes the served version newer, so the dialog appears on the
        // official channel.
        AppConfig.versioncode = "1";
        ADControl.update(activity);
        TestUtil.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        // Confirming replaces the prompt with a download progress dialog.
        click(dialog);
        assertEquals("正在下载 NB视频", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The install intent is started only once the APK download has finished.
        TestUtil.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // getApkFile derives the local file from the URL; the downloaded file must hold all 65536
        // bytes.
        assertEquals(65536, DownLoaderAPK.getApkFile(activity, "http://apk.example/nbplayer-2.apk").length());
    }

    @Test
    public void ratingOpensStoreAndIsNotAskedAgain() {
        ADControl.homeGet5Score(activity);
        // Confirming opens the store page for this package and records ISGiveHaoping in the
        // userinfo preferences.
        click(ShadowAlertDialog.getLatestAlertDialog());
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
        assertTrue(activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getBoolean("ISGiveHaoping", false));

        ShadowAlertDialog.reset();
        // Once rated, a second call shows no dialog.
        ADControl.homeGet5Score(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void selfBannerOpensInstalledApp() throws Exception {
        LinearLayout banner = new LinearLayout(activity);
        ADControl.addAd(banner, activity);
        // The ad's name is the text of child 1. Which of the two self ads is shown varies, so
        // either name is accepted.
        String shown = ((TextView) banner.getChildAt(1)).getText().toString();
        assertTrue(shown.startsWith(AppConfig.selfAdBeans.get(0).getAd_name()) || shown.startsWith(AppConfig.selfAdBeans.get(1).getAd_name()));


        // Every self-ad package is registered as installed with a launcher activity, so the click
        // resolves to a launch intent whichever ad was shown.
        for (int i = 0; i < AppConfig.selfAdBeans.size(); i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = AppConfig.selfAdBeans.get(i).getAd_packagename();
            shadowOf(activity.getPackageManager()).installPackage(info);
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(info.packageName);
            ResolveInfo resolve = new ResolveInfo();
            resolve.activityInfo = new ActivityInfo();
            resolve.activityInfo.packageName = info.packageName;
            resolve.activityInfo.name = info.packageName + ".Main";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launch, resolve);
        }
        banner.performClick();
        assertEquals(Intent.ACTION_MAIN, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void bannerIsHiddenWhenSwitchedOffAndExitPromptFinishes() {
        // An empty bannertype switches the banner off, so addAd adds no views.
        AppConfig.configBean.bannertype = "";
        LinearLayout banner = new LinearLayout(activity);
        ADControl.addAd(banner, activity);
        assertEquals(0, banner.getChildCount());

        ADControl.ShowTPAD(activity);
        // Confirming the exit prompt finishes the activity.
        click(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void posAdAsksGdtForTheConfiguredKindAndHandsOnNoAd() {
        AppConfig.configBean.ad_pos_idMap.put("posid", "2000000001");
        final List<String> calls = new ArrayList<String>();
        // The proxy listener records each call's method name and its first argument.
        PosAdListener listener = (PosAdListener) Proxy.newProxyInstance(PosAdListener.class.getClassLoader(),
                new Class<?>[]{PosAdListener.class}, (proxy, method, args) -> calls.add(method.getName() + " " + args[0]));
        for (String kind : new String[]{"gdt", "gdtmb"}) {
            AppConfig.configBean.postype = kind;
            ADControl.ShowPosAd(activity, listener);
        }
        // Both gdt and gdtmb have no ad to serve, so each hands on to onAdFailed once with a
        // message that names the configured posid.
        assertEquals(Arrays.asList("onAdFailed 没有广告 (2000000001)", "onAdFailed 没有广告 (2000000001)"), calls);
    }
}
