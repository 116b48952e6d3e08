package tasks;

import com.zenvevik.api.TaroEnv;
import com.zenvevik.library.TaroPageContainerImpl;

/**
 * Deferred call on one target with one argument, chosen by kind: 6 gives the page container a new
 * theme mode.
 */
public final class ThemeTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public ThemeTask(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        if (kind == 6) {
            ((TaroPageContainerImpl) target).applyTheme((TaroEnv.ThemeMode) arg);
        }
    }
}
