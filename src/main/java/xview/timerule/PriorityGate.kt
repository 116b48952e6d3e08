package xview.timerule

import com.weltetia.common.XView2.v3.common.XViewErrorCode
import com.weltetia.common.XView2.v3.model.DispatchResult
import com.weltetia.common.XView2.v3.permission.PermissionGate

/**
 * A layer of lower priority than one already on its page is not shown, unless the caller asks to
 * ignore priority.
 */
object PriorityGate : PermissionGate {
    override fun check(request: DispatchRequestContext): DispatchResult.Rejected? {
        if (request.ignorePriority) return null
        val priority = request.view.priority
        val higher = LayerStateStore.onPage(request.context.ownerTag, request.view.layerId)
            .firstOrNull { it.priority > priority } ?: return null
        return DispatchRejections.reject(
            request, XViewErrorCode.XVIEW_TRIGGER_MUTEX_CONFLICT,
            "layer ${higher.layerId} priority=${higher.priority} > $priority"
        )
    }
}
