/*
 * Gathers system, process and Java heap memory figures on each sample() call and passes them to
 * the listener in one callback. Availability and totals come from ActivityManager, the PSS
 * breakdown from Debug.MemoryInfo, and heap use from Runtime. Nothing is reported when the
 * context, the service or a read is unavailable or fails.
 */
package com.weltetia.wireless.jdsdk.perfmonitor.sampler;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import app.prilevel.PrileVelFlags;

public final class MemoryMonitor extends PerfSampler {

    public interface MemoryListener {
        void onMemoryInfo(long pss, long avail, long total, long dalvik, long nativePss, long mem, long max);
    }

    /**
     * When null, the figures are still read on each sample but dropped.
     */
    public MemoryListener listener;

    public MemoryMonitor(Context context, long sampleInterval, long keepPeriod) {
        super(context, sampleInterval, keepPeriod);
    }

    @Override
    public final void sample() {
        // Returns without a callback when there is no context or no ActivityManager.
        if (context == null) {
            return;
        }

        final Object ams = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(ams instanceof ActivityManager)) {
            return;
        }

        ActivityManager amsInfoCommon = (ActivityManager) ams;

        ActivityManager.MemoryInfo amsInfo = new ActivityManager.MemoryInfo();
        amsInfoCommon.getMemoryInfo(amsInfo);

        try {
            long availMem = amsInfo.availMem;
            long totalMem = amsInfo.totalMem;

            Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(memoryInfo);
            long pss = memoryInfo.getTotalPss();
            long dalvik = memoryInfo.dalvikPss;
            long nativePss = memoryInfo.nativePss;
            // Used Java heap in bytes: the allocated heap minus its free part, so 64 MB allocated
            // with 24 MB free gives 40 MB.
            long mem = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            long max = Runtime.getRuntime().maxMemory();

            // A negative total skips the callback. Otherwise PSS is converted to bytes, so 51200
            // KB becomes 52428800, while dalvik and native PSS are still passed in KB.
            if (pss >= 0) {
                // total PSS is reported in KB
                pss *= 1024;
                if (listener != null) {
                    listener.onMemoryInfo(pss, availMem, totalMem, dalvik, nativePss, mem, max);
                }
            }
        } catch (Exception e) {
            // Exceptions from reading are swallowed, so a failing sample produces no callback.
            e.toString();
            boolean debugEnabled = PrileVelFlags.enabled;
        }
    }
}
