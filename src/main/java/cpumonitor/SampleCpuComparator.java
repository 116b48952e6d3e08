/*
 * Orders ThreadCpuSampler.ThreadCpuSample objects by cpuTimeDelta, largest first; buildJsonReport
 * uses it for the final order of the stack entries.
 */
package cpumonitor;

import java.util.Comparator;

// 按CPU时间增量降序排序的比较器
public final class SampleCpuComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        ThreadCpuSampler.ThreadCpuSample first = (ThreadCpuSampler.ThreadCpuSample) o1;
        ThreadCpuSampler.ThreadCpuSample second = (ThreadCpuSampler.ThreadCpuSample) o2;
        return Long.compare(second.cpuTimeDelta, first.cpuTimeDelta);
    }
}
