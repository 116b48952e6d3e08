package com.weltetia.common.XView2.v3.permission

import com.weltetia.common.XView2.v3.model.DispatchResult
import xview.timerule.DispatchRequestContext

/** One check of the dispatch chain: null lets the request through, a rejection stops it. */
interface PermissionGate {
    fun check(request: DispatchRequestContext): DispatchResult.Rejected?
}
