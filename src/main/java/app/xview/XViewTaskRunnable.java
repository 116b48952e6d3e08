/*
 * Runs one deferred action chosen by kind. Kind 0 calls setCloseButtonVisible(0) on an XView, kind
 * 1 gives a LoginRiskHandler a new LoginTimeoutTimer, and any other kind shares from a
 * ShareActivity. The target's type must match the kind, or run throws ClassCastException.
 */
package app.xview;

import com.weltetia.app.mall.basic.ShareActivity;
import com.weltetia.common.XView.XView;
import com.weltetia.jdshare.sdk.utils.FacebookUtils;

import dortanor.LoginRiskHandler;
import dortanor.LoginTimeoutTimer;

public final class XViewTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public XViewTaskRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ((XView) this.target).setCloseButtonVisible(0);
                return;
            case 1:
                LoginRiskHandler riskHandler = (LoginRiskHandler) this.target;
                // Replaces any timer already stored on the handler, and the new timer is built
                // with that same handler.
                riskHandler.timeoutTimer = new LoginTimeoutTimer(riskHandler);
                return;
            default:
                ShareActivity shareActivity = (ShareActivity) this.target;
                FacebookUtils.doFacebookShare(shareActivity.shareContext, shareActivity.shareInfo);
                return;
        }
    }
}
