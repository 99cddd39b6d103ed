/*
 * Part of the network stand-in (stubs/server): reading and writing JSON with Gson, and small access
 * helpers over the parsed values. Objects are maps (key order kept), arrays lists, numbers Long or Double.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Json {

    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .disableHtmlEscaping().serializeNulls().create();

    public static Object parse(String text) {
        return GSON.fromJson(text, Object.class);
    }

    public static String write(Object v) {
        return GSON.toJson(v);
    }

    // ---------------------------------------------------------------- access helpers

    /** A new ordered object built from key/value pairs. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> map(Object o, String key) {
        Object v = ((Map<String, Object>) o).get(key);
        return v instanceof Map ? (Map<String, Object>) v : Collections.<String, Object>emptyMap();
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> maps(Object o, String key) {
        Object v = ((Map<String, Object>) o).get(key);
        return v instanceof List ? (List<Map<String, Object>>) v : Collections.<Map<String, Object>>emptyList();
    }

    @SuppressWarnings("unchecked")
    public static List<Object> list(Object o, String key) {
        Object v = ((Map<String, Object>) o).get(key);
        return v instanceof List ? (List<Object>) v : Collections.emptyList();
    }

    @SuppressWarnings("unchecked")
    public static String str(Object o, String key, String def) {
        Object v = ((Map<String, Object>) o).get(key);
        return v == null ? def : String.valueOf(v);
    }

    public static String str(Object o, String key) {
        return str(o, key, "");
    }

    @SuppressWarnings("unchecked")
    public static long num(Object o, String key, long def) {
        Object v = ((Map<String, Object>) o).get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof String) {
            try {
                return Long.parseLong((String) v);
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    @SuppressWarnings("unchecked")
    public static double dbl(Object o, String key, double def) {
        Object v = ((Map<String, Object>) o).get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : def;
    }

    @SuppressWarnings("unchecked")
    public static boolean bool(Object o, String key) {
        return Boolean.TRUE.equals(((Map<String, Object>) o).get(key));
    }
}
