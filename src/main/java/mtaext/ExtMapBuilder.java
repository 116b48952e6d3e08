package mtaext;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the ext map of a click report from one key and value.
 */
public final class ExtMapBuilder {
    private ExtMapBuilder() {
    }

    public static Map<String, String> build(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
