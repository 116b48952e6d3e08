package com.weltetia.app.mall.bundle.taromodule;

import com.zenvevik.api.TaroContext;
import com.zenvevik.api.module.TaroModule;

/**
 * Each call builds a new JDQRCode module bound to the given Taro context.
 */
public final class JDQRCodeModule implements TaroModule.Factory {
    @Override
    public final TaroModule createModule(TaroContext taroContext) {
        return new TaroModule(taroContext) {
            @Override
            public String getName() {
                return "JDQRCode";
            }
        };
    }
}
