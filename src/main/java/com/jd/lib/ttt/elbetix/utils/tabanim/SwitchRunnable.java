package com.jd.lib.ttt.elbetix.utils.tabanim;

import com.jd.verify.core.VerifyTask;
import com.zenvevik.core.react.bridge.CatalystInstanceImpl;

public final class SwitchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public SwitchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kind fixes the target type: 0 a LottieTabAnim, 1 a VerifyTask, anything else a
        // CatalystInstanceImpl. A mismatched target throws ClassCastException.
        switch (this.kind) {
            case 0:
                LottieTabAnim.cancelLottie((LottieTabAnim) this.target);
                return;
            case 1:
                VerifyTask.execute((VerifyTask) this.target);
                return;
            default:
                CatalystInstanceImpl.d((CatalystInstanceImpl) this.target);
                return;
        }
    }
}
