package com.weltetia.app.mall.bundle.taromodule.module;

import com.zenvevik.api.module.TaroModule;

/**
 * The JDNotificationManager module of Taro pages.
 */
public class TaroJDNotificationModuleImpl extends TaroModule {
    @Override
    public String getName() {
        return "JDNotificationManager";
    }
}
