/*
 * Drives the app's prompts and ad slots from the configuration held in AppConfig. update hands the
 * online config fetch to SERVICE and stores the result through AppConfig.saveConfig, then posts
 * showUpdate through HANDLER, which offers an upgrade dialog when the configured versioncode is
 * higher than the local one. The other methods show a rating prompt, an exit confirmation and a
 * rotating self-promotion banner, and request GDT native or template ads; each is gated by channel
 * lists in AppConfig.configBean. The live-source helpers compare a version stored in the
 * "userinfo" preferences with publicConfigBean.videosourceVersion.
 */
package com.tv.nbplayer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.tv.nbplayer.activity.PlayerApp;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.downloadAPK.download.ADBean;
import com.tv.nbplayer.downloadAPK.download.DownLoaderAPK;
import com.ysdqbfq.taaz.R;

import java.io.File;
import java.util.List;

/**
 * 广告、好评、升级控制
 */
public class ADControl implements IData {
    /**
     * Checked by homeGet5Score: while it is false the rating dialog is offered on every call.
     * Nothing in this class sets it.
     */
    public static boolean ISGiveHaoping = false;
    /**
     * Grows by one on each banner that addAd builds and is taken modulo the current list size, so
     * successive banners cycle through selfAdBeans. It is never reset when the list is replaced.
     */
    private static int bannerIndex = 0;
    /**
     * Filled with AppConfig.Channel and then AppConfig.versioncode, in that order.
     */
    private static final String CONFIG_URL = "http://config.example/app/config?channel=%s&version=%s";

    /**
     * 拉取在线配置，保存并应用；有新版本时提示升级
     */
    public static void update(final Activity activity) {
        // The application context is used for writing the config file, while the activity is still
        // captured for the dialog posted later.
        final Context context = activity.getApplicationContext();
        SERVICE.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed request or bad JSON is only logged. saveConfig applies and stores
                    // the text only when it parses with a config section, so otherwise the
                    // previously loaded config stays in effect.
                    String json = new HttpUtil().getJson(String.format(CONFIG_URL, AppConfig.Channel, AppConfig.versioncode));
                    AppConfig.saveConfig(context, json);
                } catch (Exception e) {
                    Logger.error(e);
                }
                // This runs even when the fetch failed, so the update check then uses whatever
                // config is already loaded. The dialog is built through HANDLER rather than on the
                // worker.
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        showUpdate(activity);
                    }
                });
            }
        });
    }

    private static void showUpdate(final Activity activity) {
        final UpdateBean update = AppConfig.configBean.updatemsg;
        // Example: a remote versioncode of 12 against a local "11" gives 12 > 11, so the dialog
        // shows. A local value that does not parse counts as 0, so any positive remote code
        // prompts.
        if (activity.isFinishing() || update == null || AppConfig.isChannelIn(AppConfig.configBean.noupdatechannel)
                || update.versioncode <= parseInt(AppConfig.versioncode)) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle("发现新版本").setMessage(update.msg)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownLoaderAPK.getInstance().downLoadAPK(activity, update.url, activity.getString(R.string.app_name));
                    }
                }).setNegativeButton("以后再说", null).show();
    }

    /**
     * Integer.parseInt throws for null, empty or non-numeric text, and all of these become 0.
     */
    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 请用户给应用好评，直到好评过
     */
    public static void homeGet5Score(final Activity activity) {
        // There is no per-session limit, so callers decide how often this runs. Channels listed in
        // nohaoping never see it.
        if (ISGiveHaoping || AppConfig.isChannelIn(AppConfig.configBean.nohaoping)) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle("给个好评").setMessage("喜欢的话请给我们一个五星好评吧！")
                .setPositiveButton("去好评", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PackageUtil.giveHaoping(activity);
                    }
                }).setNegativeButton("以后再说", null).show();
    }

    /**
     * 横幅广告：自有推广（图片+名称，点击打开）
     */
    public static void addAd(LinearLayout layout, final Activity activity) {
        // A null container is ignored and nothing is built.
        if (layout == null) {
            return;
        }
        // Clears the previous banner first, so repeated calls replace the views instead of
        // stacking them.
        layout.removeAllViews();
        // The banner shows only when bannertype is exactly "self" and promotions exist. The empty
        // check also keeps the modulo below from dividing by zero.
        if (AppConfig.isChannelIn(AppConfig.configBean.noadbannerchannel) || !"self".equals(AppConfig.configBean.bannertype)
                || AppConfig.selfAdBeans.isEmpty()) {
            layout.setVisibility(View.GONE);
            return;
        }
        // Example: with 3 promotions, four calls pick indexes 0, 1, 2 and then 0 again.
        final ADBean ad = AppConfig.selfAdBeans.get(bannerIndex++ % AppConfig.selfAdBeans.size());
        // Converts 48 dp to pixels, so at density 2.0 the icon is 96×96 px.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        SimpleDraweeView image = new SimpleDraweeView(activity);
        image.setImageURI(ad.getAd_thumbnail());
        layout.addView(image, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(activity);
        name.setText(ad.getAd_name() + "  " + ad.getAd_description());
        // A width of 0 with weight 1 makes the text take all the width left beside the icon.
        layout.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.setVisibility(View.VISIBLE);
        // The whole row is the click target, and the click is tagged with the source "banner".
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.openAD(activity, ad, "banner");
            }
        });
    }

    /**
     * 返回键的退出提示
     */
    public static void ShowTPAD(final Activity activity) {
        new AlertDialog.Builder(activity).setMessage("确定要退出吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        (activity.getParent() != null ? activity.getParent() : activity).finish();
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * 直播地址是否需要重新下载：本地没有，或版本与配置不同
     */
    public static boolean isLiveUrlUpdate(Activity activity) {
        // This is null before the first successful download is recorded.
        String version = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("liveVersion", null);
        // A re-download is needed if the cached file is missing or the versions differ. A null
        // stored version never equals the config value, so the first run always downloads.
        return !new File(DEFAULT_FILES_CACHE + "vedioaddr.xml").exists()
                || !AppConfig.publicConfigBean.videosourceVersion.equals(version);
    }

    /**
     * Call this after the live list has been saved, so that isLiveUrlUpdate returns false until
     * the config version changes. commit writes synchronously.
     */
    public static void updateLiveVersion() {
        PlayerApp.getContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putString("liveVersion", AppConfig.publicConfigBean.videosourceVersion).commit();
    }

    /**
     * 按配置的列表广告类型（gdt 原生 / gdtmb 模板）和 id 向广点通请求广告
     */
    public static void ShowPosAd(Context context, final PosAdListener listener) {
        // The app id and position id come from the "appid" and "posid" entries of ad_pos_idMap.
        String appId = AppConfig.configBean.ad_pos_idMap.get("appid");
        String posId = AppConfig.configBean.ad_pos_idMap.get("posid");
        // Only "gdtmb" selects template ads. Any other value, including the "" returned when list
        // ads are off for the channel, takes the native path.
        if ("gdtmb".equals(AppConfig.getPOSType())) {
            // Asks for 10 ads. Template results go to onModelADLoaded and native results to
            // onCustomADLoaded, and both paths report failure through onAdFailed.
            new NativeExpressAD(context, appId, posId, new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onADLoaded(List<NativeExpressADView> ads) {
                    listener.onModelADLoaded(ads);
                }

                @Override
                public void onNoAD(String error) {
                    listener.onAdFailed(error);
                }
            }).loadAD(10);
        } else {
            new NativeMediaAD(context, appId, posId, new NativeMediaAD.NativeMediaADListener() {
                @Override
                public void onADLoaded(List<NativeMediaADData> ads) {
                    listener.onCustomADLoaded(ads);
                }

                @Override
                public void onNoAD(String error) {
                    listener.onAdFailed(error);
                }
            }).loadAD(10);
        }
    }
}
