/*
 * Measures which threads of the current process used the most CPU between two calls and attaches
 * their Java stack traces. readThreadCpuTimes reads each thread's cumulative user plus system time
 * from /proc/self/task. sampleThreadCpu compares that against previousThreadCpu, turns each
 * positive delta into a share of the total, and stores the new read as the baseline.
 * buildJsonReport keeps the heaviest samples, matches the truncated kernel names to live Thread
 * objects to capture their stacks, and emits a JSON array. When no baseline exists yet, sampling
 * only records one, so that report is empty.
 */
package cpumonitor;

import android.os.Looper;
import android.os.SystemClock;
import android.system.Os;
import android.system.OsConstants;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.prilevel.PrileVelConfig;
import app.cashier3.JdCashierHelper;
import com.weltetia.wireless.jdsdk.perfmonitor.sampler.CpuMonitor;

public final class ThreadCpuSampler {
    /**
     * Holds elapsedRealtime in milliseconds at the previous sample. A value of 0 makes the next
     * sampleThreadCpu call only record a baseline.
     */
    public long lastSampleTime;
    /**
     * Maps each thread id (Long) to its ThreadCpuInfo from the previous read. It must hold a
     * non-null map before sampleThreadCpu runs, because that method calls isEmpty on it.
     */
    public HashMap previousThreadCpu;

    // 最多输出的线程堆栈数
    public int topCount;
    // 每个堆栈保留的层数
    public int stackDepth;

    // 读取所有线程的CPU时间
    public static HashMap readThreadCpuTimes() {
        // Each failure is swallowed, either per thread or for the whole scan, so the map may be
        // partial or empty but is never null.
        HashMap threadCpuMap = new HashMap();
        try {
            File taskDir = new File("/proc/self/task");
            if (taskDir.exists() && taskDir.isDirectory()) {
                String[] subDirs = taskDir.list();
                if (subDirs != null) {
                    for (String dir_item : subDirs) {
                        try {
                            // Non-numeric entries throw here and are skipped by the per-thread
                            // catch.
                            long threadId = Long.parseLong(dir_item);
                            String statPath = "/proc/self/task/" + threadId + "/stat";
                            BufferedReader reader = new BufferedReader(new FileReader(statPath));
                            String line;
                            try {
                                line = reader.readLine();
                            } finally {
                                reader.close();
                            }
                            if (line != null) {
                                String threadName;
                                if (!TextUtils.isEmpty(line)) {
                                    // The name is the text between the first '(' and the first
                                    // ')'. An empty line gets an empty name and later parses to no
                                    // CPU time.
                                    int start = line.indexOf('(');
                                    int end = line.indexOf(')');
                                    if (start != -1 && end != -1 && end > start) {
                                        threadName = line.substring(start + 1, end);
                                    } else {
                                        threadName = "unknown";
                                    }
                                } else {
                                    threadName = "";
                                }
                                ThreadCpuInfo threadCpuInfo = new ThreadCpuInfo();
                                threadCpuInfo.threadId = threadId;
                                threadCpuInfo.threadName = threadName;
                                try {
                                    // Splitting after the last ')' makes parts[0] the state (stat
                                    // field 3), so parts[11] and parts[12] are fields 14 and 15,
                                    // utime and stime, in clock ticks.
                                    String[] parts = line.substring(line.lastIndexOf(')') + 1).trim().split("\\s+");
                                    if (parts.length >= 13) {
                                        long utime = Long.parseLong(parts[11]);
                                        long stime = Long.parseLong(parts[12]);
                                        long totalTicks = utime + stime;
                                        // The tick rate is read once and cached in
                                        // CpuStats.clockTicks. If sysconf returns a value of 0 or
                                        // less, 100 is used.
                                        if (CpuStats.clockTicks == -1L) {
                                            long clockTicks = Os.sysconf(OsConstants._SC_CLK_TCK);
                                            if (clockTicks <= 0) {
                                                clockTicks = 100L;
                                            }
                                            CpuStats.clockTicks = clockTicks;
                                        }
                                        // Converts with whole milliseconds per tick. For example,
                                        // at 100 ticks per second, utime 30 plus stime 12 gives 42
                                        // ticks times 10, so 420 ms.
                                        threadCpuInfo.cpuTime = totalTicks * (1000L / CpuStats.clockTicks);
                                    }
                                } catch (Exception ignored) {}
                                // Threads with zero time are left out, including those whose
                                // fields failed to parse, so they never appear in samples.
                                if (threadCpuInfo.cpuTime > 0) {
                                    threadCpuMap.put(threadId, threadCpuInfo);
                                }
                            }
                        } catch (Exception ignored) {}
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return threadCpuMap;
    }

    // 采样线程CPU使用情况
    public ArrayList sampleThreadCpu() {
        ArrayList resultList = new ArrayList();
        long now = SystemClock.elapsedRealtime();
        // With no baseline, the current read is stored and an empty list is returned. If that read
        // is empty, the next call records a baseline again.
        if (previousThreadCpu.isEmpty() || lastSampleTime == 0) {
            previousThreadCpu = readThreadCpuTimes();
            if (PrileVelConfig.enabled) {
                Objects.toString(previousThreadCpu);
            }
            lastSampleTime = now;
            return resultList;
        } else {
            HashMap currentThreadCpu = readThreadCpuTimes();
            // timeDelta only guards against a clock that has not advanced. Usage is a share of
            // thread CPU, not of wall time.
            long timeDelta = now - lastSampleTime;
            long totalThreadCpuDelta = 0;

            // 计算所有线程的CPU时间总和（不管是否符合采样条件）
            Iterator currentIter = currentThreadCpu.entrySet().iterator();
            // Only threads present in both reads count. Threads that started or ended in between
            // are left out of the total and of the results.
            while (currentIter.hasNext()) {
                Map.Entry entry = (Map.Entry) currentIter.next();
                Long threadId = (Long) entry.getKey();
                ThreadCpuInfo currentInfo = (ThreadCpuInfo) entry.getValue();
                ThreadCpuInfo previousInfo = (ThreadCpuInfo) previousThreadCpu.get(threadId);
                if (previousInfo != null) {
                    long cpuTimeDelta = currentInfo.cpuTime - previousInfo.cpuTime;
                    if (cpuTimeDelta > 0) {
                        totalThreadCpuDelta += cpuTimeDelta;
                    }
                }
            }
            if (PrileVelConfig.enabled) {
                int size = currentThreadCpu.size();
            }
            Iterator iter = currentThreadCpu.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Long threadId = (Long) entry.getKey();
                ThreadCpuInfo currentInfo = (ThreadCpuInfo) entry.getValue();
                ThreadCpuInfo previousInfo = (ThreadCpuInfo) previousThreadCpu.get(threadId);
                if (previousInfo != null) {

                    // The filter uses the name from the previous read. Dropped threads still count
                    // in totalThreadCpuDelta, so the kept percentages can sum to less than 100.
                    String threadName = previousInfo.threadName;
                    ArrayList list = CpuStats.ignoredThreadNames;
                    if (!TextUtils.isEmpty(threadName) && !TextUtils.equals("unknown", threadName) && !threadName.startsWith("Binder:") && !threadName.startsWith("Finalizer") && !threadName.startsWith("Jit thread") && !threadName.startsWith("perfmonitor") && !threadName.startsWith("exceptionReporter") && !threadName.startsWith("dialingTest") && !threadName.startsWith("HeapTaskDaemon") && !threadName.startsWith("PerformanceRep") && !threadName.startsWith("ReferenceQueue") && !threadName.startsWith("Signal Catcher")) {
                        long cpuTimeDelta = currentInfo.cpuTime - previousInfo.cpuTime;
                        if (cpuTimeDelta > 0) {
                            if (timeDelta > 0) {
                                ThreadCpuSample threadCpuSample = new ThreadCpuSample();
                                threadCpuSample.threadId = currentInfo.threadId;
                                threadCpuSample.threadName = currentInfo.threadName;
                                threadCpuSample.cpuTimeDelta = cpuTimeDelta;
                                // For example, a delta of 30 ms out of a 120 ms total gives 25.0.
                                // The total includes this positive delta, so it is never zero. The
                                // value is rounded through CpuMonitor.percentFormat and parsed
                                // back to a double.
                                double usage = (double) cpuTimeDelta * 100.0f / totalThreadCpuDelta;
                                DecimalFormat percentFormat = CpuMonitor.percentFormat;
                                threadCpuSample.usagePercentage = Double.parseDouble(percentFormat.format(usage));
                                resultList.add(threadCpuSample);
                            }
                        }
                    }
                }
            }
            // The new read becomes the baseline, so the next call measures only the interval since
            // this one.
            previousThreadCpu = currentThreadCpu;
            lastSampleTime = now;
            return resultList;
        }
    }

    // 生成CPU占用最高的线程及其堆栈的JSON报告
    public JSONArray buildJsonReport(Map map) {
        // Only the keys of map are used, and they must be Thread objects. A null map skips every
        // thread except main.
        JSONArray result = new JSONArray();
        ArrayList samples = sampleThreadCpu();
        // Sorting before subList ensures the 20 kept entries are the heaviest.
        Collections.sort((List) samples, (Comparator) new ThreadCpuComparator());
        List subList = samples.subList(0, Math.min(20, samples.size()));
        ArrayList arrayListRemovedSameData = new ArrayList();
        ArrayList stackSamples = new ArrayList();
        String appPackageName = "";
        if (subList != null) {
            String lastThreadName = "";
            for (int i = 0; i < subList.size(); i++) {
                ThreadCpuSample sample = (ThreadCpuSample) subList.get(i);
                // Only adjacent duplicates are dropped. For example, names A, A, B, A become A, B,
                // A.
                if (!TextUtils.equals(lastThreadName, sample.threadName)) {
                    arrayListRemovedSameData.add(sample);
                    lastThreadName = sample.threadName;
                }
            }
        }
        if (PrileVelConfig.enabled) {

            arrayListRemovedSameData.toString();
        }
        try {
            // When lastPagePath is empty, the package name is cached there, and whatever that
            // field holds becomes the main-thread name. Any exception leaves the name as an empty
            // string.
            if (TextUtils.isEmpty(PrileVelConfig.lastPagePath)) {
                String packageName = JdCashierHelper.application.getPackageName();
                if (TextUtils.isEmpty(packageName)) {
                    PrileVelConfig.lastPagePath = "";
                } else {
                    PrileVelConfig.lastPagePath = packageName;
                }
            }
            appPackageName = PrileVelConfig.lastPagePath;
        } catch (Exception ignored) {
        }
        int addedCount = 0;
        for (int i = 0; i < arrayListRemovedSameData.size(); i++) {
            ThreadCpuSample sample = (ThreadCpuSample) arrayListRemovedSameData.get(i);
            String threadName = sample.threadName;
            // 线程名最多15个字符，主线程名为包名的末尾部分
            if (TextUtils.equals(threadName, appPackageName.length() <= 15 ? appPackageName : appPackageName.substring(appPackageName.length() - 15))) {
                // The main thread's stack comes from the main Looper rather than from map.
                String stack = CpuStats.formatStackTrace(Looper.getMainLooper().getThread().getStackTrace(), this.stackDepth);
                // A stack whose top frame's text starts with android.os is skipped and does not
                // count toward topCount.
                if (!TextUtils.isEmpty(stack) && !stack.startsWith("android.os")) {
                    ThreadCpuSample mainSample = new ThreadCpuSample();
                    mainSample.stackTrace = stack;
                    mainSample.threadName = "main";
                    mainSample.cpuTimeDelta = sample.cpuTimeDelta;
                    mainSample.usagePercentage = sample.usagePercentage;
                    stackSamples.add(mainSample);
                    // Counting after adding means a topCount of 0 or less still stops after the
                    // first stack entry.
                    if (++addedCount >= this.topCount) {
                        break;
                    }
                }
            } else {
                if (map != null) {
                    Set set = map.entrySet();
                    Iterator it = set.iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        Thread thread = (Thread) entry.getKey();
                        String fullName = thread.getName();
                        // Kernel names hold at most 15 characters, so each Java name is cut to 15
                        // before comparing. Several Java threads sharing that prefix can each add
                        // an entry.
                        if (TextUtils.equals(threadName, fullName.substring(0, Math.min(15, fullName.length())))) {
                            String stack = CpuStats.formatStackTrace(thread.getStackTrace(), this.stackDepth);
                            if (!TextUtils.isEmpty(stack) && !stack.startsWith("android.os")) {
                                ThreadCpuSample threadSample = new ThreadCpuSample();
                                threadSample.stackTrace = stack;
                                threadSample.threadName = fullName;
                                threadSample.cpuTimeDelta = sample.cpuTimeDelta;
                                threadSample.usagePercentage = sample.usagePercentage;
                                stackSamples.add(threadSample);
                                addedCount++;
                                if (PrileVelConfig.enabled) {
                                    threadSample.toString();
                                }
                                // This break only leaves the scan of map; the check below then
                                // ends the outer loop.
                                if (addedCount >= this.topCount) {
                                    break;
                                }
                            }
                        }
                    }
                }
                if (addedCount >= this.topCount) {
                    break;
                }
            }
        }
        if (PrileVelConfig.enabled) {
            stackSamples.toString();
        }
        // Output follows cpuTimeDelta, largest first, so it does not depend on the order of map's
        // entries.
        Collections.sort(stackSamples, new SampleCpuComparator());

        Iterator it2 = stackSamples.iterator();
        while (it2.hasNext()) {
            ThreadCpuSample sample = (ThreadCpuSample) it2.next();
            JSONObject item = new JSONObject();
            // Each entry carries the Java thread name ("main" for the main thread), the stack text
            // and the rounded share. An entry whose put throws is left out.
            try {
                item.put("name", sample.threadName);
                item.put("stack", sample.stackTrace);
                item.put("threadPercentage", sample.usagePercentage);
                result.put(item);
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * Holds one thread's CPU delta over a sampling interval and its share of the total. stackTrace
     * is set only on the copies built in buildJsonReport.
     */
    public static final class ThreadCpuSample {
        public long threadId;
        public String threadName;
        public double usagePercentage;
        public long cpuTimeDelta;
        public String stackTrace;

        @Override
        public final String toString() {
            return "threadId = " + this.threadId + " ,cpuTimeDelta=" + this.cpuTimeDelta + " ,name=" + this.threadName + " ,usagePercentage=" + this.usagePercentage;
        }
    }
}
