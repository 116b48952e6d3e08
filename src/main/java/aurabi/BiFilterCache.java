package aurabi;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Split AuraBiFilterConfig lists, keyed by the whole config string they were split from.
 */
public final class BiFilterCache {
    public static final ConcurrentHashMap<String, ArrayList<String>> configCache = new ConcurrentHashMap<>();

    private BiFilterCache() {
    }
}
