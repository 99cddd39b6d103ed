/*
 * Part of the network stand-in (stubs/server): downloadable apps apk.example, from the "apks" of
 * stubs/data/config.json (update package and self-promotion apps).
 *   /<file>.apk    the package bytes (generated, of the listed size)
 *   /<file>.html   the app's web page (ADBean.ad_weburl)
 */
package stubserver;

import java.io.IOException;
import java.util.Map;

public class ApkHandler extends HostHandler {

    @Override
    public String[] hosts() {
        return new String[]{"apk.example"};
    }

    static Map<String, Object> apk(String file) throws IOException {
        for (Map<String, Object> a : Json.maps(Data.load(ConfigHandler.FILE), "apks")) {
            if (Json.str(a, "file").equals(file)) {
                return a;
            }
        }
        return null;
    }

    @Override
    public void handle(Req r) throws IOException {
        String name = r.path.substring(1);
        if (name.endsWith(".apk") && apk(name) != null) {
            Map<String, Object> a = apk(name);
            r.ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
            r.bytes("application/vnd.android.package-archive", Bytes.apk(name, Json.num(a, "size", 65536)));
        } else if (name.endsWith(".html") && apk(name.replaceAll("\\.html$", ".apk")) != null) {
            String file = name.replaceAll("\\.html$", ".apk");
            String title = Json.str(apk(file), "name");
            r.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + title + "</title></head><body><h1>" + title + "</h1><a href=\"http://apk.example/" + file
                    + "\">下载</a></body></html>");
        } else {
            r.notFound(r.path);
        }
    }
}
