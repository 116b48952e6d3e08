package com.weltetia.app.mall.bundle.taromodule.module.api;

import com.zenvevik.api.bridge.TaroMap;
import com.zenvevik.api.bridge.TaroPromise;

/** Script calls of the "JDMail" module. */
public interface TaroJDMailModule {
    /** Opens a mail client with the recipients, subject and body of the option. */
    void mailto(TaroMap.ReadableMap option, TaroPromise promise);
}
