/*
 * Stand-in for the Tencent GDT ad SDK's loader of native (video) ads. The ad service can't be had here:
 * every request is answered with onNoAD.
 */
package com.qq.e.ads.nativ;

import android.content.Context;

import java.util.List;

public class NativeMediaAD {

    public interface NativeMediaADListener {
        void onADLoaded(List<NativeMediaADData> ads);

        void onNoAD(String error);
    }

    private final String posId;
    private final NativeMediaADListener listener;

    public NativeMediaAD(Context context, String appId, String posId, NativeMediaADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(int count) {
        listener.onNoAD("没有广告 (" + posId + ")");
    }
}
