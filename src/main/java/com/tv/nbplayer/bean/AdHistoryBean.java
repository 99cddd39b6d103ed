/*
 * Holds one row of a mixed list. The row carries a HistoryBean, a FavoriteBean or a native ad,
 * stored as a view or as media data, and is labelled by a type string. Every field starts null and
 * setters overwrite without checks, so callers use type to decide which field to read.
 */
package com.tv.nbplayer.bean;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeMediaADData;

public class AdHistoryBean {

    /**
     * Its values are chosen by callers, not by this class.
     */
    private String type;
    private NativeExpressADView adView;
    private NativeMediaADData adData;
    private HistoryBean historyBean;
    private FavoriteBean favoriteBean;

    public FavoriteBean getFavoriteBean() {
        return favoriteBean;
    }

    public void setFavoriteBean(FavoriteBean favoriteBean) {
        this.favoriteBean = favoriteBean;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public NativeMediaADData getAdData() {
        return adData;
    }

    public void setAdData(NativeMediaADData adData) {
        this.adData = adData;
    }

    public NativeExpressADView getAdView() {
        return adView;
    }

    public void setAdView(NativeExpressADView adView) {
        this.adView = adView;
    }

    public HistoryBean getHistoryBean() {
        return historyBean;
    }

    public void setHistoryBean(HistoryBean historyBean) {
        this.historyBean = historyBean;
    }
}
