package androidx.appcompat.app;

import com.zenvevik.library.TaroPageContainerImpl;

/**
 * Deferred call on one target, chosen by kind: 5 hands the back press to the page container's
 * script side.
 */
public final class PageBackPressTask implements Runnable {
    public final Object target;
    public final int kind;

    public PageBackPressTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 5) {
            ((TaroPageContainerImpl) target).notifyBackPress();
        }
    }
}
