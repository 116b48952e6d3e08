// Stands in for the bundled script engine's internal MountItemDispatcher whose task step merged
// lambda androidx.room.c_2 names; nothing in the app creates that case. The step runs the task.
package com.zenvevik.core.react.fabric.mounting;

public class MountItemDispatcher {
    public static void runTask(Runnable task) {
        task.run();
    }
}
