/*
 * Lazily yields either a Boolean emptiness test of a String or the local map of a
 * ReadableNativeMap, as type selects.
 */
package com.weltetia.app.mall.bundle.taromodule.module;

import android.text.TextUtils;

import com.zenvevik.core.react.bridge.ReadableNativeMap;

import kotlin.jvm.functions.Function0;

public final class ReadableMapSupplier implements Function0 {

    public final int type;
    public final Object obj;

    public ReadableMapSupplier(Object o, int type) {
        this.type = type;
        this.obj = o;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                // TextUtils.isEmpty gives true for both null and "", so either counts as empty.
                return TextUtils.isEmpty((String) this.obj);

            default:
                return ((ReadableNativeMap) this.obj).getLocalMap();
        }
    }
}
