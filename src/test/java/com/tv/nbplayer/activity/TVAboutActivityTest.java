/*
 * Builds TVAboutActivity and checks that it shows the app_name string and the literal version text
 * 版本号:1.0, so a change to the shown version must also be made here.
 */
package com.tv.nbplayer.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ysdqbfq.taaz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TVAboutActivityTest {

    @Test
    public void showsNameAndVersionOfTheApp() {
        TVAboutActivity activity = Robolectric.buildActivity(TVAboutActivity.class).setup().get();
        assertEquals(activity.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.tv_appname)).getText().toString());
        assertEquals("版本号:1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
    }
}
