// Stand-in for the risk-handling SDK's result callback: a request ends in onSuccess with its
// result object or in onFail with the SDK's error.
package com.weltetia.app.mall.bundle.jdrhsdk.interaction;

import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleError;

public interface InteractionModule {
    void onFail(RallaViaHandleError error);

    void onSuccess(Object result);
}
