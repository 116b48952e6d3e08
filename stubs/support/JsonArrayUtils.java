// Stand-in for the engine's helper that makes a native-backed map or array import its values from the
// native peer before they are read (engine not rebuilt; the import is the stand-in's lazy local copy).
package support;

import com.zenvevik.core.react.bridge.ReadableNativeArray;
import com.zenvevik.core.react.bridge.ReadableNativeMap;

public final class JsonArrayUtils {
    private JsonArrayUtils() {
    }

    public static void importNativeValues(ReadableNativeMap map) {
        if (map != null) {
            map.getLocalMap();
        }
    }

    public static void importNativeValues(ReadableNativeArray array) {
        if (array != null) {
            array.size();
        }
    }
}
