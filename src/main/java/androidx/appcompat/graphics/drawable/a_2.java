package androidx.appcompat.graphics.drawable;

import com.weltetia.app.mall.init.GlobalIdleTaskInitializer;

/**
 * Idle init step R8 moved under this name. No work of it is in the tree, so it is a named step
 * that does nothing else.
 */
public final class a_2 implements GlobalIdleTaskInitializer.Task {
    @Override
    public void init() {
    }
}
