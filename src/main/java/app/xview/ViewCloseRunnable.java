/*
 * Runs one of three deferred actions, chosen by kind, on the object it was given.
 */
package app.xview;

import android.app.Activity;
import android.content.Context;

import com.weltetia.common.BaseActivity;
import com.weltetia.common.XView.XView;
import com.weltetia.hybrid.plugins.urlcheck.CheckNativeDelegate;

import device.info.ShareUtils;

public final class ViewCloseRunnable implements Runnable {

    public final int kind;
    public final Object target;

    /**
     * The target must be the type that kind expects: an XView for 0, a CheckNativeDelegate for 1,
     * and a Context for any other value. A mismatch throws ClassCastException when run is called.
     */
    public ViewCloseRunnable(Object obj, int i2) {
        this.kind = i2;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i2 = this.kind;
        Object obj = this.target;
        switch (i2) {
            case 0:
                ((XView) obj).closeXView();
                return;
            case 1:
                Activity activity = ((CheckNativeDelegate) obj).activity;
                // Only a BaseActivity gets its exit-animation flag set before finishing; any other
                // activity is finished as it is.
                if (activity instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) activity;
                    baseActivity.isDisposeableUnableExitAnim = true;
                }
                activity.finish();
                return;
            default:
                ShareUtils.execute((Context) obj);
                return;
        }
    }
}
