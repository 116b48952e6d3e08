// Stand-in for the Taro engine's monitor binding (engine not rebuilt): the host receives a page's performance entries
// and its load result.
package com.zenvevik.api.binding;

import java.util.ArrayList;
import java.util.List;

public interface TaroMonitorBinding {

    boolean isPerformanceReport();

    void reportPerformance(TaroPerformanceData performanceData);

    void reportLoadedSuccess(TaroLoadedData loadedData);

    void reportCacheDataRender(TaroPerformanceData performanceData);

    void reportRealDataRender(TaroPerformanceData performanceData);

    /** The timed stages of one page load, in ms from time. */
    class TaroPerformanceData {
        public long traceId = -1L;
        public long time;
        public long totalDuration;
        public TaroReportCommonInfo commonInfo;
        public List<PerformanceEntry> items = new ArrayList<>();

        /** The entries of that name, in order; empty when there is none. */
        public List<PerformanceEntry> getEntryByName(String name) {
            List<PerformanceEntry> result = new ArrayList<>();
            for (PerformanceEntry entry : items) {
                if (entry != null && entry.name != null && entry.name.equals(name)) {
                    result.add(entry);
                }
            }
            return result;
        }

        public static class PerformanceEntry {
            public String entryType;
            public String name;
            public long startTime;
            public long duration;
        }
    }

    /** A page that finished loading. */
    class TaroLoadedData {
        public long traceId = -1L;
        public TaroReportCommonInfo commonInfo;
    }
}
