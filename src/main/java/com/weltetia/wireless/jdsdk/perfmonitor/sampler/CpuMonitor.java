/*
 * Samples this process's CPU share on each sample() call and passes it to an optional listener. On
 * API 26+ it also captures per-thread stack reports when usage stays high. Each call compares the
 * current counters with the baseline stored by the previous call, so the first call after
 * construction or reset() only stores a baseline. On API 26+ the counters come from CpuStats; on
 * older releases they are parsed from /proc/stat and the process's own stat file. Over-threshold
 * samples are counted in consecutiveHits: the first hit asks the ThreadCpuSampler for a baseline
 * snapshot, and a long enough run appends a JSON report to CpuStats.ignoredThreadNames.
 */
package com.weltetia.wireless.jdsdk.perfmonitor.sampler;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.system.Os;
import android.system.OsConstants;
import android.text.TextUtils;

import app.config.AppConfigHelper;
import cpumonitor.CpuStats;
import cpumonitor.ThreadCpuSampler;
import app.prilevel.PrileVelConfig;

import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CpuMonitor extends PerfSampler {

    public interface CpuUsageListener {
        void onCpuUsage(float cpuUsage);
    }

    /**
     * Formats usage in reports with two decimals, so 25 becomes "25.00".
     */
    public static final DecimalFormat percentFormat = new DecimalFormat("0.00");

    /**
     * Compared with strict greater-than, so usage equal to the threshold counts as below it and
     * ends the current run.
     */
    public int cpuThreshold; // percentage
    public int maxRecords; // max number of CPU snapshots to capture and store
    public int minConsecutive; // minimum consecutive high-CPU samples to trigger sampling

    /**
     * Opened on the first pre-26 sample and then reused; later calls seek back to offset 0 so
     * readLine returns the current first line.
     */
    public RandomAccessFile systemStatFile;
    public RandomAccessFile processStatFile;
    /**
     * Null means no baseline yet; reset() nulls both.
     */
    public Long prevProcessJiffies;
    public Long prevTotalJiffies;
    public CpuUsageListener listener;
    public ThreadCpuSampler stackSampler;
    public int consecutiveHits;

    // For API >= 26
    public long prevProcTime;
    /**
     * Zero in both prevProcTime and prevTotalTime means no baseline, so the next API 26+ sample
     * stores values instead of computing usage.
     */
    public long prevTotalTime;

    // The "cpu_excep" perf switch, read once and kept for later samples
    public static String cachedCpuExcep;

    // Number of thread snapshots captured
    public static int triggerCount;

    public CpuMonitor(Context context, long sampleInterval, long keepPeriod) {
        super(context, sampleInterval, keepPeriod);
    }

    /**
     * Clears both baselines so the next sample() only records counters, and zeroes the run counter
     * and the static capture count shared by all instances.
     */
    @Override
    public final void reset() {
        prevProcessJiffies = null;
        prevTotalJiffies = null;

        prevTotalTime = 0;
        prevProcTime = 0;

        consecutiveHits = 0;
        triggerCount = 0;
    }

    @Override
    public final void sample() {
        // Stays 0 when reading fails.
        float cpuUsage = 0;

        if (Build.VERSION.SDK_INT >= 26) {
            try {
                // Both times must be in the same scale for the ratio below; the total is scaled by
                // 10 here and the process time by 1000 / clockTicks.
                final long currTotalTime = CpuStats.getCpuFreqTotalTime() * 10L;
                final long processCpuTime = CpuStats.getProcessCpuTime();
                // Lazily resolve clock ticks per second, falling back to 100
                if (CpuStats.clockTicks == -1L) {
                    long ticks = Os.sysconf(OsConstants._SC_CLK_TCK);
                    CpuStats.clockTicks = ticks <= 0L ? 100L : ticks;
                }
                // This is integer division, so with 100 ticks the factor is 10 and 250 ticks
                // become 2500.
                final long currProcTime = processCpuTime * (1000L / CpuStats.clockTicks);

                // A zero baseline means this is the first sample, so the counters are stored and
                // usage stays 0, which makes the check below return without reporting.
                if (prevTotalTime == 0 && prevProcTime == 0) {
                    prevTotalTime = currTotalTime;
                    prevProcTime = currProcTime;
                    cpuUsage = 0;
                } else {
                    // Example: process time going from 1000 to 1500 while the total goes from
                    // 10000 to 12000 gives 100 * 500 / 2000 = 25.0; the next lines cap the result
                    // at 100.
                    float percentageTwoDecimals = 100.0F * (currProcTime - prevProcTime) / (currTotalTime - prevTotalTime);
                    prevTotalTime = currTotalTime;
                    prevProcTime = currProcTime;
                    cpuUsage = percentageTwoDecimals;
                    cpuUsage = Math.min(cpuUsage, 100);
                }

            } catch (Exception ignored) {
            }

            // This covers both the baseline sample and any exception above, since both leave usage
            // at 0; on this path the listener only ever receives positive usage.
            if (cpuUsage <= 0) {
                return;
            }

            // cpu monitor switch off
            String cpuExcep = "1"; // default do cup monitor
            try {
                // The call that fills the cache still uses the default "1"; only later calls read
                // the cached value. Any value other than "1" skips all threshold handling.
                if (TextUtils.isEmpty(cachedCpuExcep)) {
                    cachedCpuExcep = AppConfigHelper.getPerfConfig("cpu_excep", "1");
                } else {
                    cpuExcep = cachedCpuExcep;
                }
            } catch (Exception ignored) {
            }
            if ("1".equals(cpuExcep)) {
                if (cpuUsage > cpuThreshold) {

                    SystemClock.elapsedRealtime();
                    // triggerCount caps captures at maxRecords until reset(); once the cap is
                    // reached, over-threshold samples no longer change consecutiveHits.
                    if (triggerCount < maxRecords) {
                        ++consecutiveHits;

                        // With minConsecutive 3, hit 1 takes the thread snapshot, hit 2 is always
                        // skipped, and hit 3 builds the report and resets the count to 0; a
                        // minConsecutive of 2 or less still reports first at hit 3.
                        if (consecutiveHits == 1) {
                            // Baseline sample: record thread CPU snapshot
                            if (stackSampler != null) {
                                stackSampler.sampleThreadCpu();
                            }
                        } else if (consecutiveHits != 2 && consecutiveHits >= minConsecutive && stackSampler != null) {
                            // Consecutive hits reached the minimum requirement
                            try {
                                // Get stack traces
                                Map<Thread, StackTraceElement[]> liveThreads = Thread.getAllStackTraces();

                                // Counted before the report is checked, so an empty report still
                                // uses up one of the maxRecords captures.
                                triggerCount++;
                                JSONObject recordJson = new JSONObject();

                                JSONArray threadData = stackSampler.buildJsonReport(liveThreads);
                                if (threadData.length() > 0) {
                                    recordJson.put("threadInfo", threadData);
                                    recordJson.put("cpuUsage", percentFormat.format(cpuUsage));
                                    recordJson.put("time", System.currentTimeMillis());
                                    // The shared record list is capped at maxRecords separately
                                    // from triggerCount.
                                    if (CpuStats.ignoredThreadNames.size() < maxRecords) {
                                        CpuStats.ignoredThreadNames.add(recordJson);
                                    }
                                }

                                // Reset for next sampling cycle
                                consecutiveHits = 0;
                                try {
                                    // Clearing the sampler's previous per-thread values makes the
                                    // next run start from a fresh baseline at hit 1.
                                    stackSampler.previousThreadCpu.clear();
                                    stackSampler.lastSampleTime = 0;
                                } catch (Exception ignored) {}

                                if (PrileVelConfig.enabled) {
                                    SystemClock.elapsedRealtime();
                                    recordJson.toString();
                                }

                            } catch (Exception ignored) {
                            }
                        }
                    }
                } else {
                    // Below threshold: reset consecutive counter and clean up state
                    consecutiveHits = 0;
                    if (stackSampler != null) {
                        try {
                            stackSampler.previousThreadCpu.clear();
                            stackSampler.lastSampleTime = 0;
                        } catch (Exception ignored) {}
                    }
                }
            }
        } else {
            try {
                if (systemStatFile != null && processStatFile != null) {
                    systemStatFile.seek(0L);
                    processStatFile.seek(0L);
                } else {
                    systemStatFile = new RandomAccessFile("/proc/stat", "r");
                    processStatFile = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r");

                }

                String systemStats = systemStatFile.readLine();
                String processStats = processStatFile.readLine();

                // The aggregate line starts with "cpu" followed by two spaces, so split(" ")
                // yields an empty element at index 1 and user time lands at index 2.
                String[] systemStatValues = systemStats.split(" ");
                String[] processStatValues = processStats.split(" ");

                // Sums indices 2 to 8: user, nice, system, idle, iowait, irq and softirq.
                long totalJiffies = Long.parseLong(systemStatValues[2]) + Long.parseLong(systemStatValues[3])
                        + Long.parseLong(systemStatValues[4]) + Long.parseLong(systemStatValues[5])
                        + Long.parseLong(systemStatValues[6]) + Long.parseLong(systemStatValues[7])
                        + Long.parseLong(systemStatValues[8]);

                // Indices 13 and 14 hold the process's utime and stime, the 14th and 15th fields.
                long processJiffies = Long.parseLong(processStatValues[13]) + Long.parseLong(processStatValues[14]);

                if (prevTotalJiffies == null && prevProcessJiffies == null) {
                    prevTotalJiffies = totalJiffies;
                    prevProcessJiffies = processJiffies;
                } else {
                    // Uses the same ratio as the API 26+ path but without the cap at 100; the
                    // baseline sample leaves usage at 0 and still reaches the listener.
                    float usage = (float) (processJiffies - prevProcessJiffies) / (totalJiffies - prevTotalJiffies) * 100.0f;
                    prevTotalJiffies = totalJiffies;
                    prevProcessJiffies = processJiffies;
                    cpuUsage = usage;
                }
            } catch (Exception ignored) {
            }
        }

        if (listener != null) {
            listener.onCpuUsage(cpuUsage);
        }
    }
}
