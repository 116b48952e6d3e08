package com.weltetia.app.mall.bundle.taromodule.module;

import com.zenvevik.api.TaroContext;
import com.zenvevik.api.module.TaroModule;

/**
 * The page's "Taro$Clipboard" module, made by ClipboardModuleFactory for each page context.
 */
public class TaroClipboardModuleImpl extends TaroModule {
    public TaroClipboardModuleImpl(TaroContext taroContext) {
        super(taroContext);
    }

    @Override
    public String getName() {
        return "Taro$Clipboard";
    }
}
