/*
 * Defers either starting speech recognition or a delayed layer close, as kind selects. The
 * callback field is typed as KeyEvent.Callback, and run narrows it to an Activity for kind 0 and
 * to an XViewFrameLayout for any other kind.
 */
package com.weltetia.app.mall.bundle.taromodule.module;

import android.app.Activity;
import android.view.KeyEvent;

import com.weltetia.common.XView2.XViewFrameLayout;
import com.weltetia.common.XView2.event.IXViewCallBack;
import com.weltetia.common.XView2.event.XView2DispatchEventManager;
import com.zenvevik.api.bridge.TaroPromise;

public final class XViewDispatchTask implements Runnable {
    public final KeyEvent.Callback callback;
    public final int kind;
    public final Object target;
    public final String name;
    public final Object extra;

    /**
     * The caller must pair kind with matching types: kind 0 needs the ASR module, an Activity and
     * a TaroPromise, and any other kind needs an IXViewCallBack, an XViewFrameLayout and a
     * dispatch manager.
     */
    public XViewDispatchTask(Object target, String name, KeyEvent.Callback callback, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.name = name;
        this.callback = callback;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Activity activity = (Activity) this.callback;
                TaroJDASRModuleImpl.startRecognition((TaroJDASRModuleImpl) this.target, this.name, activity, (TaroPromise) this.extra);
                return;
            // Any kind other than 0 passes the layer name, frame layout and manager on to
            // closeLayerDelayed.
            default:
                XViewFrameLayout view = (XViewFrameLayout) this.callback;
                XView2DispatchEventManager.closeLayerDelayed((IXViewCallBack) this.target, this.name, view, (XView2DispatchEventManager) this.extra);
        }
    }
}
