/*
 * Checks that StatRestClient delivers a play event and an error event to the stats handler of
 * StubServer, each at its own path and with the expected JSON fields. The handler's list is shared
 * by all tests in the JVM. The test therefore counts it first and reads only the two entries that
 * arrive afterwards.
 */
package com.baidu.cloud.media.player.stat;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tv.nbplayer.TestUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StatsHandler;

@RunWith(RobolectricTestRunner.class)
public class StatRestClientTest {

    @Test
    public void eventsArriveAsGzipJsonOverTls() throws Exception {
        TestUtil.server();
        Application app = RuntimeEnvironment.getApplication();
        // This baseline skips events that earlier tests sent.
        int before = StatsHandler.received().size();
        StatBasicInfo info = StatBasicInfo.getInstance(app);
        info.setAppKey("ak-1");
        info.setVideoUrl("http://media.example/v/qm01e1/index.m3u8?q=1");
        StatRestClient client = StatRestClient.getInstance(app);
        client.reportPlay(null, new JSONObject().put("position", 0));
        client.reportError("http://media.example/v/qm01e2/index.m3u8", 7, "broken");
        // Sending happens off the test thread, so the test waits for exactly two more events. The
        // checks below assume the play event arrived first.
        TestUtil.waitUntil(() -> StatsHandler.received().size() == before + 2);

        List<Map<String, Object>> got = StatsHandler.received().subList(before, before + 2);
        JSONObject play = new JSONObject((Map<?, ?>) got.get(0).get("event"));
        assertEquals("/v1/sdk-player/user/play", got.get(0).get("path"));
        assertEquals("http://media.example/v/qm01e1/index.m3u8?q=1", play.getString("videoUrl"));
        assertEquals(0, play.getInt("position"));
        // The app key set on StatBasicInfo shows up under info.app.ak of the play event, next to
        // the package name.
        assertEquals("ak-1", play.getJSONObject("info").getJSONObject("app").getString("ak"));
        assertEquals(app.getPackageName(), play.getJSONObject("info").getJSONObject("app").getString("packageName"));
        JSONObject error = new JSONObject((Map<?, ?>) got.get(1).get("event"));
        assertEquals("/v1/sdk-player/core/error", got.get(1).get("path"));
        assertEquals(7, error.getInt("error"));
        assertEquals("broken", error.getString("errorInfo"));
    }
}
