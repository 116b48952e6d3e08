// Stand-in for the risk-handling SDK's HTTP result handler: the transport either fails with a
// NetworkError or delivers the response.
package com.weltetia.app.mall.bundle.jdrhsdk.callback;

import com.weltetia.app.mall.bundle.jdrhsdk.error.NetworkError;

import rallavia.handle.HttpResponseData;

public interface RiskHandler {
    void onNetworkError(NetworkError error);

    void onResponse(HttpResponseData response);
}
