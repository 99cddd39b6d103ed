/*
 * Gathers device, network and app facts once per process and serves them as one nested JSON object
 * for statistics reports. The first getInstance call with a non-null context builds the singleton.
 * Its constructor snapshots device, network and package data into three inner holders and
 * initializes StatManager with the application context. toJson assembles "device", "network" and
 * "app" sections, and the device and network sections are built once and cached, so they keep the
 * values read at construction. setVideoUrl records the current video and restarts the session
 * clock that getSessionTime reports.
 */
package com.baidu.cloud.media.player.stat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.util.Locale;

import org.json.JSONObject;

public class StatBasicInfo {

    /**
     * Shared instance, created by the first getInstance call that is given a non-null context and
     * never reset afterwards.
     */
    private static StatBasicInfo instance = null;

    private Context appContext;

    private DeviceInfo deviceInfo;
    private NetworkStat networkStat;
    private AppInfo appInfo;

    private String videoUrl;
    private long sessionStartTime = 0;

    private StatBasicInfo(Context context) {
        // Holding the application context keeps this process-long singleton from referencing the
        // caller's Activity or Service.
        this.appContext = context.getApplicationContext();

        deviceInfo = new DeviceInfo(appContext);
        networkStat = new NetworkStat(appContext);
        appInfo = new AppInfo(appContext);

        // StatManager is initialized here, so its setup runs exactly once, together with the first
        // StatBasicInfo.
        StatManager.getInstance().init(appContext);
    }

    /**
     * Returns null only when no instance exists yet and context is null; once the instance exists
     * the context argument is ignored.
     */
    public static StatBasicInfo getInstance(Context context) {
        if (instance == null) {
            if (context != null) {
                instance = new StatBasicInfo(context);
            } else {
                return null;
            }
        }

        return instance;
    }

    /**
     * Fields that are null, such as imei when the phone-state permission is denied, are dropped
     * from the output, because org.json's put with a null value removes the key instead of storing
     * it.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("device", deviceInfo.toJson());
            json.put("network", networkStat.toJson());
            json.put("app", appInfo.toJson());
        } catch (Exception e) {
            // On an exception the sections already put stay in place, and the partially filled
            // object is still returned.
            Log.d(StatBasicInfo.class.getSimpleName(), "" + e.getMessage());
        }
        return json;
    }

    /**
     * The key is stored in AppInfo and re-put on every toJson call, so setting it after earlier
     * reports still takes effect.
     */
    public void setAppKey(String key) {
        appInfo.setAppKey(key);
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setSdkVersion(String version) {
        appInfo.setSdkVersion(version);
    }

    /**
     * Milliseconds since the epoch as a decimal string; it reads "0" until setVideoUrl has been
     * called at least once.
     */
    public String getSessionTime() {
        return "" + sessionStartTime;
    }

    /**
     * A null or empty url keeps the previous videoUrl but still restarts the session clock. For
     * example, setVideoUrl("") after playing a.mp4 leaves videoUrl as a.mp4 with a new
     * sessionStartTime.
     */
    public void setVideoUrl(String url) {
        if (url != null && !url.equals("")) {
            videoUrl = url;
        }
        sessionStartTime = System.currentTimeMillis();
    }


    /**
     * Snapshot of device properties, read once in the constructor and never changed afterwards.
     */
    class DeviceInfo {
        // device intrinsic info
        private String osType = "android";
        private String osVersion;
        private int osVersionInt;
        private String model;
        private String brand;
        private String arch;
        private int screenWidth;
        private int screenHeight;
        private String language;

        private String uniqueId;
        private String imei;
        private String androidId;
        private String cuid;

        /**
         * Built on the first toJson call and returned unchanged from then on, which holds up
         * because no field changes after construction.
         */
        private JSONObject cachedJson;

        public DeviceInfo(Context context) {
            loadDeviceInfo(context);
        }

        /**
         * One outer try covers every step, so an exception stops the remaining steps and leaves
         * the later fields null or 0. The cuid block has its own try, so a failure there affects
         * only cuid.
         */
        private void loadDeviceInfo(Context context) {
            try {
                osVersion = Build.VERSION.RELEASE;
                osVersionInt = Build.VERSION.SDK_INT;
                model = Build.MODEL;
                brand = Build.BRAND;
                arch = Build.CPU_ABI;
                language = java.util.Locale.getDefault().getLanguage();
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // uniqueId always holds the same value as androidId.
                uniqueId = androidId;

                DisplayMetrics displayMetrics = new DisplayMetrics();
                // From API 17 getRealMetrics reports the full display size, including system
                // decoration areas. Older releases only offer getMetrics.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay().getRealMetrics(displayMetrics);
                } else {
                    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay().getMetrics(displayMetrics);
                }
                // The shorter side always goes to screenWidth, whatever the orientation: 1920x1080
                // in landscape is stored as width 1080 and height 1920.
                if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                    screenWidth = displayMetrics.heightPixels;
                    screenHeight = displayMetrics.widthPixels;
                } else {
                    screenWidth = displayMetrics.widthPixels;
                    screenHeight = displayMetrics.heightPixels;
                }

                // The device id is read only when the permission is not denied; otherwise imei
                // stays null and is left out of the JSON.
                int permission = context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
                if (permission != PackageManager.PERMISSION_DENIED) {
                    imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                }

                try {
                    // cuid is set only when the first setting is non-empty. The second setting
                    // defaults to "0" when empty, is reversed, and is joined with a "|"; for
                    // example "abc" and "123" give "abc|321".
                    String udid = Settings.System.getString(context.getContentResolver(), "com.baidu.deviceid");
                    if (udid != null && !udid.equals("")) {
                        String i = Settings.System.getString(context.getContentResolver(), "bd_setting_i");
                        if (TextUtils.isEmpty(i)) {
                            i = "0";
                        }
                        i = new StringBuffer(i).reverse().toString();
                        cuid = udid + "|" + i;
                    }
                } catch (Exception e) {
                    Log.d(StatBasicInfo.class.getSimpleName(), "" + e.getMessage());
                }
            } catch (Exception e) {
                Log.d(StatBasicInfo.class.getSimpleName(), "" + e.getMessage());
            }
        }

        /**
         * Computed once; any later call returns the same object.
         */
        public JSONObject toJson() {
            if (cachedJson == null) {
                try {
                    cachedJson = new JSONObject();
                    cachedJson.put("osType", osType);
                    cachedJson.put("osVersion", osVersion);
                    cachedJson.put("osVersionInt", osVersionInt);
                    cachedJson.put("model", model);
                    cachedJson.put("brand", brand);
                    cachedJson.put("arch", arch);
                    cachedJson.put("screenWidth", screenWidth);
                    cachedJson.put("screenHeight", screenHeight);
                    cachedJson.put("language", language);
                    cachedJson.put("uniqueId", uniqueId);
                    cachedJson.put("imei", imei);
                    cachedJson.put("androidId", androidId);
                    cachedJson.put("cuid", cuid);
                } catch (Exception e) {
                    Log.d(StatBasicInfo.class.getSimpleName(), "" + e.getMessage());
                }
            }

            return cachedJson;
        }
    }


    /**
     * Snapshot of connectivity and carrier data, taken once at construction.
     */
    class NetworkStat {
        private String operator;            // network service provider, eg: 46007
        private String operatorName;        // network service provider name, eg: china mobile
        private String networkType;         // wifi, 2G, 3G ...
        private JSONObject cachedJson;

        public NetworkStat(Context context) {
            loadNetworkInfo(context);
        }

        /**
         * The network type is resolved first. If that throws, the operator fields are never read
         * and stay null.
         */
        private void loadNetworkInfo(Context context) {
            try {
                networkType = getNetworkType(context);
                operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
                operatorName = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
            } catch (Exception e) {
                Log.d(StatBasicInfo.class.getSimpleName(), "" + e.getMessage());
            }
        }

        /**
         * Returns "NONE" when there is no ConnectivityManager or no available active network, and
         * "WIFI" when Wi-Fi is connected or connecting. A connected or connecting mobile network
         * maps to a generation label; otherwise the result is "".
         */
        public String getNetworkType(Context context) {
            String networkType = "";

            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return "NONE";
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo == null || !networkInfo.isAvailable()) {
                    return "NONE";
                }

                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo != null) {
                    NetworkInfo.State state = wifiInfo.getState();
                    if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                        return "WIFI";
                    }
                }
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobileInfo != null) {
                    NetworkInfo.State state = mobileInfo.getState();
                    String type = mobileInfo.getSubtypeName();
                    if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                        // The generation is taken from the active network's subtype, not from
                        // mobileInfo's. For example, LTE gives "4G", HSPA gives "3G", and any
                        // subtype not listed gives "UNKNOWN".
                        switch (networkInfo.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN: //api<8 : replace by 11
                                return "2G";
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B: //api<9 : replace by 12
                            case TelephonyManager.NETWORK_TYPE_EHRPD:  //api<11 : replace by 14
                            case TelephonyManager.NETWORK_TYPE_HSPAP:  //api<13 : replace by 15
                                return "3G";
                            case TelephonyManager.NETWORK_TYPE_LTE:    //api<11 : replace by 13
                                return "4G";
                            default:
                                return "UNKNOWN";
                        }
                    }
                }
            }
            // Reached with "" when the active network is neither Wi-Fi nor mobile, or when neither
            // of those is connected or connecting.
            return networkType;
        }


        /**
         * Cached on first call, so networkType reflects the connectivity at construction, not at
         * report time.
         */
        public JSONObject toJson() {
            if (cachedJson == null) {
                try {
                    cachedJson = new JSONObject();
                    cachedJson.put("operator", operator);
                    cachedJson.put("operatorName", operatorName);
                    cachedJson.put("networkType", networkType);
                } catch (Exception e) {
                    Log.d(StatBasicInfo.class.getSimpleName(), "" + e.getMessage());
                }
            }

            return cachedJson;
        }
    }


    /**
     * Package metadata read once, plus the app key and SDK version that callers set later.
     */
    class AppInfo {
        // app context info
        private String appName;
        private String packageName;
        private String versionCode;
        private String versionName;

        private String appKey;
        private String sdkVersion;

        private JSONObject cachedJson;

        public AppInfo(Context context) {
            loadPackageInfo(context);
        }

        /**
         * Any failure, such as the package lookup throwing, leaves the remaining fields null;
         * versionCode is stored as text, e.g. 42 becomes "42".
         */
        private void loadPackageInfo(Context context) {
            try {
                packageName = context.getPackageName();
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                versionName = packageInfo.versionName;
                versionCode = "" + packageInfo.versionCode;
                appName = (String) packageManager.getApplicationLabel(packageInfo.applicationInfo);
            } catch (Exception e) {
                Log.d(StatBasicInfo.class.getSimpleName(), "" + e.getMessage());
            }
        }

        /**
         * The package fields are put only once, but "ak" and "sdkVersion" are re-put on every
         * call, so later setter calls show up. The same mutable object is returned each time.
         */
        public JSONObject toJson() {
            try {
                if (cachedJson == null) {
                    cachedJson = new JSONObject();
                    cachedJson.put("appName", appName);
                    cachedJson.put("packageName", packageName);
                    cachedJson.put("versionCode", versionCode);
                    cachedJson.put("versionName", versionName);
                }

                cachedJson.put("ak", appKey);
                cachedJson.put("sdkVersion", sdkVersion);

            } catch (Exception e) {
                Log.d(StatBasicInfo.class.getSimpleName(), "" + e.getMessage());
            }

            return cachedJson;
        }

        /**
         * A null key is ignored, so the earlier value is kept.
         */
        public void setAppKey(String key) {
            if (key != null) {
                appKey = key;
            }
        }

        /**
         * A null version is ignored, so the earlier value is kept.
         */
        public void setSdkVersion(String version) {
            if (version != null) {
                sdkVersion = version;
            }
        }
    }
}
