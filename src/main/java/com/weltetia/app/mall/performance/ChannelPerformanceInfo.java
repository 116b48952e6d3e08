package com.weltetia.app.mall.performance;

import java.util.HashMap;

/** One channel's performance record, reported by PerformanceReporter.reportChannelData. */
public class ChannelPerformanceInfo {
    public String moduleName;
    public String rtype;

    /** The record as report fields; PerformanceReporter adds typeId and chId. */
    public HashMap<String, String> transform2HashMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("moduleName", moduleName);
        map.put("rtype", rtype);
        return map;
    }
}
