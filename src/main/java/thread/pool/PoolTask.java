package thread.pool;

/**
 * A task for the bounded pool: a higher priority runs first, and among equal priorities the lower
 * sequence number does. Its listener, when set, hears which thread started it.
 */
public abstract class PoolTask<V> implements Runnable {
    public int priority;
    public long sequence;
    public StartListener listener;

    public interface StartListener {
        void onStart(String threadName);
    }
}
