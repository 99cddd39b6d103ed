/*
 * Part of the network stand-in (stubs/server): the live address update live-update.example.
 *   /tv/shengji.zip   a zip holding vedioaddr.xml, the JSON array TVNewLiveActivity reads:
 *                     [{name, chanelKey, pinyin, pinyinFirst, shengfen, icon, addr}], where chanelKey
 *                     and each comma-separated addr are DES-encrypted (DES/ECB/PKCS5Padding, key
 *                     "NbPl@yer", Base64) at answer time from the plain stubs/data/live-update.json.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LiveUpdateHandler extends HostHandler {

    static final String FILE = "live-update.json";
    static final String KEY = "NbPl@yer";

    @Override
    public String[] hosts() {
        return new String[]{"live-update.example"};
    }

    @Override
    public void handle(Req r) throws IOException {
        if (!r.path.equals("/tv/shengji.zip")) {
            r.notFound(r.path);
            return;
        }
        Object data = Data.load(FILE);
        String host = Json.str(data, "streamHost", "media.example");
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> c : Json.maps(data, "channels")) {
            StringBuilder addr = new StringBuilder();
            for (Object line : Json.list(c, "lines")) {
                if (addr.length() > 0) {
                    addr.append(',');
                }
                addr.append(encrypt("http://" + host + "/live/" + line + "/index.m3u8"));
            }
            String key = Json.str(c, "chanelKey");
            list.add(Json.obj(
                    "name", Json.str(c, "name"),
                    "chanelKey", encrypt(key),
                    "pinyin", Json.str(c, "pinyin"),
                    "pinyinFirst", Json.str(c, "pinyinFirst"),
                    "shengfen", Json.str(c, "shengfen"),
                    "icon", "http://img.example/live_" + key + ".png?w=64&h=64",
                    "addr", addr.toString()));
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry(Json.str(data, "zipEntry", "vedioaddr.xml")));
        out.write(Json.write(list).getBytes("UTF-8"));
        out.closeEntry();
        out.close();
        r.bytes("application/zip", Bytes.of(zip.toByteArray()));
    }

    /** DES/ECB/PKCS5Padding with key "NbPl@yer", standard Base64 without line breaks. */
    static String encrypt(String plain) throws IOException {
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("US-ASCII"), "DES"));
            return java.util.Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes("UTF-8")));
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
