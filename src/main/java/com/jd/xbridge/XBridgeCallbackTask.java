/*
 * Defers one callback that takes a target and an argument, dispatching on mode. Mode 0 sends a
 * String to an IXBWebView through XBridgeManager.dispatchToWebView. Mode 1 updates a JDMapView
 * with a list. Mode 2 fires an spm click. Any other mode applies an ArrayList to an
 * UnAddressSelectHelper. The three-argument constructor works for every mode, and the two-string
 * constructor fixes mode 2.
 */
package com.jd.xbridge;

import com.jd.xbridge.base.IXBWebView;
import com.weltetia.app.mall.bundle.taromodule.component.map.JDMapView;
import com.weltetia.app.mall.utils.SPMMtaEventListener;
import com.weltetia.common.ui.address.UnAddressSelectHelper;

import java.util.ArrayList;
import java.util.List;

public final class XBridgeCallbackTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object argument;

    public XBridgeCallbackTask(int mode, Object target, Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                XBridgeManager.dispatchToWebView((IXBWebView) this.target, (String) this.argument);
                return;
            case 1:
                // Mode 1 accepts any List.
                List list = (List) this.argument;
                JDMapView.updateWithList((JDMapView) this.target, list);
                return;
            case 2:
                SPMMtaEventListener.dispatchSpmClick((String) this.argument, (String) this.target);
                return;
            default:
                // The default branch needs an actual ArrayList, so another List type throws
                // ClassCastException here.
                ArrayList arrayList = (ArrayList) this.argument;
                UnAddressSelectHelper.applyList((UnAddressSelectHelper) this.target, arrayList);
                return;
        }
    }

    /**
     * Fixes mode 2 and stores spm as argument and key as target, so run calls
     * dispatchSpmClick(spm, key) in the given order.
     */
    public XBridgeCallbackTask(String spm, String key) {
        this.mode = 2;
        this.argument = spm;
        this.target = key;
    }
}
