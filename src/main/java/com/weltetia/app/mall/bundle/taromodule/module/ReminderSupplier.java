/*
 * Lazily yields either a Boolean emptiness test of a String, which is true for null or "", or a
 * type map built from a ReadableNativeMapExt, as kind selects.
 */
package com.weltetia.app.mall.bundle.taromodule.module;

import android.text.TextUtils;

import com.zenvevik.library.bridge.ReadableNativeMapExt;

import kotlin.jvm.functions.Function0;

public final class ReminderSupplier implements Function0 {
        public final int kind;
        public final Object obj;

        public ReminderSupplier(Object obj, int kind) {
            this.kind = kind;
            this.obj = obj;
        }

        @Override
        public final Object invoke() {
            switch (this.kind) {
                case 0:
                    return TextUtils.isEmpty((String) this.obj);
                default:
                    return ReadableNativeMapExt.buildTypeMap((ReadableNativeMapExt) this.obj);
            }
        }
}
