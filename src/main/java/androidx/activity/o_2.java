/*
 * Runs one of seven deferred tasks chosen by the integer kind, against the target object kept with
 * it. Each case casts the target to its own type, and any kind outside 0 to 5 treats the target as
 * a ViewGroup whose label is marked.
 */
package androidx.activity;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import androidx.room.QueryInterceptorStatement;

import com.jd.lib.ttt.elbetix.utils.tabanim.TabAnimHelper;
import com.zenvevik.core.react.modules.debug.FpsDebugFrameCallback;

import app.label.ApmLabelUtil;
import app.startup.StartupHelper;

import okhttp3.Call;

public final class o_2 implements Runnable {
    public final int a;
    public final Object b;

    public o_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    // Runs the task selected by a on its target b.
    @Override // java.lang.Runnable
    public final void run() {
        // The kind is fixed at construction, so one instance always runs the same case.
        switch (this.a) {
            case 0:
                FullyDrawnReporter.a((FullyDrawnReporter) this.b);
                return;
            case 1:
                QueryInterceptorStatement.e((QueryInterceptorStatement) this.b);
                return;
            case 2:
                ((Call) this.b).cancel();
                return;
            case 3:
                TabAnimHelper.runPosted((TabAnimHelper) this.b);
                return;
            case 4:
                FpsDebugFrameCallback.runPostedFollowUp((FpsDebugFrameCallback) this.b);
                return;
            case 5: {
                // The Application serves both for its class loader and as the context passed to
                // the preload; any Throwable is logged, not thrown.
                Context context = (Application) this.b;
                try {
                    StartupHelper.preloadClasses(context.getClassLoader(), "DefineClassApplication.txt", context);
                } catch (Throwable e) {
                    StartupHelper.logger.e(e);
                }
                return;
            }
            default:
                ApmLabelUtil.Companion.markValidLabel((ViewGroup) this.b);
                return;
        }
    }
}
