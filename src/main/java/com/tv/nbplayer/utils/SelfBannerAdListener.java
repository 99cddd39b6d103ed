/*
 * Callback contract reporting an ADBean received, an ADBean clicked, or a failure.
 */
package com.tv.nbplayer.utils;

import com.tv.nbplayer.downloadAPK.download.ADBean;

public interface SelfBannerAdListener {
    void onADReceiv(ADBean ad);

    void onAdClick(ADBean ad);

    void onAdFailed();
}
