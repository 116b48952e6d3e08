/*
 * Rejects a dispatch when the current time is outside the layer rule's time window; a missing
 * rule, or both bounds at zero or below, lets it pass.
 */
package xview.timerule

import com.weltetia.common.XView2.v3.common.XViewErrorCode
import com.weltetia.common.XView2.v3.model.DispatchResult
import com.weltetia.common.XView2.v3.permission.PermissionGate

object TimeWindowPermission : PermissionGate {
    override fun check(request: DispatchRequestContext): DispatchResult.Rejected? {
        val timeRule = request.view.layer.rule ?: return null
        if (timeRule.beginTime <= 0L && timeRule.endTime <= 0L) return null

        val now = System.currentTimeMillis()

        // Both ends are inclusive; with begin 1000 and end 0 the range is empty, so every call is
        // rejected.
        val valid = now in timeRule.beginTime..timeRule.endTime
        if (valid) return null
        // The rejection message records now and both bounds.
        return DispatchRejections.reject(
            request,
            XViewErrorCode.XVIEW_TRIGGER_PAGE_LIFECYCLE_ONCE_THROTTLED,
            buildString {
                append("now=")
                append(now)
                append(" begin=")
                append(timeRule.beginTime)
                append(" end=")
                append(timeRule.endTime)
            },
        )
    }
}
