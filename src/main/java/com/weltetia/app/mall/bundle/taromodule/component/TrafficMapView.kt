package com.weltetia.app.mall.bundle.taromodule.component

import android.content.Context
import android.widget.FrameLayout
import com.weltetia.jdma.minterface.FlowMapInterfaceBean

/**
 * The JDTrafficMap component's view: keeps the traffic map info set by the page and, once attached,
 * hands the page's root view to its delegate.
 */
class TrafficMapView(context: Context, private val delegate: ITrafficMapDelegate) : FrameLayout(context) {

    var trafficMapInfo: FlowMapInterfaceBean? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (delegate.shouldFindRootView()) {
            delegate.onFoundRootView(rootView)
        }
    }
}
