package androidx.core.graphics;

import com.weltetia.app.mall.init.GlobalIdleTaskInitializer;

/**
 * Idle task group R8 merged under this name, picked by kind: 3 the host group of the idle runs,
 * 6 the safe-mode host group. Neither group's work is in the tree, so init does nothing else.
 */
public final class j implements GlobalIdleTaskInitializer.Task {
    public final int kind;

    public j(int kind) {
        this.kind = kind;
    }

    @Override
    public void init() {
    }
}
