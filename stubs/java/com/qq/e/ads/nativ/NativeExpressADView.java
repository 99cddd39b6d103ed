/*
 * Stand-in for the Tencent GDT ad SDK's express ad view: a plain container. The ad service delivers
 * no ads here, so render() has no ad content to lay out and leaves the view empty.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
        // no ad content: nothing to render
        requestLayout();
    }
}
