/*
 * Holds one row of a mixed list. The row carries either a VideoDataListBean or a native ad, stored
 * as a NativeExpressADView or as NativeMediaADData, plus a type string. Every field starts null,
 * and nothing here links type to which field is filled.
 */
package com.tv.nbplayer.bean;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeMediaADData;

public class ADVideoDataListBean {

    /**
     * A free-form label set by callers; this class never checks it.
     */
    private String type;

    private VideoDataListBean videoDataListBean;
    private NativeExpressADView adView;
    private NativeMediaADData adData;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public VideoDataListBean getVideoDataListBean() {
        return videoDataListBean;
    }

    public void setVideoDataListBean(VideoDataListBean videoDataListBean) {
        this.videoDataListBean = videoDataListBean;
    }

    public NativeExpressADView getAdView() {
        return adView;
    }

    public void setAdView(NativeExpressADView adView) {
        this.adView = adView;
    }

    public NativeMediaADData getAdData() {
        return adData;
    }

    public void setAdData(NativeMediaADData adData) {
        this.adData = adData;
    }
}
