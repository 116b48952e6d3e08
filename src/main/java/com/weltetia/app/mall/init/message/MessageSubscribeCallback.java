/*
 * Holds three untyped values whose meaning depends on the use. As OnInstalled they are the
 * Context, params and RouterEntry passed to reflectMessageSubscribe. As TaroSupplier they are the
 * bundle manager, bundle meta and load strategy passed to checkBundleAvailable.
 */
package com.weltetia.app.mall.init.message;

import android.content.Context;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.common.unification.router.builder.RouterEntry;
import com.zenvevik.api.TaroBundleMeta;
import com.zenvevik.api.util.TaroSupplier;
import com.zenvevik.library.bundle.TaroBundleManagerImpl;

// 同时用作bundle安装回调和Taro的Supplier
public final class MessageSubscribeCallback implements JDMessageAuraChecker.OnInstalled, TaroSupplier {

    public final Object host;
    public final Object data;
    public final Object extra;

    public MessageSubscribeCallback(Object host, Object data, Object extra) {
        this.host = host;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public void call() {
        // A value of the wrong type throws ClassCastException at its cast.
        JDMessageCenterModule.reflectMessageSubscribe((Context) this.host, (JDJSONObject) this.data, (RouterEntry) this.extra);
    }

    @Override
    public Object get() {
        return ((TaroBundleManagerImpl) this.host).checkBundleAvailable((TaroBundleMeta) this.data, (TaroBundleMeta.LoadBundleStrategy) this.extra);
    }
}
