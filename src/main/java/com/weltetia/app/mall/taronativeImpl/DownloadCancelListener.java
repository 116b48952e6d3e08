/*
 * Reports a download that was removed from the request queue as an error on the download callback,
 * with code 1000, message "cancel" and a null metrics map. A null callback makes the cancel a
 * no-op.
 */
package com.weltetia.app.mall.taronativeImpl;

import com.jd.taronative.api.interfaces.network.INetWorkRequest;
import com.weltetia.common.utils.JDGetWayQueueTools;

public final class DownloadCancelListener implements JDGetWayQueueTools.OnQueueCancelListener {
    public final INetWorkRequest.DownloadCallBack downloadCallBack;

    public DownloadCancelListener(INetWorkRequest.DownloadCallBack downloadCallBack) {
        this.downloadCallBack = downloadCallBack;
    }

    @Override
    public void onCancel() {
        if (downloadCallBack != null) {
            downloadCallBack.onError(new INetWorkRequest.ErrorResponse(1000, "cancel"), null);
        }
    }
}
