/*
 * Part of the network stand-in (stubs/server): the web tab's page web.example (ConfigBean.cpuidorurl).
 *   /news   an HTML page of the newest albums of the catalogue, linking to their play pages
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Answers /news and / with up to ten albums, newest releaseDate first by string order, each
 * linking to its first episode's play page.
 */
public class WebHandler extends HostHandler {

    @Override
    public String[] hosts() {
        return new String[]{"web.example"};
    }

    @Override
    public void handle(Req r) throws IOException {
        if (!r.path.equals("/news") && !r.path.equals("/")) {
            r.notFound(r.path);
            return;
        }
        List<Map<String, Object>> albums = new ArrayList<Map<String, Object>>(CatalogueHandler.albums());
        Collections.sort(albums, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Json.str(b, "releaseDate").compareTo(Json.str(a, "releaseDate"));
            }
        });
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>新鲜资讯</title></head><body><h1>新鲜资讯</h1><ul>");
        for (Map<String, Object> a : albums.subList(0, Math.min(10, albums.size()))) {
            String vid = Json.str(Json.maps(a, "episodes").get(0), "vid");
            b.append("<li><a href=\"").append(CatalogueHandler.playUrl(a, vid)).append("\">")
                    .append(Json.str(a, "name")).append("</a> ").append(Json.str(a, "releaseDate"))
                    .append("<br>").append(Json.str(a, "description")).append("</li>");
        }
        b.append("</ul></body></html>");
        r.text(200, "text/html; charset=utf-8", b.toString());
    }
}
