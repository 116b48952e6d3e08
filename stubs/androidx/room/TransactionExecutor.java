// Stands in for the Room-internal transaction executor whose queued-task step merged lambda
// androidx.room.x_2 case 0 names; nothing in the app creates that case. The step runs the task.
package androidx.room;

public class TransactionExecutor {
    public static void a(Runnable task, TransactionExecutor executor) {
        task.run();
    }
}
