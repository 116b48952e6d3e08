/*
 * A runnable that, when run, calls onStart on the owning PoolTask's listener with the thread name
 * captured at construction.
 */
package thread.pool;

public final class StartNotifier implements Runnable {
    public final PoolTask owner;
    public final String threadName;

    public StartNotifier(PoolTask owner, String threadName) {
        this.owner = owner;
        this.threadName = threadName;
    }

    @Override
    public final void run() {
        this.owner.listener.onStart(this.threadName);
    }
}
