package com.weltetia.common.XView2.v3.render

import app.xview.layer.XViewContainer
import com.weltetia.common.XView2.v3.context.PageContext
import com.weltetia.common.XView2.v3.model.LayerConfig

/** One rendered layer, driven by the renderer through its page's lifecycle. */
interface LayerLifecycle {
    val config: LayerConfig
    val pageContext: PageContext

    fun attach(container: XViewContainer)

    fun onResume()

    fun onPause()

    /** Closes the layer with a reason code (1007 page left or destroyed, 1008 closed by call, 1009 failed). */
    fun finish(code: Int)
}
