package androidx.appcompat.view.menu;

import com.weltetia.app.mall.init.GlobalIdleTaskInitializer;

/**
 * Idle init step R8 named like androidx.appcompat.view.menu.a_2, an unrelated class of this tree (the menu warm-up step).
 * No work of it is in the tree, so it is a named step that does nothing else.
 */
public final class a_3 implements GlobalIdleTaskInitializer.Task {
    @Override
    public void init() {
    }
}
