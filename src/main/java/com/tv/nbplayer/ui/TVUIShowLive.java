/*
 * Fragment activity whose only member is a static live-type string returned by getLiveType.
 */
package com.tv.nbplayer.ui;

import android.support.v4.app.FragmentActivity;

import com.tv.nbplayer.data.IData;

public class TVUIShowLive extends FragmentActivity implements IData {
    private static String TYPE = "TYPE_LIVE";

    public static String getLiveType() {
        return TYPE;
    }
}
