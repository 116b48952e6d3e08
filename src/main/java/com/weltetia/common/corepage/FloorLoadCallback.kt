package com.weltetia.common.corepage

import com.jd.taronative.api.interfaces.LoadCallback
import com.weltetia.common.corepage.core.TncLog

/**
 * Outcome of loading a floor's card: a failure is logged with its code and message.
 */
class FloorLoadCallback : LoadCallback {

    override fun onSuccess() {
    }

    override fun onFail(errorInfo: LoadCallback.ErrorInfo) {
        TncLog.logE("JDBaseTNFloorView", "card load failed " + errorInfo.code + " " + errorInfo.msg)
    }
}
