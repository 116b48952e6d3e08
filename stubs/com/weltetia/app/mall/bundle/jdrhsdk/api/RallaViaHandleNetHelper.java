// Stand-in for the risk-handling SDK's network helper: the app id the host registered for risk
// requests (none is registered in this build).
package com.weltetia.app.mall.bundle.jdrhsdk.api;

public interface RallaViaHandleNetHelper {
    String getAppId();
}
