/*
 * Part of the network stand-in (stubs/server): the app configuration config.example.
 *   /app/config?channel=C&version=V   {config, publicConfig, videoSources, selfAds} (the shape of
 *       src/main/assets/config.json): the base of stubs/data/config.json with channel C's overrides
 *       applied, and config.updatemsg = the newest release offered to C with a versioncode above V.
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConfigHandler extends HostHandler {

    static final String FILE = "config.json";

    @Override
    public String[] hosts() {
        return new String[]{"config.example"};
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handle(Req r) throws IOException {
        if (!r.path.equals("/app/config")) {
            r.notFound(r.path);
            return;
        }
        String channel = r.q("channel").trim();
        int version = r.qi("version", 0);
        Object data = Data.load(FILE);
        Map<String, Object> answer = Json.map(data, "base");
        Map<String, Object> config = (Map<String, Object>) answer.get("config");
        Map<String, Object> override = Json.map(Json.map(data, "channels"), channel);
        config.putAll(Json.map(override, "config"));
        ((Map<String, Object>) answer.get("publicConfig")).putAll(Json.map(override, "publicConfig"));
        if (override.containsKey("videoSources")) {
            List<Object> keep = Json.list(override, "videoSources");
            List<Object> sources = new ArrayList<Object>();
            for (Map<String, Object> v : Json.maps(answer, "videoSources")) {
                if (keep.contains(Json.str(v, "platform"))) {
                    sources.add(v);
                }
            }
            answer.put("videoSources", sources);
        }
        if (Boolean.FALSE.equals(override.get("selfAds"))) {
            answer.put("selfAds", new ArrayList<Object>());
        }
        Map<String, Object> best = null;
        for (Map<String, Object> rel : Json.maps(data, "releases")) {
            List<Object> chans = Json.list(rel, "channels");
            boolean offered = chans.contains("*") || chans.contains(channel);
            if (offered && Json.num(rel, "versioncode", 0) > version
                    && (best == null || Json.num(rel, "versioncode", 0) > Json.num(best, "versioncode", 0))) {
                best = rel;
            }
        }
        if (best != null) {
            config.put("updatemsg", Json.obj(
                    "url", "http://apk.example/" + Json.str(best, "file"),
                    "packageName", Json.str(best, "packageName"),
                    "versioncode", Json.num(best, "versioncode", 0),
                    "msg", Json.str(best, "msg")));
        }
        r.json(answer);
    }
}
