/*
 * Checks AppConfig's per-channel switches against its static Channel and configBean fields, which
 * the tests set directly. Each no…channel list names the channels for which a feature is off. The
 * file also checks how self-promotion entries are mixed into video lists.
 */
package com.tv.nbplayer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tv.nbplayer.bean.ADVideoDataListBean;
import com.tv.nbplayer.bean.VideoDataListBean;
import com.tv.nbplayer.ui.LoadType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void channelSwitchesFollowTheNoChannelLists() {
        AppConfig.Channel = "xiaomi";
        // The comma-and-space list still matches xiaomi, so self ads are off for this channel.
        AppConfig.configBean.noselfadchannel = "huawei, xiaomi";
        AppConfig.configBean.noadposchannel = "xiaomi2";
        AppConfig.configBean.postype = "gdt";
        assertFalse(AppConfig.isShowSelfAD());
        assertEquals("a listed prefix of the channel does not switch it off", "gdt", AppConfig.getPOSType());
        AppConfig.configBean.noadposchannel = "xiaomi";
        // Once the exact channel is listed, no positional-ad type is returned.
        assertEquals("", AppConfig.getPOSType());
        assertTrue(AppConfig.isShowOnlineVideo());
    }

    @Test
    public void webPlaybackPerPlatformAndChannel() {
        AppConfig.Channel = "official";
        // On the official channel iqiyi plays on the web by default and qq does not, until the
        // channel is listed in playonwebchannel.
        assertTrue(AppConfig.isPlayOnweb("iqiyi"));
        assertFalse(AppConfig.isPlayOnweb("qq"));
        AppConfig.configBean.noadVideowebchannel = "official";
        // With the channel listed in noadVideowebchannel, the given base URL comes back unchanged.
        assertEquals("http://v/1", AppConfig.getnoadVideowebBaseUrl("qq", "http://v/1"));
        AppConfig.configBean.playonwebchannel = "official";
        assertTrue(AppConfig.isPlayOnweb("qq"));
    }

    @Test
    public void selfPromotionFollowsEveryFifthVideoUnlessSwitchedOff() {
        List<VideoDataListBean> videos = new ArrayList<VideoDataListBean>();
        for (int i = 0; i < 11; i++) {
            videos.add(new VideoDataListBean());
            videos.get(i).setName("v" + i);
        }
        List<VideoDataListBean> mixed = AppConfig.getMIXVideoDataListBeans(null, videos);
        // 11 videos give 13 entries because an ad follows every five videos: v0 to v4 sit at 0 to
        // 4, an ad at 5, v5 to v9 at 6 to 10, an ad at 11, and v10 at 12.
        assertEquals(13, mixed.size());
        assertEquals("ad", mixed.get(5).getAd_platform());
        assertEquals("v5", mixed.get(6).getName());
        assertEquals("ad", mixed.get(11).getAd_platform());
        assertNotEquals("the config's entries take turns", mixed.get(5).getAd_name(), mixed.get(11).getAd_name());
        assertEquals("v10", mixed.get(12).getName());

        List<ADVideoDataListBean> rows = new ArrayList<ADVideoDataListBean>();
        // With no GDT ads loaded, the very same list object is returned.
        assertSame("no GDT ads loaded", rows, AppConfig.getGDTADVideoDataListBeans(rows, LoadType.REFRESH, 0));
        AppConfig.configBean.noselfadchannel = AppConfig.Channel;
        // Listing the channel in noselfadchannel returns the input list itself, with no ads mixed
        // in.
        assertSame(videos, AppConfig.getMIXVideoDataListBeans(null, videos));
    }
}
