/*
 * Pairs a target with an int kind in a deferred Runnable. Kinds 0 to 4 forward the target to one
 * static helper each. Every other value stops a Lottie view and rewinds it. Clearing paused here
 * means a later play task in s calls playAnimation instead of resuming an old position.
 */
package androidx.room;

import com.jd.silk.view.lottie.TNLottieView;
import com.jd.stat.security.ActivityMonitor;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.basic.processors.CallbackTask;
import com.jd.taronative.basic.processors.TaroInfoModule;
import com.weltetia.app.mall.bundle.taromodule.module.TaroJDDRAModuleImpl;
import com.zenvevik.core.react.modules.debug.DevSettingsModule;

/**
 * Runs one of several deferred single-target calls, chosen by {@link #a}.
 */
public final class t_2 implements Runnable {
    public final int a;
    public final Object b;

    public t_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void run() {
        int kind = this.a;
        if (kind == 0) {
            QueryInterceptorStatement.d((QueryInterceptorStatement) this.b);
            return;
        }
        if (kind == 1) {
            ActivityMonitor.register((ActivityMonitor) this.b);
        } else if (kind == 2) {
            TaroInfoModule.dismissPopupWindow((TNContext) this.b);
        } else if (kind == 3) {
            TaroJDDRAModuleImpl.runOnPageLoadFinish((CallbackTask) this.b);
        } else if (kind == 4) {
            DevSettingsModule.b((DevSettingsModule) this.b);
        } else {
            int noValue = TNLottieView.NO_VALUE;
            TNLottieView view = (TNLottieView) this.b;
            // Playing and paused are reset before the animation is cancelled, so flags and view
            // state agree even if a later step throws.
            view.setPlaying(false);
            view.paused = false;
            view.cancelAnimation();
            view.clearAnimation();
            // Progress 0.0f puts the animation back on its first frame, so a stopped view shows
            // its start rather than the frame where it halted.
            view.setProgress(0.0f);
        }
    }
}
