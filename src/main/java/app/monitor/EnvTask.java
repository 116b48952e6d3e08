/*
 * Runnable that packs its code and time, with extra fixed at 0, into a new MonitorData and passes
 * it to the monitor's dispatch as an env event.
 */
package app.monitor;

public final class EnvTask implements Runnable {

    public final Monitor monitor;
    public final int code;
    public final long time;

    public EnvTask(final Monitor monitor, final int code, final long time) {
        this.monitor = monitor;
        this.code = code;
        this.time = time;
    }

    @Override
    public void run() {
        MonitorData data = new MonitorData();
        data.extra = 0;
        data.code = code;
        data.time = time;

        monitor.dispatch(MonitorEvent.env, data);
    }
}
