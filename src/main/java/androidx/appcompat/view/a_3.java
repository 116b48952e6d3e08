package androidx.appcompat.view;

import com.weltetia.app.mall.init.GlobalIdleTaskInitializer;

/**
 * Idle init step R8 named like androidx.appcompat.view.a_2, an unrelated class of this tree (the view warm-up step).
 * No work of it is in the tree, so it is a named step that does nothing else.
 */
public final class a_3 implements GlobalIdleTaskInitializer.Task {
    @Override
    public void init() {
    }
}
