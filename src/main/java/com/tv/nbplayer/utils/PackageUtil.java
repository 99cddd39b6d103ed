/*
 * Opens outside screens through ACTION_VIEW intents and checks whether a package is installed.
 * giveHaoping builds a market details URI from the app's own package name. Only after that
 * activity has started does it set the static ADControl.ISGiveHaoping flag and store the same flag
 * in the "userinfo" preferences. qidongLiulanqi1 opens any URI the same way but records nothing.
 * Both methods add FLAG_ACTIVITY_NEW_TASK and turn ActivityNotFoundException into a toast instead
 * of letting it escape.
 */
package com.tv.nbplayer.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 应用市场好评、浏览器、安装检测
 */
public class PackageUtil {

    /**
     * 打开应用市场给本应用好评，并记录已好评
     */
    public static void giveHaoping(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有找到应用市场", Toast.LENGTH_SHORT).show();
            // Returning here keeps both the static flag and the stored flag unchanged when no app
            // handled the market intent.
            return;
        }
        ADControl.ISGiveHaoping = true;
        // commit writes synchronously, so the flag is on disk before the method returns.
        activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putBoolean("ISGiveHaoping", true).commit();
    }

    /**
     * 启动浏览器打开网址
     */
    public static void qidongLiulanqi1(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有找到浏览器", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // reaching the next line is the proof of installation.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
