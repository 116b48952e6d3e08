package spm;

import java.util.concurrent.ConcurrentHashMap;

/** Event ids that have an SPM config; events without one are reported the old way. */
public final class SpmConfigLookup {
    private static final ConcurrentHashMap<String, SpmConfig> CONFIGS = new ConcurrentHashMap<>();

    public static void register(String eventId, SpmConfig config) {
        if (eventId != null && config != null) {
            CONFIGS.put(eventId, config);
        }
    }

    public static SpmConfig find(String eventId) {
        return eventId == null ? null : CONFIGS.get(eventId);
    }
}
