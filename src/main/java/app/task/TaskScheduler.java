/*
 * Delays submission of PoolTask work. Tasks with no delay go straight to the caller's executor.
 * Delayed tasks wait on one shared scheduling thread, which then hands them to that executor
 * through a type-0 DispatchTask. Callers get a Disposable holding the current future.
 */
package app.task;

import com.weltetia.sdk.threadpool.common.Disposable;

import thread.pool.NamedThreadFactory;
import thread.pool.PoolTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 分发任务到线程池的调度器
 *
 */
public final class TaskScheduler {
    /**
     * 调度器单例实例
     */
    public static final TaskScheduler INSTANCE;

    static {
        TaskScheduler scheduler = new TaskScheduler();
        // One dispatcher thread suffices because it only submits tasks and never runs them itself.
        scheduler.scheduler = Executors.newScheduledThreadPool(1, new NamedThreadFactory("Task_Dispatcher", 5));
        INSTANCE = scheduler;
    }

    public ScheduledExecutorService scheduler;

    /**
     * 将 PoolTask 任务提交至线程池，延时大于 0 时先由调度线程延迟分发
     *
     * @param delay    延时（毫秒）
     * @param executor 线程池
     * @param task     线程池任务
     * @return 持有任务 Future 的 Disposable 对象
     * @see PoolTask
     */
    public final Disposable submitDelayed(long delay, ExecutorService executor, PoolTask task) {
        Disposable disposable = new Disposable();

        Future<?> future;

        //非延迟任务
        if (delay <= 0L) {
            future = executor.submit(task);
        } else {
            // With delay 500, the dispatch runs after 500 ms and only then submits the task to the
            // executor.
            Runnable dispatchTask = new DispatchTask(disposable, executor, task, 0);
            future = scheduler.schedule(dispatchTask, delay, TimeUnit.MILLISECONDS);
        }
        // Holds the scheduled future first; once dispatched, DispatchTask swaps in the executor's
        // future.
        disposable.setFuture(future);
        return disposable;
    }
}
