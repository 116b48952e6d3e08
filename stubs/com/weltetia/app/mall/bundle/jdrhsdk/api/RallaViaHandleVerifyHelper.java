// Stand-in for the risk-handling SDK's verification helper interface (the SDK is not part of this
// build): the host sets one on DortaNorHelper to give the elder-mode flag and the last location.
package com.weltetia.app.mall.bundle.jdrhsdk.api;

public interface RallaViaHandleVerifyHelper {
    String getUemp();

    double getLat();

    double getLng();
}
