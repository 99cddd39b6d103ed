/*
 * Stand-in for the Baidu cloud player SDK's StatManager: a singleton that only keeps the application
 * context it was initialised with (the SDK's own statistics upload is not available).
 */
package com.baidu.cloud.media.player.stat;

import android.content.Context;

public class StatManager {

    private static StatManager instance;

    private Context appContext;

    private StatManager() {
    }

    public static synchronized StatManager getInstance() {
        if (instance == null) {
            instance = new StatManager();
        }
        return instance;
    }

    public void init(Context context) {
        if (context != null) {
            this.appContext = context.getApplicationContext();
        }
    }
}
