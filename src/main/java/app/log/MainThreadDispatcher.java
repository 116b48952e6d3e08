/*
 * Routes Runnables to a worker looper obtained from BuryThreads, through a lazily created
 * LoadingController whose loadingView is a LoopHandler. post runs tasks directly when already on
 * that looper and posts them otherwise. Tasks that cannot be delivered stay in pendingTasks, and
 * FlushHandler calls post(null) one second later to retry. ConfigReset, registered as the thread
 * callback, clears the cached controller so that the next call rebuilds it.
 */
package app.log;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.LinkedList;

public abstract class MainThreadDispatcher {

    public static LoadingController dispatcher;

    /**
     * Guarded by queueLock and kept in arrival order; it is drained before the new task, so
     * earlier tasks go first.
     */
    public static final LinkedList<Runnable> pendingTasks = new LinkedList();

    /**
     * Scratch list, reused under queueLock during each delivery attempt.
     */
    public static final LinkedList<Runnable> failedTasks = new LinkedList();

    public static final Object queueLock = new Object();

    public static final FlushHandler flushHandler = new FlushHandler(Looper.getMainLooper());

    public static final ConfigReset threadCallback = new ConfigReset();

    public static final Object instanceLock = new Object();

    @Nullable
    public static LoadingController getInstance() {

        synchronized (instanceLock) {

            // A null looper leaves nothing cached, so the next call tries again.
            if (dispatcher == null) {

                Looper looper = BuryThreads.registerListener(threadCallback);
                if (looper == null) {
                    return null;
                }

                LoadingController d = new LoadingController();
                d.loadingView = new LoopHandler(d, looper);
                dispatcher = d;
            }

            return dispatcher;
        }
    }

    // 工作线程不可用或投递失败的任务先暂存，1 秒后由主线程重试
    public static void post(@Nullable Runnable r) {

        LoadingController d = getInstance();
        if (d == null) {
            synchronized (queueLock) {
                if (r != null) {
                    pendingTasks.add(r);
                }

                if (!pendingTasks.isEmpty()) {
                    Handler flush = flushHandler;
                    // Removing before sending keeps a single pending retry, and each call moves it
                    // to one second after the latest attempt.
                    flush.removeMessages(1);
                    flush.sendEmptyMessageDelayed(1, 1000L);
                }

            }
        } else if (Looper.myLooper() == ((LoopHandler) d.loadingView).getLooper()) {
            // Already on the worker looper, so queued tasks run inline in order. They are polled
            // one at a time so the lock is not held while a task runs.
            while (true) {
                Runnable task;
                synchronized (queueLock) {
                    task = pendingTasks.poll();
                }
                if (task == null) {
                    break;
                }
                task.run();
            }
            if (r != null) {
                r.run();
            }
        } else {
            // Tasks whose post returns false, as Handler.post does when the looper is exiting, are
            // re-queued in their original order and retried after one second.
            synchronized (queueLock) {
                failedTasks.clear();

                for (Runnable task : pendingTasks) {
                    if (!((LoopHandler) d.loadingView).post(task)) {
                        failedTasks.add(task);
                    }
                }

                if (r != null && !((LoopHandler) d.loadingView).post(r)) {
                    failedTasks.add(r);
                }

                pendingTasks.clear();
                if (!failedTasks.isEmpty()) {
                    pendingTasks.addAll(failedTasks);
                    Handler flush = flushHandler;
                    flush.removeMessages(1);
                    flush.sendEmptyMessageDelayed(1, 1000L);
                }
            }
        }

    }
}
