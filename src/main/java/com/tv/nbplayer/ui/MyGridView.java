/*
 * A GridView subclass adding no behaviour; its constructor takes attributes so it can be inflated
 * from XML.
 */
package com.tv.nbplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * UIQQShow的网格类型(字段只被置空,界面里没有这个视图)
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
