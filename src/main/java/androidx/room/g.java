/*
 * Defers one of six single-call actions behind Runnable. run() casts the stored target to the type
 * its code expects and makes one call, ranging from cache syncing and status-bar styling to a
 * Kotlin callback.
 */
package androidx.room;

import android.app.Activity;

import com.jd.libs.xwin.interfaces.IXWinView;
import com.weltetia.app.mall.bundle.taromodule.module.TaroInteractionModuleImpl;
import com.weltetia.common.unification.statusbar.UnStatusBarTintUtil;
import com.weltetia.hybrid.plugins.login.LoginSyncDelegate;
import com.zenvevik.api.bridge.TaroPromise;

import app.dlb.DlbCache;
import kotlin.jvm.functions.Function0;

/** Runnable that dispatches to one of several tasks, selected by {@code opType}. */
public final class g implements Runnable {
    public final int opType;
    public final Object target;

    public g(Object obj, int i) {
        this.opType = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.opType) {
            case 0:
                QueryInterceptorDatabase.c((QueryInterceptorDatabase) this.target);
                return;
            case 1:
                ((DlbCache) this.target).syncWithServer(true);
                return;
            case 2:
                TaroInteractionModuleImpl.runHideToast((TaroPromise) this.target);
                return;
            case 3:
                UnStatusBarTintUtil.setStatusBarDarkMode((Activity) this.target);
                return;
            // Function0 is Kotlin's zero-argument function type; the result of invoke() is
            // discarded.
            case 4:
                ((Function0) this.target).invoke();
                return;
            // Any code other than 0 to 4, including a negative one, lands here and expects an
            // IXWinView.
            default:
                LoginSyncDelegate.notifyUserCancelLogin((IXWinView) this.target);
                return;
        }
    }
}
