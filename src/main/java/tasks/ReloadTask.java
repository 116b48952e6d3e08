package tasks;

import com.zenvevik.library.TaroPageContainerImpl;

/**
 * Deferred call on one target with one argument, chosen by kind: 3 gives the page container a new
 * language.
 */
public final class ReloadTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public ReloadTask(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        if (kind == 3) {
            ((TaroPageContainerImpl) target).applyLanguage((String) arg);
        }
    }
}
