package app.monitor;

/**
 * Posted by Monitor.postSign. Unlike the other tasks, it carries extra through, and its
 * constructor takes time before code and extra, the reverse of postSign's order.
 */
public final class SignTask implements Runnable {

    public final Monitor monitor;
    public final long time;
    public final int code;
    public final int extra;

    public SignTask(final Monitor monitor, final long time, final int code, final int extra) {
        this.monitor = monitor;
        this.time = time;
        this.code = code;
        this.extra = extra;
    }

    @Override
    public void run() {
        MonitorData data = new MonitorData();
        data.time = time;
        data.code = code;
        data.extra = extra;

        monitor.dispatch(MonitorEvent.sign, data);
    }
}
