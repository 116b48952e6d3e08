package xview.timerule

import com.weltetia.common.XView2.v3.common.XViewErrorCode
import com.weltetia.common.XView2.v3.model.DispatchResult

/** Builds the rejection a gate returns for a request. */
object DispatchRejections {
    fun reject(request: DispatchRequestContext, code: XViewErrorCode, detail: String? = null): DispatchResult.Rejected =
        DispatchResult.Rejected(request.view.layerId, request.source, code, detail)
}
