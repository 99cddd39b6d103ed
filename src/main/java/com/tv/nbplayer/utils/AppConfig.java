/*
 * Holds the app configuration as static state and applies it. InitLocal loads the saved config
 * file, or the bundled asset of the same name, and saveConfig applies freshly fetched JSON and
 * then persists it. Both go through applyConfig, which replaces configBean, publicConfigBean,
 * videoBeans and selfAdBeans together. Channel helpers switch features off when the current
 * Channel appears in a comma-separated list in configBean. mix and insertAds put one
 * self-promotion or GDT ad after every MIX_STEP list items, and adIndex keeps the self-ad rotation
 * going across calls.
 */
package com.tv.nbplayer.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.tv.nbplayer.bean.ADVideoDataListBean;
import com.tv.nbplayer.bean.AdHistoryBean;
import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.bean.FavoriteBean;
import com.tv.nbplayer.bean.HistoryBean;
import com.tv.nbplayer.bean.VideoDataListBean;
import com.tv.nbplayer.downloadAPK.download.ADBean;
import com.tv.nbplayer.downloadAPK.download.DownLoaderAPK;
import com.tv.nbplayer.ui.LoadType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 应用配置：本地/在线配置、渠道开关、广告混排
 */
public class AppConfig {
    /**
     * ADControl compares this with the remote update code after parsing it, and a non-numeric
     * value counts as 0.
     */
    public static String versioncode = "";
    public static String APPKEY = "";
    /**
     * While this is empty, isChannelIn returns false for every list, so no channel exclusion
     * applies.
     */
    public static String Channel = "";
    public static String youkulibPath = "";
    public static String GZHPath = "";

    /**
     * These start as empty beans so that lookups work before any config is applied. applyConfig
     * replaces them outright rather than merging.
     */
    public static ConfigBean configBean = new ConfigBean();
    public static PublicConfigBean publicConfigBean = new PublicConfigBean();
    /** 在线视频平台 */
    public static List<VideoBean> videoBeans = new ArrayList<VideoBean>();
    /** 自有推广应用 */
    public static List<ADBean> selfAdBeans = new ArrayList<ADBean>();
    /** 当前下载任务 */
    public static List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
    public static boolean isshowHDPicture = false;
    /** 清晰度 "1".."3" */
    public static String[] qingxiduArray = {"标清", "高清", "超清"};

    /** 每隔多少条插入一条广告 */
    private static final int MIX_STEP = 5;
    private static final String CONFIG_FILE = "config.json";
    /**
     * Shared by every mix call, so which promotion lands in a list depends on how many were handed
     * out before.
     */
    private static int adIndex = 0;

    /** 在线配置的整体结构 */
    static class AllConfig {
        /**
         * Gson fills these by field name, so the JSON keys must be config, publicConfig,
         * videoSources and selfAds.
         */
        ConfigBean config;
        PublicConfigBean publicConfig;
        List<VideoBean> videoSources;
        List<ADBean> selfAds;
    }

    /**
     * 读取保存的配置，没有则用内置配置
     */
    public static void InitLocal(Context context) {
        File file = new File(context.getFilesDir(), CONFIG_FILE);
        try {
            // The saved file wins when it exists and applies. If it is absent or fails to apply,
            // the bundled asset is used. An exception while reading the saved file jumps to the
            // catch and skips the asset.
            if (file.exists() && applyConfig(readStream(new FileInputStream(file)))) {
                return;
            }
            applyConfig(readStream(context.getAssets().open(CONFIG_FILE)));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 应用并保存在线配置
     */
    public static boolean saveConfig(Context context, String json) {
        // Applying first means text that does not parse is never written. A write failure is only
        // logged and still returns true, because the config is already live in memory.
        if (!applyConfig(json)) {
            return false;
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), CONFIG_FILE));
            out.write(json.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            Logger.error(e);
        }
        return true;
    }

    private static boolean applyConfig(String json) {
        AllConfig all;
        try {
            // A parse error returns false and leaves the current config untouched.
            all = new Gson().fromJson(json, AllConfig.class);
        } catch (Exception e) {
            return false;
        }
        // The config section is required. Empty input makes Gson return null, which also ends
        // here.
        if (all == null || all.config == null) {
            return false;
        }
        configBean = all.config;
        // Missing optional sections become empty defaults, so later code can iterate them without
        // null checks.
        publicConfigBean = all.publicConfig == null ? new PublicConfigBean() : all.publicConfig;
        videoBeans = all.videoSources == null ? new ArrayList<VideoBean>() : all.videoSources;
        selfAdBeans = all.selfAds == null ? new ArrayList<ADBean>() : all.selfAds;
        return true;
    }

    /**
     * Reads the whole stream into memory, closes it after reaching the end, and decodes the bytes
     * as UTF-8, matching how saveConfig writes them.
     */
    static String readStream(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * 当前渠道是否在逗号分隔的渠道列表中
     */
    public static boolean isChannelIn(String channels) {
        if (TextUtils.isEmpty(channels) || TextUtils.isEmpty(Channel)) {
            return false;
        }
        // Example: for channels "a, b" and Channel "b", the split gives "a" and " b", and trimming
        // lets " b" match.
        for (String c : channels.split(",")) {
            if (Channel.equals(c.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each of these feature checks is the negation of a channel exclusion list, so a feature is on
     * unless the current channel is listed.
     */
    public static boolean isShowOnlineVideo() {
        return !isChannelIn(configBean.noaddvideochannel);
    }

    public static boolean isShowMeinv() {
        return !isChannelIn(configBean.nomeinvchannel);
    }

    public static boolean isShowCpuWeb() {
        return !isChannelIn(configBean.nocpuadchannel);
    }

    public static boolean isShowSelfAD() {
        // The non-empty check also guards nextSelfAd against a modulo by zero when mix runs.
        return !isChannelIn(configBean.noselfadchannel) && !selfAdBeans.isEmpty();
    }

    /**
     * 列表广告类型 self / gdt / gdtmb，关闭时为空
     */
    public static String getPOSType() {
        // Returns "" when the channel is excluded or no type is configured. Callers compare
        // against "gdt" and "gdtmb".
        if (isChannelIn(configBean.noadposchannel) || configBean.postype == null) {
            return "";
        }
        return configBean.postype;
    }

    public static String getCpuWebUrl() {
        // A channel-specific value wins. When it is empty, the shared publicConfigBean.baiduCpuId
        // is used.
        return TextUtils.isEmpty(configBean.cpuidorurl) ? publicConfigBean.baiduCpuId : configBean.cpuidorurl;
    }

    /**
     * Returns the first entry whose platform matches exactly, or null when none does.
     */
    private static VideoBean getVideoBean(String platform) {
        for (VideoBean bean : videoBeans) {
            if (bean.platform != null && bean.platform.equals(platform)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 该平台是否用浏览器播放
     */
    public static boolean isPlayOnweb(String platform) {
        VideoBean bean = getVideoBean(platform);
        // Either the platform's own playonbroswer flag being "1" or a channel listing forces
        // browser playback.
        return (bean != null && "1".equals(bean.playonbroswer)) || isChannelIn(configBean.playonwebchannel);
    }

    /**
     * 浏览器播放地址（去广告解析地址 + 原地址）
     */
    public static String getnoadVideowebBaseUrl(String platform, String playUrl) {
        VideoBean bean = getVideoBean(platform);
        if (bean == null || TextUtils.isEmpty(bean.noadVideowebBaseUrl) || isChannelIn(configBean.noadVideowebchannel)) {
            return playUrl;
        }
        // This is plain string concatenation, and playUrl is not encoded.
        return bean.noadVideowebBaseUrl + playUrl;
    }

    public static String getQingxidu(Context context) {
        // Defaults to "1" when the user never chose. setQingxidu commits synchronously.
        return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("qingxidu", "1");
    }

    public static void setQingxidu(Context context, String qingxidu) {
        context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("qingxidu", qingxidu).commit();
    }

    public static String getDownload_qingxidu(Context context) {
        // Downloads share the same stored quality as playback.
        return getQingxidu(context);
    }

    /**
     * 打开推广应用：已安装则启动，否则下载安装包，再否则打开网页
     */
    public static void openAD(Context context, ADBean bean, String from) {
        // The app is launched only if it is installed and has a launch intent. Otherwise it falls
        // through to the download or web options.
        if (PackageUtil.isInstalled(context, bean.getAd_packagename())) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(bean.getAd_packagename());
            if (intent != null) {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            }
        }
        // An apk URL takes precedence over a web URL. When neither is set, the click does nothing.
        if (!TextUtils.isEmpty(bean.getAd_apkurl())) {
            DownLoaderAPK.getInstance().downLoadAPK(context, bean.getAd_apkurl(), bean.getAd_name());
        } else if (!TextUtils.isEmpty(bean.getAd_weburl())) {
            PackageUtil.qidongLiulanqi1(context, bean.getAd_weburl());
        }
    }

    /** 轮流取下一条推广 */
    private static ADBean nextSelfAd() {
        // The caller must make sure the list is non-empty. mix does so through isShowSelfAD.
        ADBean ad = selfAdBeans.get(adIndex % selfAdBeans.size());
        adIndex++;
        return ad;
    }

    private static void copyAd(ADBean from, ADBean to) {
        // The copy is marked with platform "ad" so list code can tell promotions from real items.
        // Fields other than the copied ones stay as the no-arg constructor left them.
        to.setAd_platform("ad");
        to.setAd_name(from.getAd_name());
        to.setAd_description(from.getAd_description());
        to.setAd_thumbnail(from.getAd_thumbnail());
        to.setAd_thumbnailscal(from.getAd_thumbnailscal());
        to.setAd_packagename(from.getAd_packagename());
        to.setAd_apkurl(from.getAd_apkurl());
        to.setAd_weburl(from.getAd_weburl());
    }

    /** 每 MIX_STEP 条后插入一条推广（不显示推广时原样返回） */
    private static <T extends ADBean> List<T> mix(List<T> list, Class<T> type) {
        // In this case the very same list object is returned, not a copy.
        if (list == null || !isShowSelfAD()) {
            return list;
        }
        List<T> re = new ArrayList<T>();
        for (int i = 0; i < list.size(); i++) {
            re.add(list.get(i));
            // Example: 12 items get ads after indexes 4 and 9, giving 14 rows. A list of 4 items
            // gets none.
            if ((i + 1) % MIX_STEP == 0) {
                try {
                    // This needs an accessible no-arg constructor. If creation fails, that ad is
                    // skipped, the error is logged and mixing continues.
                    T ad = type.newInstance();
                    copyAd(nextSelfAd(), ad);
                    re.add(ad);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
        return re;
    }

    public static List<VideoDataListBean> getMIXVideoDataListBeans(Context context, List<VideoDataListBean> list) {
        return mix(list, VideoDataListBean.class);
    }

    public static List<HistoryBean> getMIXHistoryBeans(Context context, List<HistoryBean> list) {
        return mix(list, HistoryBean.class);
    }

    public static List<FavoriteBean> getMIXFavoriteBeans(Context context, List<FavoriteBean> list) {
        return mix(list, FavoriteBean.class);
    }

    public static List<DownloadInfo> getMIXDownloadListBeans(Context context, List<DownloadInfo> list) {
        List<DownloadInfo> re = mix(list, DownloadInfo.class);
        // For downloads, the "ad" marker that copyAd sets is copied into the platform field as
        // well.
        for (DownloadInfo info : re) {
            if ("ad".equals(info.getAd_platform())) {
                info.setPlatform("ad");
            }
        }
        return re;
    }

    /** 由广告生成列表条目 */
    private interface AdRow<R, A> {
        R make(A ad);
    }

    /** 每 MIX_STEP 条后插入一条已加载的广点通广告（还没有广告时去加载，列表原样返回） */
    private static <R, A> List<R> insertAds(List<R> list, List<A> ads, int start, AdRow<R, A> row) {
        // With no GDT ads loaded yet, this starts a load and returns the list unchanged, so ads
        // appear on a later call. The order of the checks triggers the load even for a null list.
        if (ads == null || ads.isEmpty()) {
            GDTManager.getInsatance().getAD();
            return list;
        }
        if (list == null) {
            return list;
        }
        List<R> re = new ArrayList<R>();
        for (int i = 0; i < list.size(); i++) {
            re.add(list.get(i));
            if ((i + 1) % MIX_STEP == 0) {
                // Ads rotate from the start offset. Example: with start 2 and 3 ads, i=4 picks ad
                // 2 and i=9 picks (2+1)%3 = ad 0.
                re.add(row.make(ads.get((start + i / MIX_STEP) % ads.size())));
            }
        }
        return re;
    }

    public static List<AdHistoryBean> getGDTADHistoryBean(List<AdHistoryBean> list) {
        return insertAds(list, GDTManager.getInsatance().getCustomADList(), 0, new AdRow<AdHistoryBean, NativeMediaADData>() {
            @Override
            public AdHistoryBean make(NativeMediaADData ad) {
                AdHistoryBean bean = new AdHistoryBean();
                bean.setType("gdt");
                bean.setAdData(ad);
                return bean;
            }
        });
    }

    public static List<AdHistoryBean> getGDTMBHistoryBean(List<AdHistoryBean> list, HashMap<NativeExpressADView, Integer> positionMap) {
        List<AdHistoryBean> re = insertAds(list, GDTManager.getInsatance().getModelADList(), 0, new AdRow<AdHistoryBean, NativeExpressADView>() {
            @Override
            public AdHistoryBean make(NativeExpressADView ad) {
                AdHistoryBean bean = new AdHistoryBean();
                bean.setType("gdtmb");
                bean.setAdView(ad);
                return bean;
            }
        });
        // Records each template view's row index in the returned list. Earlier entries are kept
        // and overwritten per view.
        for (int i = 0; re != null && i < re.size(); i++) {
            if (re.get(i).getAdView() != null) {
                positionMap.put(re.get(i).getAdView(), i);
            }
        }
        return re;
    }

    public static List<ADVideoDataListBean> getGDTADVideoDataListBeans(List<ADVideoDataListBean> list, LoadType loadType, int pageIndex) {
        // pageIndex is the rotation start, so different pages lead with different ads.
        return insertAds(list, GDTManager.getInsatance().getCustomADList(), pageIndex, new AdRow<ADVideoDataListBean, NativeMediaADData>() {
            @Override
            public ADVideoDataListBean make(NativeMediaADData ad) {
                ADVideoDataListBean bean = new ADVideoDataListBean();
                bean.setType("gdt");
                bean.setAdData(ad);
                return bean;
            }
        });
    }

    public static List<ADVideoDataListBean> getGDTMBVideoDataListBeans(List<ADVideoDataListBean> list, HashMap<NativeExpressADView, Integer> positionMap, LoadType loadType, int pageIndex) {
        List<ADVideoDataListBean> re = insertAds(list, GDTManager.getInsatance().getModelADList(), pageIndex, new AdRow<ADVideoDataListBean, NativeExpressADView>() {
            @Override
            public ADVideoDataListBean make(NativeExpressADView ad) {
                ADVideoDataListBean bean = new ADVideoDataListBean();
                bean.setType("gdtmb");
                bean.setAdView(ad);
                return bean;
            }
        });
        // A refresh drops positions from earlier lists. Other load types keep adding entries, with
        // indexes counted within the list returned here.
        if (loadType == LoadType.REFRESH) {
            positionMap.clear();
        }
        for (int i = 0; re != null && i < re.size(); i++) {
            if (re.get(i).getAdView() != null) {
                positionMap.put(re.get(i).getAdView(), i);
            }
        }
        return re;
    }
}
