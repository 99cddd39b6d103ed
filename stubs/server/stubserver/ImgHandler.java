/*
 * Part of the network stand-in (stubs/server): images. Every picture is a small PNG drawn in a
 * colour taken from its name, so no image files are stored.
 *   img.example/<name>.png?w=W&h=H             any name used in the data (default 64x64)
 *   t.live.cntv.cn/imagehd/<channel>_<nn>.png  CNTV channel pictures (CNTVLiveParsing.liveImage)
 */
package stubserver;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImgHandler extends HostHandler {

    private static final Pattern NAME = Pattern.compile("/([A-Za-z0-9_.-]+)\\.(png|jpg)");
    private static final Pattern CNTV = Pattern.compile("/imagehd/([a-z0-9]+)_(\\d+)\\.png");

    @Override
    public String[] hosts() {
        return new String[]{"img.example", "t.live.cntv.cn"};
    }

    @Override
    public void handle(Req r) throws IOException {
        Matcher m;
        if (r.host.equals("t.live.cntv.cn")) {
            m = CNTV.matcher(r.path);
            if (!m.matches() || CntvHandler.channel(m.group(1)) == null) {
                r.notFound(r.path);
                return;
            }
            r.bytes("image/png", Bytes.of(Bytes.png("cntv_" + m.group(1), 160, 90)));
            return;
        }
        m = NAME.matcher(r.path);
        int w = r.qi("w", 64);
        int h = r.qi("h", 64);
        if (!m.matches() || w < 1 || h < 1 || w > 1024 || h > 1024) {
            r.notFound(r.path);
            return;
        }
        r.bytes("image/png", Bytes.of(Bytes.png(m.group(1), w, h)));
    }
}
