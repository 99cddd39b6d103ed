/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent: the analytics service is not available here,
 * so a resumed page is only written to the log and nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        if (context != null) {
            Log.d(TAG, "onResume " + context.getClass().getName());
        }
    }
}
