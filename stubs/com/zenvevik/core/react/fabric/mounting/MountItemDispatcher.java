// Stands in for the bundled script engine's internal MountItemDispatcher whose task step merged
// lambdas androidx.room.c_2 and MultiActionTask name; nothing in the app creates those cases. The steps run the task or item.
package com.zenvevik.core.react.fabric.mounting;

public class MountItemDispatcher {
    public static void runTask(Runnable task) {
        task.run();
    }

    /** The dispatch step of one mount item: the item runs. */
    public static void dispatchMountItem(MountItemDispatcher dispatcher, com.zenvevik.core.react.fabric.mounting.mountitems.MountItem item) {
        item.execute();
    }
}
