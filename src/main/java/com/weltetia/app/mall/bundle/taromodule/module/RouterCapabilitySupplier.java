/*
 * Lazily builds one of three objects, chosen by kind. Each invoke makes a new main-looper Handler,
 * a new native local plugin map or a new PayViewModel.
 */
package com.weltetia.app.mall.bundle.taromodule.module;

import android.os.Handler;
import android.os.Looper;

import com.weltetia.fendania.bridge.capability.PluginCapability;

import supplier.PayViewModel;

import kotlin.jvm.functions.Function0;

public final class RouterCapabilitySupplier implements Function0 {
        public final int kind;

        public RouterCapabilitySupplier(int type) {
            this.kind = type;
        }

        @Override
        public final Object invoke() {
            switch (this.kind) {
                case 0:
                    // Binding to the main looper means posted work runs on the UI thread whatever
                    // thread calls invoke.
                    return new Handler(Looper.getMainLooper());
                case 1:
                    return PluginCapability.Companion.createNativeLocalPluginMap();

                default:
                    return PayViewModel.create();
            }
        }
}
