/*
 * Part of the network stand-in (stubs/server): the media host media.example. Bodies are generated
 * from the names and sizes in the data files; Range requests get 206 (see Req.bytes).
 *   /v/<vid>/index.m3u8?q=Q         VOD playlist of the video's segments (catalogue.json)
 *   /v/<vid>/<n>.mp4?q=Q            segment n, of the size the catalogue gives times Q
 *   /live/<stream>/index.m3u8       live playlist, a sliding window on the server clock
 *   /live/<stream>/<seq>.ts         live segment (seq = epoch seconds / segmentSeconds)
 *   /live/<stream>/manifest.f4m     HDS manifest, /live/<stream>/live.flv  FLV stream
 *   /back/<channel>/<start>-<end>/<n>.mp4   replay chapter (CNTV liveback.do)
 * Streams are the CNTV channel ids (cntv.json), the lines of live-update.json and the live-show
 * rooms kk<roomId> (kk.json).
 */
package stubserver;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaHandler extends HostHandler {

    private static final Pattern VOD = Pattern.compile("/v/([^/]+)/(index\\.m3u8|(\\d+)\\.mp4)");
    private static final Pattern LIVE = Pattern.compile("/live/([^/]+)/(index\\.m3u8|(\\d+)\\.ts|manifest\\.f4m|live\\.flv)");
    private static final Pattern BACK = Pattern.compile("/back/([^/]+)/(\\d{12})-(\\d{12})/(\\d+)\\.mp4");

    @Override
    public String[] hosts() {
        return new String[]{"media.example"};
    }

    @Override
    public void handle(Req r) throws IOException {
        Matcher m;
        if ((m = VOD.matcher(r.path)).matches()) {
            vod(r, m);
        } else if ((m = LIVE.matcher(r.path)).matches()) {
            live(r, m);
        } else if ((m = BACK.matcher(r.path)).matches()) {
            back(r, m);
        } else {
            r.notFound(r.path);
        }
    }

    // ---------------------------------------------------------------- on demand

    private void vod(Req r, Matcher m) throws IOException {
        String vid = m.group(1);
        Object[] e = CatalogueHandler.episode(vid);
        int q = ParseHandler.quality(r.query.containsKey("q") ? r.q("q") : "1");
        if (e == null || q < 0) {
            r.notFound("vid " + vid + " quality " + r.q("q"));
            return;
        }
        List<Object> segs = Json.list(e[1], "seg");
        if (m.group(3) == null) {
            StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n");
            long target = 0;
            for (int n = 1; n <= segs.size(); n++) {
                target = Math.max(target, ParseHandler.segment(segs, n, q)[0]);
            }
            b.append("#EXT-X-TARGETDURATION:").append(target).append("\n#EXT-X-MEDIA-SEQUENCE:1\n");
            for (int n = 1; n <= segs.size(); n++) {
                b.append("#EXTINF:").append(ParseHandler.segment(segs, n, q)[0]).append(".0,\n")
                        .append(n).append(".mp4?q=").append(q).append('\n');
            }
            b.append("#EXT-X-ENDLIST\n");
            r.text(200, "application/vnd.apple.mpegurl", b.toString());
            return;
        }
        long[] s = ParseHandler.segment(segs, Integer.parseInt(m.group(3)), q);
        if (s == null) {
            r.notFound("segment " + m.group(3) + " of " + vid);
            return;
        }
        r.bytes("video/mp4", Bytes.mp4(vid + "/" + m.group(3) + "/" + q, s[1]));
    }

    // ---------------------------------------------------------------- live

    static boolean knownStream(String stream) throws IOException {
        if (CntvHandler.channel(stream) != null || KkHandler.room(stream) != null) {
            return true;
        }
        for (Map<String, Object> c : Json.maps(Data.load(LiveUpdateHandler.FILE), "channels")) {
            if (Json.list(c, "lines").contains(stream)) {
                return true;
            }
        }
        return false;
    }

    private void live(Req r, Matcher m) throws IOException {
        String stream = m.group(1);
        if (!knownStream(stream)) {
            r.notFound("stream " + stream);
            return;
        }
        Map<String, Object> live = Json.map(CntvHandler.data(), "live");
        long segSeconds = Json.num(live, "segmentSeconds", 10);
        long current = System.currentTimeMillis() / 1000 / segSeconds;
        String query = r.ex.getRequestURI().getRawQuery();
        String suffix = query == null || query.isEmpty() ? "" : "?" + query;
        String what = m.group(2);
        if (what.equals("index.m3u8")) {
            long window = Json.num(live, "window", 3);
            StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n");
            b.append("#EXT-X-TARGETDURATION:").append(segSeconds).append('\n');
            b.append("#EXT-X-MEDIA-SEQUENCE:").append(current - window + 1).append('\n');
            for (long seq = current - window + 1; seq <= current; seq++) {
                b.append("#EXTINF:").append(segSeconds).append(".0,\n").append(seq).append(".ts").append(suffix).append('\n');
            }
            r.text(200, "application/vnd.apple.mpegurl", b.toString());
        } else if (m.group(3) != null) {
            long seq = Long.parseLong(m.group(3));
            if (seq > current || seq < current - 3600 / segSeconds) {
                r.notFound("segment " + seq + " of " + stream + " (now " + current + ")");
                return;
            }
            r.bytes("video/mp2t", Bytes.ts(stream + "/" + seq, Json.num(live, "segmentBytes", 3760)));
        } else if (what.equals("manifest.f4m")) {
            r.text(200, "application/f4m+xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<manifest xmlns=\"http://ns.adobe.com/f4m/1.0\"><id>" + stream + "</id>"
                    + "<streamType>live</streamType><media url=\"live.flv" + suffix.replace("&", "&amp;")
                    + "\" bitrate=\"800\"/></manifest>\n");
        } else {
            r.bytes("video/x-flv", Bytes.flv(stream + "/" + current, Json.num(live, "flvBytes", 6000)));
        }
    }

    // ---------------------------------------------------------------- replay chapters

    private void back(Req r, Matcher m) throws IOException {
        if (CntvHandler.channel(m.group(1)) == null) {
            r.notFound("channel " + m.group(1));
            return;
        }
        long start = Schedule.parse("yyyyMMddHHmm", m.group(2));
        long end = Schedule.parse("yyyyMMddHHmm", m.group(3));
        int n = Integer.parseInt(m.group(4));
        List<long[]> chapters = start < 0 || end <= start ? null
                : CntvHandler.chapters(start, end, System.currentTimeMillis());
        if (chapters == null || n < 1 || n > chapters.size()) {
            r.notFound("chapter " + n + " of " + r.path);
            return;
        }
        Map<String, Object> replay = Json.map(CntvHandler.data(), "replay");
        long full = Json.num(replay, "chapterSeconds", 3600);
        long bytes = Math.max(512, Json.num(replay, "chapterBytes", 4096) * chapters.get(n - 1)[1] / full);
        r.bytes("video/mp4", Bytes.mp4(r.path, bytes));
    }
}
