/*
 * Keeps per-key image event counts, plus a running total, in one shared instance. resetAndReport
 * hands the count map to ImageUtils2.reportStatistics, clears it, and records the total and time
 * at that report. StatReportTask compares against these marks to decide when to report next.
 */
package app.stats2;

import app.image.ImageUtils2;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片统计
 */
public final class ImageStats {

    public static final class SingletonHolder {
        public static final ImageStats INSTANCE = new ImageStats();
    }

    // 核心计数容器
    public final ConcurrentHashMap<String, KeyStat> counts = new ConcurrentHashMap<>();

    /**
     * 上一次调用 resetAndReport 方法完成上报时的时间戳（毫秒），初始为-1
     */
    public long lastReportTime = -1;

    /**
     * 所有事件的总计数
     */
    public int total = 0;

    /**
     * 上一次调用 resetAndReport 方法时的 total 值
     */
    public int lastReportTotal = 0;

    /**
     * 单个key在当前统计周期内的计数（上报后清空）
     */
    public static final class KeyStat {
        /**
         * 在当前统计周期内，该key的发生次数
         */
        public int count = 0;
        /**
         * 在当前统计周期内，该key被标记为采样的次数
         */
        public int sampledCount = 0;
    }

    /**
     * 重置和上报统计数据
     * @param stats
     */
    public static void resetAndReport(ImageStats stats) {
        // total is never reset; it is stored in lastReportTotal instead, so total minus
        // lastReportTotal gives the events since the last report.
        ConcurrentHashMap<String, KeyStat> counts = stats.counts;

        // 上报
        ImageUtils2.reportStatistics(counts);
        // 清空本地缓存
        counts.clear();
        // 重置状态
        stats.lastReportTotal = stats.total;
        // Together with lastReportTotal, this starts the next reporting period.
        stats.lastReportTime = System.currentTimeMillis();
    }
}
