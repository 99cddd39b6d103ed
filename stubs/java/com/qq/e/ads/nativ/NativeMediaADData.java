/*
 * Stand-in for the Tencent GDT ad SDK's native (video) ad data interface. The ad service delivers no
 * ads here, so nothing implements it; only the members the adapters call are declared.
 * getAPPStatus(): 0 not installed, 1 installed, 2 update, 4 downloading, 8 downloaded, 16 failed.
 */
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeMediaADData {

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    boolean isAPP();

    int getAPPStatus();

    int getProgress();

    void onExposured(View view);

    void onClicked(View view);

    void destroy();
}
