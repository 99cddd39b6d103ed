package com.tv.nbplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.tv.nbplayer.TestUtil;
import com.tv.nbplayer.aclocal.TVLocalActivity;
import com.tv.nbplayer.aconline.DownLoadService;
import com.tv.nbplayer.utils.AppConfig;
import com.ysdqbfq.taaz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class TVMainActivityTest {

    private static String tabClass(ShadowTabHost tabs) {
        return shadowOf(tabs.getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName();
    }

    @Test
    public void startShowsTabsAndSwitches() throws Exception {
        TestUtil.server();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PlayerApp);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
        assertEquals("official", AppConfig.Channel);

        TVMainActivity main = Robolectric.buildActivity(TVMainActivity.class).setup().get();
        ShadowTabHost tabs = shadowOf(main.getTabHost());
        assertEquals("ONE", main.getTabHost().getCurrentTabTag());
        assertEquals(TVPlatformActivity.class.getName(), tabClass(tabs));

        ((RadioButton) main.findViewById(R.id.radio_new)).setChecked(true);
        assertEquals("TWO", main.getTabHost().getCurrentTabTag());
        assertEquals(TVLocalActivity.class.getName(), tabClass(tabs));
        ((RadioButton) main.findViewById(R.id.radio_all)).setChecked(true);
        assertEquals(TVAboutActivity.class.getName(), tabClass(tabs));
    }

    @Test
    public void switchedOffTabsAreHidden() {
        AppConfig.configBean.nomeinvchannel = "official";
        AppConfig.configBean.nocpuadchannel = "official";
        TVMainActivity main = Robolectric.buildActivity(TVMainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.radio_live).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.radio_cpuweb).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.radio_hot).getVisibility());
        assertEquals("ONE", main.getTabHost().getCurrentTabTag());
    }
}
