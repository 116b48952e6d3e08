/*
 * Supplies the host with clipboard modules, giving each a new TaroClipboardModuleImpl bound to the
 * passed TaroContext.
 */
package com.weltetia.app.mall.bundle.taromodule;

import com.weltetia.app.mall.bundle.taromodule.module.TaroClipboardModuleImpl;
import com.zenvevik.api.TaroContext;
import com.zenvevik.api.module.TaroModule;

public final class ClipboardModuleFactory implements TaroModule.Factory {
    @Override
    public final TaroModule createModule(TaroContext taroContext) {
        return new TaroClipboardModuleImpl(taroContext);
    }
}
