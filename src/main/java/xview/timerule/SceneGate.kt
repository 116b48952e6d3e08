package xview.timerule

import android.app.Activity
import androidx.fragment.app.Fragment
import com.weltetia.common.XView2.v3.common.XViewErrorCode
import com.weltetia.common.XView2.v3.model.DispatchResult
import com.weltetia.common.XView2.v3.permission.PermissionGate

/** A layer needs its page alive: an owner that is gone, finishing or detached rejects the request. */
object SceneGate : PermissionGate {
    override fun check(request: DispatchRequestContext): DispatchResult.Rejected? {
        val alive = when (val owner = request.context.owner.get()) {
            null -> false
            is Activity -> !owner.isFinishing
            is Fragment -> owner.activity?.isFinishing == false
            else -> true
        }
        if (alive) return null
        return DispatchRejections.reject(
            request, XViewErrorCode.XVIEW_TRIGGER_RELATED_PAGE_NOT_FOUND, request.context.ownerTag
        )
    }
}
