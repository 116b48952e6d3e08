package com.weltetia.app.mall.bundle.taromodule.module;

import com.zenvevik.api.TaroContext;
import com.zenvevik.api.module.TaroModule;

/**
 * The JDPermission module of Taro pages, bound to its page's context.
 */
public class TaroJDPermissionModuleImpl extends TaroModule {
    public final TaroContext context;

    public TaroJDPermissionModuleImpl(TaroContext context) {
        super(context);
        this.context = context;
    }

    @Override
    public String getName() {
        return "JDPermission";
    }
}
