package app.json;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * JSON conversions over fastjson. A null input or text that does not parse gives null from the
 * readers and "" from the writers; no exception reaches the caller.
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    public static String toJson(Object obj) {
        if (obj == null) {
            return "";
        }
        try {
            return JSON.toJSONString(obj);
        } catch (Exception e) {
            return "";
        }
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null || json.isEmpty() || cls == null) {
            return null;
        }
        try {
            return JSON.parseObject(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static String mapToJson(Map<?, ?> map) {
        return toJson(map);
    }
}
