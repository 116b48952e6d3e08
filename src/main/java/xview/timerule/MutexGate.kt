package xview.timerule

import com.weltetia.common.XView2.v3.common.XViewErrorCode
import com.weltetia.common.XView2.v3.model.DispatchResult
import com.weltetia.common.XView2.v3.permission.PermissionGate

/**
 * Layers of one mutex group never share a page, and an exclusive layer (exclusiveType 1) on a page
 * keeps every other layer off it.
 */
object MutexGate : PermissionGate {
    override fun check(request: DispatchRequestContext): DispatchResult.Rejected? {
        val group = request.view.layer.mutexGroupID
        for (state in LayerStateStore.onPage(request.context.ownerTag, request.view.layerId)) {
            if (!group.isNullOrEmpty() && group == state.mutexGroupID) {
                return DispatchRejections.reject(
                    request, XViewErrorCode.XVIEW_TRIGGER_SAME_GROUP_ALREADY_ON_SCREEN, "group=$group layer=${state.layerId}"
                )
            }
            if (state.exclusiveType == 1) {
                return DispatchRejections.reject(
                    request, XViewErrorCode.XVIEW_TRIGGER_MUTEX_CONFLICT, "exclusive layer=${state.layerId}"
                )
            }
        }
        return null
    }
}
