/*
 * Stand-in for the Tencent GDT ad SDK's MediaView (the video area of a native ad, inflated from the
 * item_ad layout): an empty container, as no ad video is ever delivered here.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
