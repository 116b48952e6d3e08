/*
 * Records one event for a key in an ImageStats and reports when a size or time threshold is
 * reached. run increments total and the key's count, and sampledCount when the event is sampled,
 * creating a KeyStat the first time a key appears. It then calls resetAndReport once enough time
 * has passed since the last report or once enough events have arrived since then. Every Throwable
 * is swallowed, so run never throws.
 */
package app.stats2;

import android.text.TextUtils;

import app.fido.model.UnifyReportUtils;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 对指定key计数，并在数据量或时间间隔达到后上报
 */
public final class StatReportTask implements Runnable {
    public final ImageStats stats;
    public final String key;
    public final boolean sampled;

    public StatReportTask(ImageStats stats, String key, boolean sampled) {
        this.stats = stats;
        this.key = key;
        this.sampled = sampled;
    }

    @Override
    public final void run() {

        try {
            // A null or empty key is ignored, and nothing is counted.
            if (TextUtils.isEmpty(key)) {
                return;
            }

            try {
                ConcurrentHashMap<String, ImageStats.KeyStat> counts = stats.counts;
                // total grows in both branches; if the entry is removed between containsKey and
                // get, the key's count for this event is lost.
                boolean exists = counts.containsKey(key);

                if (exists) {
                    stats.total++;
                    ImageStats.KeyStat keyStat = counts.get(key);
                    if (keyStat != null) {
                        keyStat.count++;
                        if (sampled) {
                            keyStat.sampledCount++;
                        }
                    }
                } else {
                    stats.total++;
                    ImageStats.KeyStat keyStat = new ImageStats.KeyStat();
                    keyStat.count++;
                    if (sampled) {
                        keyStat.sampledCount++;
                    }
                    counts.put(key, keyStat);
                }
            } catch (Throwable ignore) {}

            // 数据量或时间间隔达到后上报一次
            try {
                // 第一次初始化为-1
                if (stats.lastReportTime == -1) {
                    // The first run only starts the clock, and it reports at once only if the
                    // total already meets the event threshold.
                    stats.lastReportTime = System.currentTimeMillis();
                    if (stats.total >= UnifyReportUtils.getDataNum()) {
                        ImageStats.resetAndReport(stats);
                    }
                } else {
                    // Example: with the last report at 0, a span of 60000 and a threshold of 100,
                    // a run at 61000 reports, and so does a run at 30000 that finds 100 events
                    // since the last report.
                    long curTime = System.currentTimeMillis();

                    // 从mobileConfig读取上报时间间隔，读取失败时使用默认值
                    long existingImpTime = 60 * 1000;
                    try {
                        // The span is in milliseconds; a value that does not parse leaves the
                        // 60-second default.
                        String configValue = JDMobileConfig.getInstance().getConfig("JDImage", "statistic", "reportTimeSpan", "60000");
                        existingImpTime = Integer.parseInt(configValue);
                    } catch (Exception ignore) {}

                    // 判断是否满足上报
                    if (curTime - stats.lastReportTime >= existingImpTime ||
                            stats.total - stats.lastReportTotal >= UnifyReportUtils.getDataNum()) {
                        ImageStats.resetAndReport(stats);
                    }
                }
            } catch (Throwable ignore) {}
        } catch (Throwable ignore) {}

    }
}
