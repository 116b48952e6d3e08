/*
 * Supplies media modules, giving each call a new TaroMediaModuleImpl bound to the TaroContext it
 * receives.
 */
package com.weltetia.app.mall.bundle.taromodule;

import com.weltetia.app.mall.bundle.taromodule.module.media.TaroMediaModuleImpl;
import com.zenvevik.api.TaroContext;
import com.zenvevik.api.module.TaroModule;

public final class MediaModuleFactory implements TaroModule.Factory {
    @Override
    public final TaroModule createModule(TaroContext taroContext) {
        return new TaroMediaModuleImpl(taroContext);
    }
}
