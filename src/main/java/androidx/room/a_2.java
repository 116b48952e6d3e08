/*
 * Defers one call behind the Runnable interface: the constructor stores a target and an operation
 * code, and run() casts the target to the type that code expects and makes one call on it. Both
 * fields are final, so an instance repeats the same call each time it runs.
 */
package androidx.room;

import com.jd.lib.babel.babellist.multitype.BaseEngine;
import com.jd.silk.api.IBatchCallback;
import com.jd.taronative.api.TaroNative;
import com.zenvevik.core.react.views.textinput.keyboard.KeyboardUtils2;

/** Runnable that dispatches to one of several tasks, selected by {@code opType}. */
public final class a_2 implements Runnable {
    public final int opType;
    public final Object target;

    public a_2(Object obj, int i) {
        this.opType = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.opType) {
            case 0:
                AutoCloser.a((AutoCloser) this.target);
                return;
            case 1:
                ((BaseEngine) this.target).notifyDataSetChanged(true);
                return;
            case 2:
                TaroNative.postBatchPackageFinish((IBatchCallback) this.target);
                return;
            default:
                ((KeyboardUtils2) this.target).stopOnUiThread();
                return;
        }
    }
}
