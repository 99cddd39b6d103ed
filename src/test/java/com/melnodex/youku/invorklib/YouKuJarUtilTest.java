package com.melnodex.youku.invorklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tv.nbplayer.TestUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YouKuJarUtilTest {

    @Test
    public void answersThroughParsePlugIn() throws Exception {
        TestUtil.server();
        YouKuJarUtil util = YouKuJarUtil.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("http://media.example/v/qm01e1/index.m3u8?q=2", util.GetM3u8("2", "qm01e1"));
        JSONObject addr = new JSONObject(util.GetDownLoadAddr("1", "qm01e1"));
        assertEquals(2, addr.getJSONArray("files").length());
        assertEquals(600, addr.getInt("seconds"));
        assertEquals("pa://cctv_p2p_hdcctv13", util.GetChannelKeyHash().get("CCTV-13 新闻"));
        assertTrue(util.GetCNTVLiveM3u8("CCTV-13 新闻", "hls").startsWith("http://media.example/live/cctv13/index.m3u8?AUTH="));
    }
}
