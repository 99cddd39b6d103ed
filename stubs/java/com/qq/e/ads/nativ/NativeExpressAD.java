/*
 * Stand-in for the Tencent GDT ad SDK's loader of express (template) ads. The ad service can't be had
 * here: every request is answered with onNoAD.
 */
package com.qq.e.ads.nativ;

import android.content.Context;

import java.util.List;

public class NativeExpressAD {

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> ads);

        void onNoAD(String error);
    }

    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, String appId, String posId, NativeExpressADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(int count) {
        listener.onNoAD("没有广告 (" + posId + ")");
    }
}
