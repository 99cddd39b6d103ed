/*
 * Callback contract for ad requests: text notices for shown or failed ads, delivery of loaded
 * NativeMediaADData or NativeExpressADView lists, a status change and a closed view.
 */
package com.tv.nbplayer.utils;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeMediaADData;

import java.util.List;

public interface PosAdListener {
    void onAdPresent(String tipinfo);
    void onAdFailed(String tipinfo);
    void onCustomADLoaded(List<NativeMediaADData> customADList);
    void onADStatusChanged(NativeMediaADData adData);
    void onModelADClosed(final NativeExpressADView v);
    void onModelADLoaded(List<NativeExpressADView> list);
}
