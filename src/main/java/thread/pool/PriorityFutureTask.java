/*
 * A FutureTask that carries its PoolTask so a priority queue can order tasks by the task's
 * priority and then its sequence.
 */
package thread.pool;

import java.util.concurrent.FutureTask;

public final class PriorityFutureTask<V> extends FutureTask<V> implements Comparable<V> {
    public final PoolTask<V> task;

    public PriorityFutureTask(PoolTask<V> task) {
        super(task, null);
        this.task = task;
    }

    /**
     * Higher priority sorts first. At equal priority the smaller sequence goes first, e.g. 7
     * before 9. The method never returns 0, and it assumes the other element is also a
     * PriorityFutureTask.
     */
    @Override
    public final int compareTo(V o) {
        PriorityFutureTask<V> task = (PriorityFutureTask<V>) o;
        PoolTask<V> poolTask = this.task;
        poolTask.getClass();
        int other_priority = task.task.priority;
        int current_priority = poolTask.priority;
        if (current_priority > other_priority) {
            return -1;
        } else if (current_priority < other_priority || poolTask.sequence > task.task.sequence) {
            return 1;
        }
        return -1;
    }

}
