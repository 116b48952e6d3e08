package com.weltetia.common.XView2.v3.model

import com.weltetia.common.XView2.v3.common.XViewErrorCode

/**
 * 触发调度的结果。
 */
sealed class DispatchResult {

    /** 触发被接受。 */
    data class Accepted(
            val layerId: String,
            val source: TriggerSource
    ) : DispatchResult()

    /** 触发被拒绝，附带错误码与可选的详情。 */
    data class Rejected(
            val layerId: String?,
            val source: TriggerSource,
            val xvErrorCode: XViewErrorCode,
            val detail: String? = null
    ) : DispatchResult()
}
