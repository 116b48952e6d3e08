package com.jd.hybrid.performance;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The data of one page that the performance plugin gathers while the page runs: hit counters,
 * resource loading times and extra dimensions.
 */
public class DynamicData {
    /** Resources answered from the offline packages (c: with a check of the package). */
    public int hybridCCount;
    public int hybridCount;
    /** {"url", "time"} of each resource loaded through the container. */
    public JSONArray ioDetail;
    public JSONObject extraData;
}
