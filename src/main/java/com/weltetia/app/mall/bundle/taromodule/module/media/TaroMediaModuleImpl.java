package com.weltetia.app.mall.bundle.taromodule.module.media;

import com.zenvevik.api.TaroContext;
import com.zenvevik.api.module.TaroModule;

/**
 * The Taro$Media module of Taro pages, bound to its page's context.
 */
public class TaroMediaModuleImpl extends TaroModule {
    public final TaroContext context;

    public TaroMediaModuleImpl(TaroContext context) {
        super(context);
        this.context = context;
    }

    @Override
    public String getName() {
        return "Taro$Media";
    }
}
