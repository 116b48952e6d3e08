package idletask;

import com.weltetia.app.mall.init.GlobalIdleTaskInitializer;

/**
 * An idle init step of GlobalIdleTaskInitializer. No work of it is in the tree, so it is a named
 * step that does nothing else.
 */
public final class CfInitTask implements GlobalIdleTaskInitializer.Task {
    @Override
    public void init() {
    }
}
