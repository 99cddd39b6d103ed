/*
 * Keeps one shared instance that asks ADControl.ShowPosAd for ads and stores the two lists the
 * listener hands back, one of NativeExpressADView and one of NativeMediaADData. getAD only starts
 * the request; each list is replaced only when its load callback fires, so getters called before
 * then return the empty lists set at construction. Present, failure, status-change and close
 * callbacks do nothing here. Setters replace the list reference itself, so the caller's list
 * becomes the stored one.
 */
package com.tv.nbplayer.utils;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.tv.nbplayer.activity.PlayerApp;

import java.util.ArrayList;
import java.util.List;

public class GDTManager {

    private List<NativeExpressADView> modelADList = new ArrayList<>();
    private List<NativeMediaADData> customADList = new ArrayList<>();

    private GDTManager() {

    }

    public static GDTManager getInsatance() {
        return SingletonHolder.instance;
    }


    public void getAD(){
        ADControl.ShowPosAd(PlayerApp.getContext(), new PosAdListener() {
            @Override
            public void onAdPresent(String adType) {

            }

            @Override
            public void onAdFailed(String error) {

            }

            @Override
            public void onCustomADLoaded(List<NativeMediaADData> customADList) {
                setCustomADList(customADList);
            }

            @Override
            public void onADStatusChanged(NativeMediaADData adData) {

            }

            @Override
            public void onModelADClosed(NativeExpressADView v) {

            }

            @Override
            public void onModelADLoaded(List<NativeExpressADView> nativeExpressADViews) {
                setModelADList(nativeExpressADViews);
            }
        });
    }


    public List<NativeExpressADView> getModelADList() {
        return modelADList;
    }

    public void setModelADList(List<NativeExpressADView> modelADList) {
        this.modelADList = modelADList;
    }

    public List<NativeMediaADData> getCustomADList() {
        return customADList;
    }

    public void setCustomADList(List<NativeMediaADData> customADList) {
        this.customADList = customADList;
    }

    /**
     * The holder class is initialised on the first getInsatance call, so the instance is created
     * lazily, and JVM class initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final GDTManager instance = new GDTManager();
    }


}
