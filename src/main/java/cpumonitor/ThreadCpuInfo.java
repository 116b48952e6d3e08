/*
 * Holds one thread's id, its kernel name and its cumulative CPU time as read by
 * readThreadCpuTimes; a sample is the difference between two reads.
 */
package cpumonitor;

// 存储单个线程的CPU信息
public final class ThreadCpuInfo {
    public String threadName; // 线程名称
    public long threadId;    // 线程ID
    public long cpuTime;     // CPU时间（毫秒）

    // 重写toString方法，返回线程信息的字符串表示
    @Override
    public final String toString() {
        return "threadId = " + threadId + " ,cpuTimeDelta=" + cpuTime + " ,name=" + threadName;
    }
}
