package com.jd.taronative.basic.processors;

import com.jd.taronative.base.TNContext;
import com.weltetia.app.mall.bundle.dongbridgeplugin.DongSecretPlugin;
import com.weltetia.app.mall.bundle.taromodule.module.TaroJDDRAModuleImpl;
import com.weltetia.fendania.bridge.base.IDongBridgeCallback;
import com.zenvevik.api.bridge.TaroMap;
import com.zenvevik.api.bridge.TaroPromise;

import java.lang.ref.WeakReference;
import java.util.List;

import jd.wjweblogin.common.listener.WJSaveCookieCallBack;
import jd.wjweblogin.cookie.CookieSyncHelper;

/**
 * Runs one of four callback-driven jobs chosen by mode, with the meaning of first, second and
 * callback set by that mode. 0 shows a popup window from a TNContext, an argument array and a weak
 * reference. 1 CBC-encrypts two strings and reports through a bridge callback. 2 tells a DRA
 * module that a page finished loading. Any other mode saves two cookie lists and reports to a
 * cookie callback.
 */
public final class CallbackTask implements Runnable {
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object callback;

    public CallbackTask(Object first, Object second, Object callback, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                TaroInfoModule.showPopupWindow((TNContext) this.first, (Object[]) this.second, (WeakReference) this.callback);
                return;
            case 1:
                DongSecretPlugin.encryptCbc((String) this.first, (String) this.second, (IDongBridgeCallback) this.callback);
                return;
            case 2:
                ((TaroJDDRAModuleImpl) this.first).onPageLoadFinish((TaroMap.ReadableMap) this.callback, (TaroPromise) this.second);
                return;
            default:
                CookieSyncHelper.saveCookies((List) this.first, (List) this.second, (WJSaveCookieCallBack) this.callback);
                return;
        }
    }
}
