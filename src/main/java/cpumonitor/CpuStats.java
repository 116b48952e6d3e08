/*
 * Reads CPU counters for the current process and for the whole device from procfs and sysfs, and
 * turns stack traces into text. The CPU readers return raw kernel sums without converting units.
 * Its static fields are shared: ThreadCpuSampler fills clockTicks lazily, and getCpuFreqTotalTime
 * builds cpuFreqPaths on its first call and reuses it afterward.
 */
package cpumonitor;

import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public final class CpuStats {

    public static final ArrayList ignoredThreadNames;
    // 每秒时钟节拍数（_SC_CLK_TCK），-1表示尚未读取
    public static long clockTicks = -1L;

    /**
     * Holds the per-core time_in_state paths found at the first scan. Paths are added only while
     * the list is empty, so cores that appear later are not picked up.
     */
    public static final ArrayList cpuFreqPaths = new ArrayList();

    static {
        ignoredThreadNames = new ArrayList();
    }

    // 格式化堆栈信息，返回最多topCount层调用栈（至少一层）
    public static String formatStackTrace(StackTraceElement[] stackTrace, int topCount) {
        if (stackTrace == null || stackTrace.length <= 0) {
            return "";
        }
        int length = stackTrace.length;
        if (length < 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int count = 0;
        // The count is checked after each append, so a topCount of 0 or less still yields one
        // frame. For example, topCount 3 on a 10-frame trace returns frames 0 to 2, each followed
        // by a newline.
        for (int i = 0; i < length; i++) {
            sb.append(stackTrace[i].toString());
            sb.append("\n");
            if (++count >= topCount) {
                break;
            }
        }
        return sb.toString();
    }

    /**
     * 获取进程总CPU时间
     * @return 进程总CPU时间
     */
    public static long getProcessCpuTime() {
        try {
            String statPath = "/proc/" + Process.myPid() + "/stat";
            File file = new File(statPath);
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line;
            try {
                line = reader.readLine();
            } finally {
                reader.close();
            }
            // Stat fields 14 to 17 (indexes 13 to 16) are utime, stime, cutime and cstime, all in
            // clock ticks. Any failure to read or parse them returns 0.
            String[] parts = line.split(" ");
            long utime = Long.parseLong(parts[13]);
            long stime = Long.parseLong(parts[14]);
            long cuttime = Long.parseLong(parts[15]);
            long cstime = Long.parseLong(parts[16]);
            return utime + stime + cuttime + cstime;
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * 获取设备总CPU时间
     * @return 设备总CPU时间总和
     */
    public static long getCpuFreqTotalTime() {
        if (cpuFreqPaths.isEmpty()) {
            int coreCount = 0;
            try {
                File cpuDir = new File("/sys/devices/system/cpu/");
                File[] cpuInfos = cpuDir.listFiles(new CpuCoreDirFilter());
                coreCount = cpuInfos.length;
            } catch (Exception e) {
                coreCount = Runtime.getRuntime().availableProcessors();
            }
            // Cores are assumed to be numbered from 0, and a core with no time_in_state file is
            // skipped. If no core has one, the list stays empty and the scan runs again on every
            // call.
            for (int i = 0; i < coreCount; i++) {
                String path = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/stats/time_in_state";
                if (new File(path).exists()) {
                    cpuFreqPaths.add(path);
                }
            }
        }
        long totalFreq = 0;
        for (int i = 0; i < cpuFreqPaths.size(); i++) {
            String path = (String) cpuFreqPaths.get(i);
            File file = new File(path);
            long coreFreq = 0;
            if (file.exists()) {
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(file));
                    try {
                        while(true) {
                            String line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            // Each line gives a frequency and the time spent at it, and only the
                            // time is summed. For example, lines "300000 120" and "600000 80" give
                            // 200 for that core.
                            String[] parts = line.trim().split("\\s+");
                            if (parts.length == 2) {
                                String freq = parts[0];
                                long duration = Long.parseLong(parts[1]);
                                coreFreq += duration;
                            }
                        }
                    } catch(Throwable th) {
                        try {
                            reader.close();
                        } catch(Throwable th2) {
                            th.addSuppressed(th2);
                        }
                        throw th;
                    }
                    reader.close();
                } catch (IOException err) {
                    err.printStackTrace();
                }
                totalFreq += coreFreq;
            }
        }
        return totalFreq;
    }

}
