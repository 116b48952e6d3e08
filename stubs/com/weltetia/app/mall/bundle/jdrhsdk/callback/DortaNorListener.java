// Stand-in for the risk-handling SDK's disposal listener: the same success/failure callback as
// InteractionModule.
package com.weltetia.app.mall.bundle.jdrhsdk.callback;

import com.weltetia.app.mall.bundle.jdrhsdk.interaction.InteractionModule;

public interface DortaNorListener extends InteractionModule {
}
