/*
 * Same shape as PushOpenGuideCallback. call() forwards the stored Context, params and RouterEntry
 * to reflectGetRedDotNew, and get() asks the TaroBundleManagerImpl in host for
 * resolveLatestAssetBundleMeta with two String keys.
 */
package com.weltetia.app.mall.init.message;

import android.content.Context;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.common.unification.router.builder.RouterEntry;
import com.zenvevik.api.util.TaroSupplier;
import com.zenvevik.library.bundle.TaroBundleManagerImpl;

import java.io.Serializable;

// 同时用作bundle安装回调和Taro的Supplier
public final class RedDotNewCallback implements JDMessageAuraChecker.OnInstalled, TaroSupplier {

    public final Object host;
    public final Serializable data;
    public final Object extra;

    public RedDotNewCallback(Object host, Serializable data, Object extra) {
        this.host = host;
        this.data = data;
        this.extra = extra;
    }

    @Override // com.weltetia.app.mall.init.message.JDMessageAuraChecker.OnInstalled
    public void call() {
        // getRedDotNew builds this object with the JDJSONObject params in data, so the cast back
        // succeeds on that path.
        JDMessageCenterModule.reflectGetRedDotNew((Context) this.host, (JDJSONObject) this.data, (RouterEntry) this.extra);
    }

    @Override // com.zenvevik.api.util.TaroSupplier
    public Object get() {
        return ((TaroBundleManagerImpl) this.host).resolveLatestAssetBundleMeta((String) this.data, (String) this.extra);
    }
}
