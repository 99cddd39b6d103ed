/*
 * Stand-in for Fresco's entry point. The real pipeline needs native code that does not load on this
 * host; SimpleDraweeView (the stand-in in com.facebook.drawee.view) loads its images itself, so
 * initialize only records the application context.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    private static Context appContext;

    private Fresco() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
