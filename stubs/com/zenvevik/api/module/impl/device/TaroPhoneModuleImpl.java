// Stand-in for the Taro engine's built-in phone module (engine not rebuilt): registered as "Taro$Phone" for a page,
// it offers scripts no phone call, as the engine that would dispatch them is not in the build.
package com.zenvevik.api.module.impl.device;

import com.zenvevik.api.TaroContext;
import com.zenvevik.api.module.TaroModule;

public class TaroPhoneModuleImpl extends TaroModule {
    public TaroPhoneModuleImpl(TaroContext taroContext) {
        super(taroContext);
    }

    @Override
    public String getName() {
        return "Taro$Phone";
    }
}
