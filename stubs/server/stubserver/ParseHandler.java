/*
 * Part of the network stand-in (stubs/server): the video address parse service parse.example
 * that the YouKuHelper stand-in calls, computed from the segments in stubs/data/catalogue.json:
 *   /addr?vid=V&type=Q   JSON of com.melnodex.youku.invorklib.video (title, quality, size, seconds,
 *                        files [{furl, seconds, size, ftype}]) - Q = quality "1".."3"
 *   /m3u8?vid=V&type=Q   text: the HLS playlist address of the video at that quality
 *   /web?url=PLAYURL     the ad-free web player page (VideoBean.noadVideowebBaseUrl + playUrl)
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseHandler extends HostHandler {

    private static final Pattern PLAY_URL = Pattern.compile("http://video\\.example/play/([^/]+)/([^/]+)\\.html");

    @Override
    public String[] hosts() {
        return new String[]{"parse.example"};
    }

    @Override
    public void handle(Req r) throws IOException {
        if (r.path.equals("/web")) {
            web(r);
            return;
        }
        if (!r.path.equals("/addr") && !r.path.equals("/m3u8")) {
            r.notFound(r.path);
            return;
        }
        Object[] e = CatalogueHandler.episode(r.q("vid"));
        int q = quality(r.q("type"));
        if (e == null || q < 0) {
            r.notFound("vid " + r.q("vid") + " quality " + r.q("type"));
            return;
        }
        String vid = r.q("vid");
        if (r.path.equals("/m3u8")) {
            r.text(200, "text/plain; charset=utf-8", "http://media.example/v/" + vid + "/index.m3u8?q=" + q);
            return;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> album = (Map<String, Object>) e[0];
        List<Object> files = new ArrayList<Object>();
        long size = 0;
        long seconds = 0;
        List<Object> segs = Json.list(e[1], "seg");
        for (int n = 1; n <= segs.size(); n++) {
            long[] s = segment(segs, n, q);
            files.add(Json.obj("furl", "http://media.example/v/" + vid + "/" + n + ".mp4?q=" + q,
                    "seconds", s[0], "size", s[1], "ftype", "mp4"));
            seconds += s[0];
            size += s[1];
        }
        r.json(Json.obj(
                "title", CatalogueHandler.episodeName(album, (Integer) e[2]),
                "quality", String.valueOf(q),
                "issingleBoolean", files.size() == 1,
                "ftype", "mp4",
                "isM3u8", false,
                "ftypeInt", 0L,
                "size", size,
                "seconds", seconds,
                "files", files));
    }

    /** Quality 1..qualities of the data, -1 otherwise. */
    static int quality(String type) throws IOException {
        int max = (int) Json.num(CatalogueHandler.data(), "qualities", 3);
        try {
            int q = Integer.parseInt(type.trim());
            return q >= 1 && q <= max ? q : -1;
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    /** {seconds, bytes} of segment n (1-based) of a video at quality q, or null. */
    static long[] segment(List<Object> segs, int n, int q) {
        if (n < 1 || n > segs.size()) {
            return null;
        }
        List<?> s = (List<?>) segs.get(n - 1);
        return new long[]{((Number) s.get(0)).longValue(), ((Number) s.get(1)).longValue() * q};
    }

    private void web(Req r) throws IOException {
        Matcher m = PLAY_URL.matcher(r.q("url"));
        Object[] e = m.matches() ? CatalogueHandler.episode(m.group(2)) : null;
        if (e == null) {
            r.notFound("url " + r.q("url"));
            return;
        }
        @SuppressWarnings("unchecked")
        String name = CatalogueHandler.episodeName((Map<String, Object>) e[0], (Integer) e[2]);
        r.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + name + "</title></head><body>"
                + "<video controls autoplay style=\"width:100%\" src=\"http://media.example/v/" + m.group(2)
                + "/index.m3u8?q=1\"></video><h3>" + name + "</h3></body></html>");
    }
}
