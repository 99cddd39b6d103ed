/*
 * Checks the live address lookup of CNTVHelper. main prints the CCTV-1 address with a 16-hex-digit
 * AUTH token. Later lookups are answered from the cache while the JVM proxy points at a closed
 * port. A lookup that failed there is not cached.
 */
package com.melnodex.youku.invorklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tv.nbplayer.TestUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CNTVHelperTest {

    @Test
    public void mainPrintsCctv1AddressThenAnswersFromCache() throws Exception {
        TestUtil.server();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped to capture what main prints, and the finally block restores it
        // even if main throws.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            CNTVHelper.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String address = printed.toString("UTF-8").trim();
        // The printed line is "test:" followed by the address.
        assertTrue(address, address.matches("test:http://media\\.example/live/cctv1/index\\.m3u8\\?AUTH=[0-9a-f]{16}"));

        try (ServerSocket s = new ServerSocket(0)) { // no server: the answer comes from the cache
            // The socket closes when the block ends, so the proxy port points at nothing and any
            // network request fails.
            System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
        }
        try {
            // substring(5) drops the "test:" prefix.
            assertEquals(address.substring(5), CNTVHelper.GetCNTVLiveM3u8("CCTV-1 综合", "hds"));
            // CCTV-2 has no cached entry, so the failed lookup gives this fallback value.
            assertEquals("www.baidu.com", CNTVHelper.GetCNTVLiveM3u8("CCTV-2 财经", "hls"));
        } finally {
            // Calling TestUtil.server again points the proxy back at StubServer.
            TestUtil.server();
        }
        // a failed look-up is not kept: with the server back, the real address
        assertTrue(CNTVHelper.GetCNTVLiveM3u8("CCTV-2 财经", "hls").startsWith("http://media.example/live/cctv2/index.m3u8?AUTH="));
    }
}
