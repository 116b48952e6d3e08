/*
 * As OnInstalled it forwards Context, params and RouterEntry to reflectShowPushOpenGuideNew. As
 * TaroSupplier it asks the bundle manager in host for resolveLatestCacheBundleMeta with two String
 * keys.
 */
package com.weltetia.app.mall.init.message;

import android.content.Context;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.common.unification.router.builder.RouterEntry;
import com.zenvevik.api.util.TaroSupplier;
import com.zenvevik.library.bundle.TaroBundleManagerImpl;

import java.io.Serializable;

// 同时用作bundle安装回调和Taro的Supplier
public final class PushOpenGuideCallback implements JDMessageAuraChecker.OnInstalled, TaroSupplier {

    public final Object host;
    /**
     * Typed Serializable so that both a JDJSONObject and a String fit; each method casts it to the
     * type it needs.
     */
    public final Serializable data;
    public final Object extra;
    @Override
    public void call() {
        JDMessageCenterModule.reflectShowPushOpenGuideNew((Context) this.host, (JDJSONObject) this.data, (RouterEntry) this.extra);
    }

    @Override
    public Object get() {
        return ((TaroBundleManagerImpl) this.host).resolveLatestCacheBundleMeta((String) this.data, (String) this.extra);
    }

    public PushOpenGuideCallback (Object host , Serializable data , Object extra) {
        this.host = host;
        this.data = data;
        this.extra = extra;
    }
}
