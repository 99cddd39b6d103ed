/*
 * Part of the network stand-in (stubs/server): the player statistics host stats.example, reached as
 * https://stats.example:8888 through the server's CONNECT tunnel (see StubServer).
 *   POST /v1/...   a gzip (or plain) JSON event of StatRestClient; kept with its path, answered {"ok":true}
 * received() gives back what arrived, so a run can read its events.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class StatsHandler extends HostHandler {

    private static final List<Map<String, Object>> RECEIVED = new ArrayList<Map<String, Object>>();

    @Override
    public String[] hosts() {
        return new String[]{"stats.example"};
    }

    /** The events received so far: {path, event} each, oldest first. */
    public static synchronized List<Map<String, Object>> received() {
        return new ArrayList<Map<String, Object>>(RECEIVED);
    }

    @Override
    public void handle(Req r) throws IOException {
        if (!r.path.startsWith("/v1/") || !"POST".equals(r.ex.getRequestMethod())) {
            r.notFound(r.ex.getRequestMethod() + " " + r.path);
            return;
        }
        InputStream in = r.ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(r.ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            body.write(buf, 0, n);
        }
        Object event;
        try {
            event = Json.parse(body.toString("UTF-8"));
        } catch (RuntimeException e) {
            r.badRequest("not JSON: " + e.getMessage());
            return;
        }
        synchronized (StatsHandler.class) {
            RECEIVED.add(Json.obj("path", r.path, "event", event));
        }
        r.json(Json.obj("ok", true));
    }
}
