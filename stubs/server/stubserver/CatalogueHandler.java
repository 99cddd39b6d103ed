/*
 * Part of the network stand-in (stubs/server): the online video catalogue video.example, computed
 * from stubs/data/catalogue.json (pages are 0-based, pageSize items each):
 *   /tabs?platform=P&cid=ID                     [{title, pageId, scal}] (the app's menu is fixed: every
 *                                               platform has every category, perhaps with no albums)
 *   /list?platform=P&cid=ID&tab=PAGEID&page=N   {page, pages, data:[video]} sorted/filtered by the tab
 *   /search?platform=P&q=K&kind=program|video&page=N
 *                                               program: albums of P whose name contains K;
 *                                               video: episodes of any platform whose name contains K
 *   /episodes?platform=P&cid=CID                {data:[video per episode]}
 *   /detail?platform=P&cid=CID                  VideoDetailsBean fields
 *   /play/<platform>/<vid>.html                 the web page a browser plays (VideoDataListBean.playUrl)
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CatalogueHandler extends HostHandler {

    static final String FILE = "catalogue.json";
    private static final Pattern PLAY = Pattern.compile("/play/([^/]+)/([^/]+)\\.html");

    @Override
    public String[] hosts() {
        return new String[]{"video.example"};
    }

    @Override
    public void handle(Req r) throws IOException {
        Matcher play = PLAY.matcher(r.path);
        if (play.matches()) {
            playPage(r, play.group(1), play.group(2));
            return;
        }
        if (!r.path.equals("/search") && platform(r.q("platform")) == null) {
            r.notFound("platform " + r.q("platform"));
            return;
        }
        if (r.path.equals("/tabs")) {
            tabs(r);
        } else if (r.path.equals("/list")) {
            list(r);
        } else if (r.path.equals("/search")) {
            search(r);
        } else if (r.path.equals("/episodes")) {
            episodes(r);
        } else if (r.path.equals("/detail")) {
            detail(r);
        } else {
            r.notFound(r.path);
        }
    }

    // ---------------------------------------------------------------- data access

    static Object data() throws IOException {
        return Data.load(FILE);
    }

    static Map<String, Object> platform(String id) throws IOException {
        return find(Json.maps(data(), "platforms"), "id", id);
    }

    static Map<String, Object> category(String id) throws IOException {
        return find(Json.maps(data(), "categories"), "id", id);
    }

    static List<Map<String, Object>> albums() throws IOException {
        return Json.maps(data(), "albums");
    }

    static Map<String, Object> album(String cid) throws IOException {
        return find(albums(), "cid", cid);
    }

    /** {album, episode, index} of a vid, or null. */
    static Object[] episode(String vid) throws IOException {
        for (Map<String, Object> a : albums()) {
            List<Map<String, Object>> eps = Json.maps(a, "episodes");
            for (int i = 0; i < eps.size(); i++) {
                if (Json.str(eps.get(i), "vid").equals(vid)) {
                    return new Object[]{a, eps.get(i), i};
                }
            }
        }
        return null;
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        for (Map<String, Object> m : list) {
            if (Json.str(m, key).equals(value)) {
                return m;
            }
        }
        return null;
    }

    static int pageSize() throws IOException {
        return (int) Json.num(data(), "pageSize", 6);
    }

    /** Name of episode i of an album: the data's name, the album name for a film, else "… 第N集". */
    static String episodeName(Map<String, Object> album, int i) {
        Map<String, Object> ep = Json.maps(album, "episodes").get(i);
        String name = Json.str(ep, "name");
        if (!name.isEmpty()) {
            return name;
        }
        if ("1".equals(Json.str(album, "category")) && Json.maps(album, "episodes").size() == 1) {
            return Json.str(album, "name");
        }
        return Json.str(album, "name") + " 第" + (i + 1) + "集";
    }

    static String playUrl(Map<String, Object> album, String vid) {
        return "http://video.example/play/" + Json.str(album, "platform") + "/" + vid + ".html";
    }

    /** One VideoDataListBean: the album itself (episode -1) or one of its episodes. */
    static Map<String, Object> video(Map<String, Object> album, int episode) throws IOException {
        List<Map<String, Object>> eps = Json.maps(album, "episodes");
        int i = Math.max(episode, 0);
        String vid = Json.str(eps.get(i), "vid");
        String cid = Json.str(album, "cid");
        Map<String, Object> cat = category(Json.str(album, "category"));
        double scal = cat == null ? 1.4 : Json.dbl(cat, "scal", 1.4);
        long views = Json.num(album, "view_count", 0);
        return Json.obj(
                "cid", cid,
                "vid", vid,
                "name", episode < 0 ? Json.str(album, "name") : episodeName(album, i),
                "platform", Json.str(album, "platform"),
                "playUrl", playUrl(album, vid),
                "index", (long) i,
                "view_count", episode < 0 ? views : views / (eps.size() + i),
                "category", cat == null ? "" : Json.str(cat, "name"),
                "completed", Json.str(album, "completed"),
                "episode_count", Json.str(album, "episode_count"),
                "episode_updated", String.valueOf(eps.size()),
                "compere", Json.str(album, "compere"),
                "releaseDate", Json.str(album, "releaseDate"),
                "thumbnail", "http://img.example/" + cid + ".png?w=120&h=" + Math.round(120 * scal),
                "bigThumbnail", "http://img.example/" + cid + "_big.png?w=320&h=180",
                "scal_small", scal,
                "scal_big", 0.5625);
    }

    private static Map<String, Object> page(List<Map<String, Object>> all, int page) throws IOException {
        int size = pageSize();
        int pages = (all.size() + size - 1) / size;
        int from = Math.min(all.size(), page * size);
        int to = Math.min(all.size(), from + size);
        return Json.obj("page", (long) page, "pages", (long) pages, "total", (long) all.size(),
                "data", new ArrayList<Object>(all.subList(from, to)));
    }

    // ---------------------------------------------------------------- answers

    private static List<Map<String, Object>> albumsOf(String platform, String category) throws IOException {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : albums()) {
            if (Json.str(a, "platform").equals(platform) && Json.str(a, "category").equals(category)) {
                out.add(a);
            }
        }
        return out;
    }

    /** The category of the request, else null (answered 404). */
    private Map<String, Object> requestCategory(Req r) throws IOException {
        Map<String, Object> c = category(r.q("cid"));
        if (c == null) {
            r.notFound("category " + r.q("cid"));
            return null;
        }
        return c;
    }

    private void tabs(Req r) throws IOException {
        Map<String, Object> c = requestCategory(r);
        if (c == null) {
            return;
        }
        List<Object> out = new ArrayList<Object>();
        for (Object t : Json.list(c, "tabs")) {
            Map<String, Object> tab = Json.map(Json.map(data(), "tabs"), String.valueOf(t));
            out.add(Json.obj("title", Json.str(tab, "title"), "pageId", String.valueOf(t),
                    "scal", Json.dbl(c, "scal", 1.4)));
        }
        r.json(out);
    }

    private void list(Req r) throws IOException {
        Map<String, Object> c = requestCategory(r);
        if (c == null) {
            return;
        }
        String tabId = r.q("tab");
        if (!Json.list(c, "tabs").contains(tabId)) {
            r.notFound("tab " + tabId);
            return;
        }
        int pageNo = r.qi("page", 0);
        if (pageNo < 0) {
            r.badRequest("page " + r.q("page"));
            return;
        }
        final Map<String, Object> tab = Json.map(Json.map(data(), "tabs"), tabId);
        List<Map<String, Object>> chosen = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : albumsOf(r.q("platform"), r.q("cid"))) {
            if (!"completed".equals(Json.str(tab, "filter")) || "1".equals(Json.str(a, "completed"))) {
                chosen.add(a);
            }
        }
        final String sort = Json.str(tab, "sort");
        Collections.sort(chosen, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> x, Map<String, Object> y) {
                if (sort.equals("view_count")) {
                    return Long.compare(Json.num(y, sort, 0), Json.num(x, sort, 0));
                }
                if (sort.equals("score")) {
                    return Double.compare(Double.parseDouble(Json.str(y, sort, "0")), Double.parseDouble(Json.str(x, sort, "0")));
                }
                return Json.str(y, sort).compareTo(Json.str(x, sort));
            }
        });
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : chosen) {
            items.add(video(a, -1));
        }
        r.json(page(items, pageNo));
    }

    private void search(Req r) throws IOException {
        String kind = r.q("kind").isEmpty() ? "program" : r.q("kind");
        int pageNo = r.qi("page", 0);
        if (pageNo < 0 || !(kind.equals("program") || kind.equals("video"))) {
            r.badRequest("kind/page");
            return;
        }
        if (kind.equals("program") && platform(r.q("platform")) == null) {
            r.notFound("platform " + r.q("platform"));
            return;
        }
        String q = r.q("q").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        if (!q.isEmpty()) {
            for (Map<String, Object> a : albums()) {
                if (kind.equals("program")) {
                    if (Json.str(a, "platform").equals(r.q("platform"))
                            && Json.str(a, "name").toLowerCase(Locale.ROOT).contains(q)) {
                        items.add(video(a, -1));
                    }
                } else {
                    for (int i = 0; i < Json.maps(a, "episodes").size(); i++) {
                        if (episodeName(a, i).toLowerCase(Locale.ROOT).contains(q)) {
                            items.add(video(a, i));
                        }
                    }
                }
            }
        }
        r.json(page(items, pageNo));
    }

    /** The album of the request if it belongs to the platform, else null (answered 404). */
    private Map<String, Object> requestAlbum(Req r) throws IOException {
        Map<String, Object> a = album(r.q("cid"));
        if (a == null || !Json.str(a, "platform").equals(r.q("platform"))) {
            r.notFound("album " + r.q("cid") + " of " + r.q("platform"));
            return null;
        }
        return a;
    }

    private void episodes(Req r) throws IOException {
        Map<String, Object> a = requestAlbum(r);
        if (a == null) {
            return;
        }
        List<Object> out = new ArrayList<Object>();
        for (int i = 0; i < Json.maps(a, "episodes").size(); i++) {
            out.add(video(a, i));
        }
        r.json(Json.obj("cid", Json.str(a, "cid"), "data", out));
    }

    private void detail(Req r) throws IOException {
        Map<String, Object> a = requestAlbum(r);
        if (a == null) {
            return;
        }
        int have = Json.maps(a, "episodes").size();
        String total = Json.str(a, "episode_count");
        String desc;
        if ("1".equals(Json.str(a, "category")) && have == 1) {
            desc = "正片";
        } else if ("1".equals(Json.str(a, "completed"))) {
            desc = "全" + total + "集";
        } else {
            desc = "更新至第" + have + "集";
        }
        Map<String, Object> cat = category(Json.str(a, "category"));
        r.json(Json.obj(
                "title", Json.str(a, "name"),
                "score", Json.str(a, "score"),
                "update_desc", desc,
                "episode_updated", String.valueOf(have),
                "leading_actor", Json.str(a, "compere"),
                "c_director", Json.str(a, "director"),
                "director", Json.str(a, "director"),
                "subtype", (cat == null ? "" : Json.str(cat, "name") + " / ") + Json.str(a, "subtype"),
                "description", Json.str(a, "description")));
    }

    private void playPage(Req r, String platform, String vid) throws IOException {
        Object[] e = episode(vid);
        if (e == null || !Json.str(e[0], "platform").equals(platform)) {
            r.notFound("video " + vid + " of " + platform);
            return;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> a = (Map<String, Object>) e[0];
        String name = episodeName(a, (Integer) e[2]);
        r.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + name + "</title></head><body><h1>" + name + "</h1>"
                + "<video controls src=\"http://media.example/v/" + vid + "/index.m3u8?q=1\"></video>"
                + "<p>" + Json.str(a, "description") + "</p></body></html>");
    }
}
