package com.tv.nbplayer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void channelSwitchesFollowTheNoChannelLists() {
        AppConfig.Channel = "xiaomi";
        AppConfig.configBean.noselfadchannel = "huawei, xiaomi";
        AppConfig.configBean.noadposchannel = "xiaomi2";
        AppConfig.configBean.postype = "gdt";
        assertFalse(AppConfig.isShowSelfAD());
        assertEquals("a listed prefix of the channel does not switch it off", "gdt", AppConfig.getPOSType());
        AppConfig.configBean.noadposchannel = "xiaomi";
        assertEquals("", AppConfig.getPOSType());
        assertTrue(AppConfig.isShowOnlineVideo());
    }

    @Test
    public void webPlaybackPerPlatformAndChannel() {
        AppConfig.Channel = "official";
        assertTrue(AppConfig.isPlayOnweb("iqiyi"));
        assertFalse(AppConfig.isPlayOnweb("qq"));
        assertEquals("http://parse.example/web?url=http://v/1", AppConfig.getnoadVideowebBaseUrl("qq", "http://v/1"));
        AppConfig.configBean.noadVideowebchannel = "official";
        assertEquals("http://v/1", AppConfig.getnoadVideowebBaseUrl("qq", "http://v/1"));
        AppConfig.configBean.playonwebchannel = "official";
        assertTrue(AppConfig.isPlayOnweb("qq"));
    }
}
