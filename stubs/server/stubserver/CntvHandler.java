/*
 * Part of the network stand-in (stubs/server): the CNTV hosts the app calls as written in
 * CNTVLiveParsing and CNTVHelper, answered from stubs/data/cntv.json:
 *   serv.cbox.cntv.cn  /json/zhibo/<group>/<sub>/index.json         channel list of one group
 *   vdn.live.cntv.cn   /api2/live.do?client=androidapp&channel=P2P  hls_url / hds_url / flv_url maps
 *   vdn.apps.cntv.cn   /api2/liveHtml5.do?channel=P2P               JSON inside single quotes
 *                      /api/liveback.do?channel=ID&starttime=yyyyMMddHHmm&endtime=yyyyMMddHHmm
 *   api.cntv.cn        /epg/epginfo?serviceId=cbox&c=ID&d=yyyyMMdd   programmes of one day
 *                      /epg/nowepg?serviceId=cbox&c=ID               programme on air now
 * Live addresses carry an AUTH token (per stream and day), as CNTVLiveParsing picks lines by it.
 */
package stubserver;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CntvHandler extends HostHandler {

    static final String FILE = "cntv.json";
    static final String P2P = "pa://cctv_p2p_hd";
    private static final Pattern LIST = Pattern.compile("/json/zhibo/([^/]+/[^/]+)/index\\.json");

    @Override
    public String[] hosts() {
        return new String[]{"serv.cbox.cntv.cn", "vdn.live.cntv.cn", "vdn.apps.cntv.cn", "api.cntv.cn"};
    }

    @Override
    public void handle(Req r) throws IOException {
        if (r.host.equals("serv.cbox.cntv.cn")) {
            channelList(r);
        } else if (r.host.equals("vdn.live.cntv.cn") && r.path.equals("/api2/live.do")) {
            liveDo(r);
        } else if (r.host.equals("vdn.apps.cntv.cn") && r.path.equals("/api2/liveHtml5.do")) {
            liveHtml5(r);
        } else if (r.host.equals("vdn.apps.cntv.cn") && r.path.equals("/api/liveback.do")) {
            liveBack(r);
        } else if (r.host.equals("api.cntv.cn") && r.path.equals("/epg/epginfo")) {
            epgInfo(r);
        } else if (r.host.equals("api.cntv.cn") && r.path.equals("/epg/nowepg")) {
            nowEpg(r);
        } else {
            r.notFound(r.host + r.path);
        }
    }

    // ---------------------------------------------------------------- data access

    static Object data() throws IOException {
        return Data.load(FILE);
    }

    static List<Map<String, Object>> channels() throws IOException {
        return Json.maps(data(), "channels");
    }

    /** The channel of an id ("cctv1") or a p2p address ("pa://cctv_p2p_hdcctv1"), or null. */
    static Map<String, Object> channel(String idOrP2p) throws IOException {
        String id = idOrP2p == null ? "" : idOrP2p.trim();
        if (id.startsWith(P2P)) {
            id = id.substring(P2P.length());
        }
        for (Map<String, Object> c : channels()) {
            if (Json.str(c, "channelId").equals(id)) {
                return c;
            }
        }
        return null;
    }

    static List<Schedule.Item> programmes(Map<String, Object> channel, Calendar day) throws IOException {
        List<Object> lineup = Json.list(Json.map(data(), "lineups"), Json.str(channel, "lineup"));
        return Schedule.programmes(lineup, day);
    }

    // ---------------------------------------------------------------- live addresses and tokens

    /** AUTH token of a stream for a day: 16 hex digits, or URL-safe Base64 ending "==". */
    static String token(String stream, long dayMillis, boolean base64) throws IOException {
        String secret = Json.str(data(), "authSecret");
        byte[] d;
        try {
            d = MessageDigest.getInstance("MD5").digest(
                    (secret + ":" + stream + ":" + Schedule.format("yyyyMMdd", dayMillis)).getBytes("UTF-8"));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        if (base64) {
            return java.util.Base64.getUrlEncoder().encodeToString(d);
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            b.append(String.format("%02x", d[i] & 0xff));
        }
        return b.toString();
    }

    static String streamBase(String stream) throws IOException {
        // In this stub, every live and replay address is built on the streamHost from cntv.json,
        // or on media.example when that key is unset, so it is not one of the addresses the real
        // CNTV API returns.
        return "http://" + Json.str(data(), "streamHost", "media.example") + "/live/" + stream;
    }

    static String hls(String stream, boolean base64Token) throws IOException {
        return streamBase(stream) + "/index.m3u8?AUTH=" + token(stream, System.currentTimeMillis(), base64Token);
    }

    private void liveDo(Req r) throws IOException {
        Map<String, Object> c = channel(r.q("channel"));
        if (c == null) {
            r.notFound("channel " + r.q("channel"));
            return;
        }
        String id = Json.str(c, "channelId");
        String now = String.valueOf(System.currentTimeMillis());
        // Entries before the usable one are the kind the parser skips (its AUTH= rules).
        Map<String, Object> hlsUrl = Json.obj(
                "hls1", streamBase(id) + "/index.m3u8",
                "hls2", hls(id, true),
                "hls3", hls(id, false),
                "hls4", hls(id, false) + "&line=2");
        Map<String, Object> hdsUrl = Json.obj(
                "hds1", streamBase(id) + "/manifest.f4m",
                "hds2", streamBase(id) + "/manifest.f4m?AUTH=" + token(id, System.currentTimeMillis(), false),
                "hds3", streamBase(id) + "/manifest.f4m?AUTH=" + token(id, System.currentTimeMillis(), true));
        Map<String, Object> flvUrl = Json.obj(
                "flv1", streamBase(id) + "/live.flv",
                "flv2", streamBase(id) + "/live.flv?AUTH=" + token(id, System.currentTimeMillis(), true));
        r.json(Json.obj("ack", "yes", "status", "200", "client_sid", id + "-" + now,
                "public", "1", "hls_url", hlsUrl, "hds_url", hdsUrl, "flv_url", flvUrl));
    }

    private void liveHtml5(Req r) throws IOException {
        Map<String, Object> c = channel(r.q("channel"));
        if (c == null) {
            r.notFound("channel " + r.q("channel"));
            return;
        }
        String id = Json.str(c, "channelId");
        Map<String, Object> hlsUrl = Json.obj(
                "hls1", hls(id, true),
                "hls2", hls(id, false) + "&line=2",
                "hls4", hls(id, false));
        String json = Json.write(Json.obj("ack", "yes", "title", Json.str(c, "title"), "hls_url", hlsUrl));
        r.text(200, "text/javascript; charset=utf-8",
                "var html5VideoData = '" + json + "';getHtml5VideoData(html5VideoData);");
    }

    // ---------------------------------------------------------------- channel lists

    private void channelList(Req r) throws IOException {
        Matcher m = LIST.matcher(r.path);
        String group = m.matches() ? Json.str(Json.map(data(), "groups"), m.group(1), null) : null;
        if (group == null) {
            r.notFound(r.path);
            return;
        }
        List<Object> items = new ArrayList<Object>();
        for (Map<String, Object> c : channels()) {
            // hunan/jiangsu: CNTVLiveParsing adds those itself to the weishi list
            if (!Json.str(c, "group").equals(group) || Json.bool(c, "builtin")) {
                continue;
            }
            String id = Json.str(c, "channelId");
            // In this stub, channel images point at img.example with the wanted width and height
            // in the query, not at the image addresses of the real CNTV channel list.
            String img = "http://img.example/cntv_" + id + ".png?w=80&h=60";
            items.add(Json.obj(
                    "channelImg", img,
                    "bigImgUrl", "http://img.example/cntv_" + id + "_big.png?w=240&h=180",
                    "imgUrl", img,
                    "title", Json.str(c, "title"),
                    "initial", Json.str(c, "initial"),
                    "channelId", id,
                    "p2pUrl", P2P + id,
                    "shareUrl", "http://tv.cntv.cn/live/" + id,
                    "liveUrl", "http://vdn.apps.cntv.cn/api/getLiveUrlCommonApi.do?channel=" + P2P + id + "&type=iphone",
                    "autoImg", "",
                    "isShow", "1",
                    "newChannelImg", "http://img.example/cntv_" + id + "_new.png?w=80&h=60",
                    "order", Json.str(c, "order")));
        }
        r.json(Json.obj("data", Json.obj("title", group, "total", (long) items.size(), "items", items)));
    }

    // ---------------------------------------------------------------- programme guide

    /** d = yyyyMMdd / yyyy-MM-dd, or a day offset from today ("0", "-1"). */
    static Calendar epgDay(String d) {
        Calendar day = Schedule.parseDay(d);
        if (day == null && d.trim().matches("-?\\d{1,2}")) {
            day = Schedule.day(Integer.parseInt(d.trim()));
        }
        return day;
    }

    private void epgInfo(Req r) throws IOException {
        Map<String, Object> c = channel(r.q("c"));
        if (c == null) {
            r.notFound("channel " + r.q("c"));
            return;
        }
        Calendar day = epgDay(r.q("d"));
        if (day == null) {
            r.badRequest("d=" + r.q("d"));
            return;
        }
        long now = System.currentTimeMillis();
        Schedule.Item live = liveItem(c, now);
        List<Object> program = new ArrayList<Object>();
        long offset = (day.getTimeInMillis() - Schedule.day(0).getTimeInMillis()) / 86400000L;
        if (Math.abs(offset) <= 7) {
            for (Schedule.Item it : programmes(c, day)) {
                program.add(Json.obj(
                        "t", it.title,
                        "st", it.start / 1000,
                        "et", it.end / 1000,
                        "showTime", Schedule.format("HH:mm", it.start),
                        "eventId", Json.str(c, "channelId") + "-" + it.start / 1000,
                        "eventType", "",
                        "duration", (it.end - it.start) / 1000));
            }
        }
        String id = Json.str(c, "channelId");
        r.json(Json.obj(id, Json.obj(
                "channelName", Json.str(c, "title"),
                "isLive", live.title,
                "liveSt", live.start / 1000,
                "program", program)));
    }

    static Schedule.Item liveItem(Map<String, Object> c, long now) throws IOException {
        for (Schedule.Item it : programmes(c, Schedule.day(0))) {
            if (it.isLive(now)) {
                return it;
            }
        }
        throw new IllegalStateException("line-up leaves a gap");
    }

    private void nowEpg(Req r) throws IOException {
        Map<String, Object> c = channel(r.q("c"));
        if (c == null) {
            r.notFound("channel " + r.q("c"));
            return;
        }
        Schedule.Item live = liveItem(c, System.currentTimeMillis());
        Calendar today = Schedule.day(0);
        r.json(Json.obj(
                "channel", Json.str(c, "channelId"),
                "t", live.title,
                "s", Schedule.hms(live.start, today),
                "e", Schedule.hms(live.end, today),
                "st", live.start / 1000,
                "et", live.end / 1000));
    }

    // ---------------------------------------------------------------- replays

    /** Chapters [start, min(end, now)) cut every chapterSeconds: {startMillis, seconds} each. */
    static List<long[]> chapters(long start, long end, long now) throws IOException {
        long piece = Json.num(Json.map(data(), "replay"), "chapterSeconds", 3600) * 1000L;
        List<long[]> out = new ArrayList<long[]>();
        long stop = Math.min(end, now);
        for (long s = start; s < stop; s += piece) {
            out.add(new long[]{s, (Math.min(s + piece, stop) - s) / 1000});
        }
        return out;
    }

    private void liveBack(Req r) throws IOException {
        Map<String, Object> c = channel(r.q("channel"));
        if (c == null) {
            r.notFound("channel " + r.q("channel"));
            return;
        }
        long start = Schedule.parse("yyyyMMddHHmm", r.q("starttime"));
        long end = Schedule.parse("yyyyMMddHHmm", r.q("endtime"));
        if (start < 0 || end < 0 || end <= start) {
            r.badRequest("starttime/endtime");
            return;
        }
        String id = Json.str(c, "channelId");
        List<Object> list = new ArrayList<Object>();
        long total = 0;
        int n = 1;
        for (long[] ch : chapters(start, end, System.currentTimeMillis())) {
            list.add(Json.obj(
                    "url", "http://" + Json.str(data(), "streamHost", "media.example") + "/back/" + id + "/"
                            + r.q("starttime") + "-" + r.q("endtime") + "/" + n++ + ".mp4",
                    "duration", String.valueOf(ch[1]),
                    "image", "http://img.example/cntv_" + id + "_back.png?w=160&h=90"));
            total += ch[1];
        }
        String title = Json.str(c, "title");
        Calendar day = Schedule.parseDay(Schedule.format("yyyyMMdd", start));
        for (Schedule.Item it : programmes(c, day)) {
            if (it.start <= start && start < it.end) {
                title = it.title;
            }
        }
        r.json(Json.obj("ack", list.isEmpty() ? "no" : "yes", "title", title,
                "video", Json.obj("totalLength", String.valueOf(total), "validChapterNum", (long) list.size(),
                        "chapters", list)));
    }
}
