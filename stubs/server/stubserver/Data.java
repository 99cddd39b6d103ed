/*
 * Part of the network stand-in (stubs/server): reads the data files of stubs/data (or the
 * directory named by the System property "stub.data"). Files are re-read when they change, so
 * a test may edit the data between requests.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class Data {

    private static final Map<String, Object[]> CACHE = new HashMap<String, Object[]>();

    private Data() {
    }

    public static File dir() {
        return new File(System.getProperty("stub.data", "stubs/data"));
    }

    /** The parsed JSON of a data file, e.g. load("cntv.json"). */
    public static synchronized Object load(String name) throws IOException {
        File f = new File(dir(), name);
        if (!f.isFile()) {
            throw new IOException("stand-in data file missing: " + f.getAbsolutePath());
        }
        Object[] cached = CACHE.get(name);
        if (cached != null && ((Long) cached[0]) == f.lastModified()) {
            return cached[1];
        }
        Object v = Json.parse(new String(read(f), "UTF-8"));
        CACHE.put(name, new Object[]{f.lastModified(), v});
        return v;
    }

    static byte[] read(File f) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
