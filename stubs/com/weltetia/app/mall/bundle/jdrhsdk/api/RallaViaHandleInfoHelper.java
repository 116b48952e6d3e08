// Stand-in for the risk-handling SDK's device info helper interface (the SDK is not part of this
// build): the host sets one on DortaNorHelper to give the device uuid.
package com.weltetia.app.mall.bundle.jdrhsdk.api;

public interface RallaViaHandleInfoHelper {
    String getUuid();
}
