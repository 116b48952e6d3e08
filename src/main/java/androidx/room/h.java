/*
 * Defers one of nine actions behind Runnable, chosen by the stored code. Most forward the target
 * to one call. Two do more inline: closing a popup that is showing, and, by default, measuring a
 * web view after the soft keyboard closes and passing that height on.
 */
package androidx.room;

import android.app.Activity;
import android.view.View;

import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.utils.DpiUtil;
import com.jd.stat.common.utils.SecurityUtil;
import com.weltetia.app.mall.taronativeImpl.TNPopView;
import com.weltetia.common.unification.statusbar.UnStatusBarTintUtil;
import com.weltetia.common.utils.JDBPopupWebViewPlugin;
import com.zenvevik.core.react.devsupport.DefaultDevLoadingViewImplementation;
import com.zenvevik.library.bundle.TaroBundleManagerImpl;

import java.io.InputStream;
import java.nio.ByteBuffer;

import keyboard.KeyboardStateHelper;

/** Runnable that dispatches to one of several tasks, selected by {@code opType}. */
public final class h implements Runnable {
    public final int opType;
    public final Object target;

    public h(Object obj, int i) {
        this.opType = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Codes 0 to 7 are listed; every other code reaches default and needs a
        // KeyboardStateHelper.
        switch (this.opType) {
            case 0:
                QueryInterceptorDatabase.k((QueryInterceptorDatabase) this.target);
                return;
            case 1:
                SecurityUtil.drainStream((InputStream) this.target);
                return;
            case 2:
                TNPopView tNPopView = (TNPopView) this.target;
                // popHolder is cleared before dismiss() runs. A popup that is not showing keeps
                // its holder and is left alone.
                if (tNPopView.isShowing()) {
                    tNPopView.popHolder = null;
                    tNPopView.dismiss();
                    return;
                }
                return;
            // This only schedules a new layout pass for the view; measuring happens later, not
            // inside run().
            case 3:
                ((View) this.target).requestLayout();
                return;
            case 4:
                UnStatusBarTintUtil.setStatusBarLightMode((Activity) this.target);
                return;
            case 5:
                JDBPopupWebViewPlugin.runScheduled((JDBPopupWebViewPlugin) this.target);
                return;
            case 6:
                DefaultDevLoadingViewImplementation.runScheduled((DefaultDevLoadingViewImplementation) this.target);
                return;
            case 7:
                TaroBundleManagerImpl.pushUniversalConfig((ByteBuffer) this.target);
                return;
            default:
                KeyboardStateHelper keyboardHelper = (KeyboardStateHelper) this.target;
                Activity activity = keyboardHelper.activity;
                // Without an activity, nothing is measured, logged or updated.
                if (activity != null) {
                    int measuredHeight = keyboardHelper.webView.getView().getMeasuredHeight();
                    // The message notes the keyboard closing and the web view height. The dp
                    // figure is for the log only, and updateHeight receives the raw pixel value.
                    Log.d(keyboardHelper.tag, "软键盘-收起, X5WebView高度 = " + DpiUtil.px2dip(activity, measuredHeight) + "dp");
                    keyboardHelper.updateHeight(measuredHeight);
                    return;
                }
                return;
        }
    }
}
