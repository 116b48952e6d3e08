/*
 * Carries a target and two arguments for later execution and dispatches on mode in run. Mode 0
 * hands a String and a value to XBridge.runDeferredCall. Any other mode forwards a Fragment, a
 * JSONObject and a CallBackListener to TTTRouter.dispatchSwitchMTab. Casts happen only in run, so
 * mismatched types fail when the task executes.
 */
package com.jd.xbridge;

import androidx.fragment.app.Fragment;

import com.weltetia.common.babelrn.router.TTTRouter;
import com.weltetia.common.unification.router.CallBackListener;

import org.json.JSONObject;

public final class DeferredXBridgeCall implements Runnable {
    public final int mode;
    public final Object target;
    public final Object first;
    public final Object second;

    /**
     * Unlike the sibling task classes, mode comes last in this constructor.
     */
    public DeferredXBridgeCall(Object target, Object first, Object second, int mode) {
        this.mode = mode;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                XBridge.runDeferredCall((XBridge) this.target, (String) this.first, this.second);
                return;
            default:
                JSONObject json = (JSONObject) this.first;
                TTTRouter.dispatchSwitchMTab((Fragment) this.target, json, (CallBackListener) this.second);
                return;
        }
    }
}
