/*
 * Handles the result of creating an XView. On success it puts the view into the owner's layer
 * container and signals that content is ready; otherwise it emits a registration error through
 * CallbackDispatcher and closes the owner with code 1009.
 */
package app.xview.layer

import com.jd.xview.view.JDXViewUIComponentBaseView
import com.weltetia.common.XView2.utils.BabelXViewLog
import com.weltetia.common.XView2.v3.common.XViewErrorCode
import com.weltetia.common.XView2.v3.dispatcher.CallbackDispatcher

class XViewCreateCallback(
    private val owner: DslLayerHandler
) : (Boolean, Int, String, Map<*, *>?, JDXViewUIComponentBaseView?) -> Unit {

    override fun invoke(
        success: Boolean,
        code: Int,
        message: String,
        extraMap: Map<*, *>?,
        view: JDXViewUIComponentBaseView?
    ) {
        // Owner state is read when the callback fires, so a container removed in the meantime is
        // seen as null.
        val container = owner.layerView
        val context = owner.callback
        val layerConfig = owner.layerConfig
        // The container is checked first, so a missing container reports a container error and
        // closes even if creation succeeded.
        if (container == null) {
            BabelXViewLog.d("XView", "onXViewCreated -> xview callback but container gone, layerId=${layerConfig.layerId}")
            // 容器已不存在，上报错误并关闭图层
            CallbackDispatcher.emitPostRegisterError(
                layerConfig, XViewErrorCode.XVIEW_RENDER_ADD_PARENT_CONTAINER_FAIL, context
            )
            owner.close(1009)
            return
        }

        // A success flag with a null view counts as a failure. For example, success=true with
        // view=null reports XVIEW_LOAD_VIEW_CREATE_FAIL.
        if (success && view != null) {
            container.setContentView(view)
            owner.onContentReady()
        } else {
            val layerId = layerConfig.layerId
            BabelXViewLog.e("XView", "onXViewCreated -> createXView failed code=$code msg=$message layerId=$layerId")
            CallbackDispatcher.emitPostRegisterError(layerConfig, XViewErrorCode.XVIEW_LOAD_VIEW_CREATE_FAIL, context)
            owner.close(1009)
        }
    }
}
