package androidx.appcompat.widget;

import com.zenvevik.library.TaroPageContainerImpl;

/**
 * Deferred call on one target, chosen by kind: 7 starts the page container's load of its data.
 */
public final class PageStartLoadTask implements Runnable {
    public final Object target;
    public final int kind;

    public PageStartLoadTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 7) {
            ((TaroPageContainerImpl) target).startLoad();
        }
    }
}
