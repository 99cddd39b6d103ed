/*
 * Part of the network stand-in (stubs/server): reads the data files of stubs/data (or the
 * directory named by the System property "stub.data"), read again at each request.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Data {

    private Data() {
    }

    public static File dir() {
        return new File(System.getProperty("stub.data", "stubs/data"));
    }

    /** The parsed JSON of a data file, e.g. load("cntv.json"). */
    public static Object load(String name) throws IOException {
        File f = new File(dir(), name);
        if (!f.isFile()) {
            throw new IOException("stand-in data file missing: " + f.getAbsolutePath());
        }
        return Json.parse(new String(read(f), "UTF-8"));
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
