package app.json;

import java.util.Map;

/**
 * This package's name for {@link util.JsonUtil}: JSON conversions over fastjson, null or "" instead of an exception.
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    public static String toJson(Object obj) {
        return util.JsonUtil.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return util.JsonUtil.fromJson(json, cls);
    }

    public static String mapToJson(Map<?, ?> map) {
        return util.JsonUtil.toJson(map);
    }
}
