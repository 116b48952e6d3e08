/*
 * Routes three unrelated callbacks to their handlers. call() goes to
 * MessageLibInit.runDeferredInit, onResult goes to LiteHomeBaseInit.preParseFloorList with the
 * stored page id, and onNotify goes to the listener's onFragmentResume.
 */
package com.weltetia.app.mall.init.message;

import androidx.fragment.app.Fragment;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.NewProduct.jdNewProduct.CacheCallback;
import com.weltetia.app.mall.init.litehome.LiteHomeBaseInit;
import com.weltetia.tracker.IEventListener;
import com.weltetia.tracker.ListenerMgr;

// 按所实现的接口不同，captured分别是Fragment、MessageLibInit或楼层页面id
public final class MessageLibCallback implements JDMessageAuraChecker.OnInstalled, ListenerMgr.INotifyCallback, CacheCallback {

    public final Object captured;

    public MessageLibCallback(Object obj) {
        this.captured = obj;
    }

    @Override
    public void onNotify(Object obj) {
        ((IEventListener) obj).onFragmentResume((Fragment) this.captured);
    }

    @Override
    public void call() {
        // Only valid on instances built with a MessageLibInit, as innerInit does; an instance
        // holding a page id String would throw ClassCastException here.
        MessageLibInit.runDeferredInit((MessageLibInit) this.captured);
    }

    @Override
    public void onResult(JDJSONObject jDJSONObject) {
        LiteHomeBaseInit.preParseFloorList(jDJSONObject, (String) this.captured);
    }
}
