/*
 * Runs one of three static actions when executed, chosen by the integer type fixed at
 * construction, so one Runnable class can be posted for a page callback, a web view string task or
 * panel binding.
 */
package com.weltetia.common.ui.address;

import com.weltetia.common.unification.router.CallBackWithReturnListener;
import com.weltetia.hybrid.ui.JDWebView;
import com.weltetia.jdshare.sdk.cell.CommonPanelView;
import com.weltetia.jdshare.sdk.entity.PanelModel;

import org.json.JSONObject;

public final class DelegatingRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    public DelegatingRunnable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Any type other than 0 or 1 binds the panel. The casts are unchecked, so a wrong target
        // or argument fails only when the runnable runs, not when it is built.
        switch (this.type) {
            case 0:
                JDWebAddressRouter.callPageCallback((CallBackWithReturnListener) this.target, (JSONObject) this.argument);
                break;
            case 1:
                JDWebView.runStringTask((JDWebView) this.target, (String) this.argument);
                break;
            default:
                CommonPanelView.bindPanel((CommonPanelView) target, (PanelModel) argument);
                break;
        }
    }
}
