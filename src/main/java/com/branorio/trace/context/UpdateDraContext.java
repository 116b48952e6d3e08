package com.branorio.trace.context;

import java.util.HashMap;

/**
 * Says whether events also go to the DRA report, and under which bizType for each log level.
 */
public final class UpdateDraContext {
    public boolean updateDra;
    public final HashMap<Integer, String> bizTypes = new HashMap<>();

    public boolean isUpdateDra() {
        return updateDra;
    }

    /**
     * Null when no bizType is set for the level.
     */
    public String getBizType(int level) {
        return bizTypes.get(level);
    }
}
