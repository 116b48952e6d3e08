package xview.timerule

import com.weltetia.common.XView2.v3.common.XViewErrorCode
import com.weltetia.common.XView2.v3.model.DispatchResult
import com.weltetia.common.XView2.v3.permission.PermissionGate

/** A layer configured for a channel is shown only to a caller that names that channel. */
class ChannelGate(private val channel: String?) : PermissionGate {
    override fun check(request: DispatchRequestContext): DispatchResult.Rejected? {
        val wanted = request.view.layer.channel
        if (wanted.isNullOrEmpty() || wanted == channel) return null
        return DispatchRejections.reject(
            request, XViewErrorCode.XVIEW_TRIGGER_CHANNEL_MISMATCH, "layer channel=$wanted request channel=$channel"
        )
    }
}
