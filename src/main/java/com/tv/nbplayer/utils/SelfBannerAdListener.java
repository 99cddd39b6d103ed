package com.tv.nbplayer.utils;

import com.tv.nbplayer.downloadAPK.download.ADBean;

public interface SelfBannerAdListener {
    void onADReceiv(ADBean byValue);

    void onAdClick(ADBean byValue);

    void onAdFailed();
}
