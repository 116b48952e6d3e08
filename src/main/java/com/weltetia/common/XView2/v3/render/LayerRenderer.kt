package com.weltetia.common.XView2.v3.render

import com.weltetia.common.XView2.event.IXViewCallBack
import com.weltetia.common.XView2.v3.context.PageContext
import com.weltetia.common.XView2.v3.model.DispatchRequest
import com.weltetia.common.XView2.v3.model.LayerConfig

/** Shows and closes the layers that the dispatch pipeline accepted. */
interface LayerRenderer {
    fun show(config: LayerConfig, context: PageContext, callback: IXViewCallBack?, request: DispatchRequest)

    fun close(layerId: String, context: PageContext)
}
