package performance;

import com.weltetia.app.mall.init.GlobalIdleTaskInitializer;

/**
 * The idle step that GlobalIdleTaskInitializer runs when PerformanceFlags allow it. No work of it
 * is in the tree, so it is a named step that does nothing else.
 */
public final class SgInitTask implements GlobalIdleTaskInitializer.Task {
    @Override
    public void init() {
    }
}
