/*
 * Defers a two-object call chosen by an int kind. Kind 0 runs a transaction helper, 1 applies a
 * verification config to an activity, 2 starts a login that reports through a promise, and every
 * other value reports a failure JSON to an image callback.
 */
package androidx.room;

import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.selroza.risk.identity.verify.LauncherActivity;
import com.selroza.risk.identity.verify.model.IdentityVerifyConfigData;
import com.weltetia.app.mall.bundle.taromodule.module.TaroJDLoginModuleImpl;
import com.zenvevik.api.bridge.TaroPromise;

import org.json.JSONObject;

/**
 * Runs one of several deferred two-argument calls, chosen by {@link #a}.
 */
public final class x_2 implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;

    /**
     * Here kind comes first, unlike the single-target tasks where it is the last constructor
     * argument.
     */
    public x_2(int kind, Object target, Object argument) {
        this.a = kind;
        this.b = target;
        this.c = argument;
    }

    @Override
    public final void run() {
        int kind = this.a;
        if (kind == 0) {
            // For kind 0 the target is a Runnable and the argument is the executor, so callers
            // must pass them in that order.
            TransactionExecutor.a((Runnable) this.b, (TransactionExecutor) this.c);
            return;
        }
        if (kind == 1) {
            LauncherActivity.applyConfigCallback((LauncherActivity) this.b, (IdentityVerifyConfigData) this.c);
        } else if (kind == 2) {
            ((TaroJDLoginModuleImpl) this.b).login(null, (TaroPromise) this.c);
        } else {
            ((ITNImageCallback) this.b).onFail((JSONObject) this.c);
        }
    }
}
