package androidx.core.graphics;

import com.weltetia.app.mall.init.GlobalIdleTaskInitializer;

/**
 * Idle init step R8 named like androidx.core.graphics.k, an unrelated class of this tree (a core task group of the idle runs).
 * No work of it is in the tree, so it is a named step that does nothing else.
 */
public final class k_2 implements GlobalIdleTaskInitializer.Task {
    @Override
    public void init() {
    }
}
