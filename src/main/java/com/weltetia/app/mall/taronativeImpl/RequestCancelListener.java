/*
 * Reports a request that was removed from the queue as an error on the response callback, with
 * code 1000 and message "cancel". A null callback makes the cancel a no-op.
 */
package com.weltetia.app.mall.taronativeImpl;

import com.jd.taronative.api.interfaces.network.INetWorkRequest;
import com.weltetia.common.utils.JDGetWayQueueTools;

public final class RequestCancelListener implements JDGetWayQueueTools.OnQueueCancelListener {
    public final INetWorkRequest.ResponseCallBack responseCallBack;

    public RequestCancelListener(INetWorkRequest.ResponseCallBack responseCallBack) {
        this.responseCallBack = responseCallBack;
    }

    @Override
    public void onCancel() {
        if (responseCallBack != null) {
            responseCallBack.onError(new INetWorkRequest.ErrorResponse(1000,"cancel"));
        }
    }
}
