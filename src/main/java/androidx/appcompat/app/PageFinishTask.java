package androidx.appcompat.app;

import com.zenvevik.library.TaroPageContainerImpl;

/**
 * Deferred call on one target, chosen by kind: 5 runs the page container's pending dispatch on
 * the script side (its finish call).
 */
public final class PageFinishTask implements Runnable {
    public final Object target;
    public final int kind;

    public PageFinishTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 5) {
            TaroPageContainerImpl.callFinish((TaroPageContainerImpl) target);
        }
    }
}
