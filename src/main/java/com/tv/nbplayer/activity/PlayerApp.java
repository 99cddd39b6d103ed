/*
 * Application subclass that sets up process-wide state when the app starts. That covers the data
 * layer, AppConfig values from the manifest metadata and version code, the crash handler, the
 * player access key, device identifiers and Fresco. It also creates the APK downloader singleton,
 * restores a stored preference flag and starts DownLoadService. Static fields cache the
 * application context and device details (MAC, IMEI, model, brand) for static getters. An empty
 * cached value is treated as unknown, so getMac and getImei repeat the lookup until it yields
 * something.
 */
package com.tv.nbplayer.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import be.mirenia.swiftp.FsApp;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tv.nbplayer.aconline.DownLoadService;
import com.tv.nbplayer.data.Data;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.downloadAPK.download.DownLoaderAPK;
import com.tv.nbplayer.utils.ADControl;
import com.tv.nbplayer.utils.AppConfig;
import com.tv.nbplayer.utils.CrashHandler;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class PlayerApp extends FsApp implements IData {
    // 公钥
    private final String ak = "YOUR_BAIDU_ACCESS_KEY";
    // 私钥
    private final String sk = "YOUR_BAIDU_SECRET_KEY";
    /**
     * Assigned in onCreate, so getContext returns null before the application has been created.
     */
    private static Context context;
    /**
     * Empty strings in these cache fields mean the value has not been found yet, which the getters
     * below use as the cue to look it up.
     */
    private static String imei = "";
    private static String mac = "";
    private static String model = "";
    private static String name = "";

    public static Context getContext() {
        return context;
    }

    public PlayerApp() {

    }

    @Override
    public void onCreate() {
        super.onCreate();

        Data.initAll(this);
        context = this;
        try {
            // If the package lookup fails, AppConfig keeps its previous version code, key and
            // channel, and startup carries on.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            AppConfig.versioncode = GetVersionCode(this);
            AppConfig.APPKEY = appInfo.metaData.getString("UMENG_APPKEY");
            AppConfig.Channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AppConfig.youkulibPath = getCacheDir() + File.separator + "videoparse.jar";
        AppConfig.GZHPath = DEFAULT_GZH_CACHE;
        AppConfig.InitLocal(PlayerApp.this);

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());

        // The access key goes to the player library during startup, ahead of any playback the app
        // begins.
        BDCloudMediaPlayer.setAK(ak);
        initParma();
        Fresco.initialize(this);
        System.out.println("重启Application");
        DownLoaderAPK.getInstance();//apk下载的初始化
        // The flag is restored from the "userinfo" preferences and defaults to false when it was
        // never saved.
        ADControl.ISGiveHaoping = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getBoolean("ISGiveHaoping", false);
        //开启下载服务
        startService(new Intent().setClass(getAppContext(), DownLoadService.class));
    }

    /**
     * Returns versionCode as a decimal string, or an empty string when the package lookup fails.
     */
    public String GetVersionCode(Context ctx) {
        String version = "";
        PackageManager manager = ctx.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            version = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Both identifiers are looked up together, so a call from getMac or getImei refreshes both.
     */
    private static void initParma() {
        mac = getLocalMacAddressFromIp(getAppContext());
        imei = getImei(getAppContext());
    }

    /**
     * 获取本地IP对应网卡的MAC地址
     */
    private static String getLocalMacAddressFromIp(Context context) {
        String mac_s = "";
        try {
            byte[] mac;
            // Finds the interface that owns the first non-loopback address; any exception on the
            // way is caught, and an empty string is returned.
            NetworkInterface ne = NetworkInterface.getByInetAddress(InetAddress.getByName(getLocalIpAddress()));
            mac = ne.getHardwareAddress();
            mac_s = byte2hex(mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac_s;
    }

    private static String byte2hex(byte[] b)
    // 二进制转字符串
    {
        // Example: bytes {0x0A, 0xFF} become "0aff"; toHexString gives lower case, one-digit
        // values get a leading zero, and no separators are added.
        StringBuffer hs = new StringBuffer(b.length);
        String stmp = "";
        int len = b.length;
        for (int n = 0; n < len; n++) {
            stmp = Integer.toHexString(b[n] & 0xFF);
            if (stmp.length() == 1) {
                hs = hs.append("0").append(stmp);
            } else {
                hs = hs.append(stmp);
            }
        }
        return String.valueOf(hs);
    }

    /**
     * 获取移动设备本地IP
     */
    private static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first non-loopback address in enumeration order, which may be
                    // IPv4 or IPv6; the method returns null when none exists or enumeration
                    // throws.
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    /**
     * 手机IMEI
     */
    private static String getImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The device id is returned as TelephonyManager reports it; initParma stores it straight
        // into imei.
        return telephonyManager.getDeviceId();
    }

    public static String getModel() {
        if (TextUtils.isEmpty(model)) {
            // Trims the model, then turns each run of whitespace into a single plus, so "Pixel 4
            // XL" becomes "Pixel+4+XL"; the result is cached.
            model = android.os.Build.MODEL.trim().replaceAll("\\s+", "+");
        }
        return model;
    }

    public static String getName() {
        if (TextUtils.isEmpty(name)) {
            // The brand is trimmed and cached after the first call.
            name = android.os.Build.BRAND.trim();
        }

        return name;
    }

    public static String getMac() {
        if (TextUtils.isEmpty(mac)) {
            // While the MAC stays empty, every call repeats the full network and telephony lookup.
            initParma();
        }

        return mac;
    }

    public static String getImei() {
        if (TextUtils.isEmpty(imei)) {
            initParma();
        }

        return imei;
    }

}
