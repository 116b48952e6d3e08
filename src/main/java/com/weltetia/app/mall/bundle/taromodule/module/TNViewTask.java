/*
 * Defers either a clipboard toast with an optional promise result or a custom event dispatch from
 * a TN container view. The shared fields are filled differently by each constructor, so a field's
 * meaning depends on kind.
 */
package com.weltetia.app.mall.bundle.taromodule.module;

import com.jd.wireless.taro.TNContainerView;
import com.jd.wireless.taro.TaroTNViewManager;
import com.weltetia.sdk.jdtoast.ToastUtils;
import com.zenvevik.api.bridge.TaroMap;
import com.zenvevik.api.bridge.TaroPromise;

public final class TNViewTask implements Runnable {
    public final int kind;
    public final String name;
    public final Object map;
    public final Object manager;
    public final Object view;

    /**
     * Kind 0 stores the module in manager, the toast text in name, the promise in map and the
     * resolve value in view.
     */
    public TNViewTask(TaroJDClipboardModuleImpl clipboardModuleImpl, String message, TaroPromise promise, String result) {
        this.kind = 0;
        this.manager = clipboardModuleImpl;
        this.name = message;
        this.map = promise;
        this.view = result;
    }

    public TNViewTask(TaroTNViewManager taroTNViewManager, TNContainerView container, String eventName, TaroMap.WritableMap writableMap) {
        this.kind = 1;
        this.manager = taroTNViewManager;
        this.view = container;
        this.name = eventName;
        this.map = writableMap;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The toast is shown first, and the promise is resolved after it only when one was
                // given.
                ToastUtils.showToastInCenter(((TaroJDClipboardModuleImpl) this.manager).getContext().getContext(), this.name);
                // A null promise is allowed and skips the resolve step.
                if (this.map != null) {
                    ((TaroPromise) this.map).resolve((String) this.view);
                }
                return;
            // Only the constructors set kind, so this branch always dispatches the stored event
            // for kind 1.
            default:
                TaroTNViewManager.sendCustomEvent((TaroTNViewManager) this.manager, (TNContainerView) this.view, this.name, (TaroMap.WritableMap) this.map);
        }
    }
}
