/*
 * Checks that CpuWebActivity, once set up, has loaded the page address configured for it into its
 * WebView.
 */
package com.tv.nbplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ysdqbfq.taaz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CpuWebActivityTest {

    @Test
    public void loadsTheConfiguredPage() {
        CpuWebActivity activity = Robolectric.buildActivity(CpuWebActivity.class).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webView);
        // The shadow records the last URL passed to the WebView's loadUrl.
        assertEquals("http://web.example/news", shadowOf(web).getLastLoadedUrl());
    }
}
