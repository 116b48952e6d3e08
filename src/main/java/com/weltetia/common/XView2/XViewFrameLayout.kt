package com.weltetia.common.XView2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.weltetia.app.mall.bundle.babeltools.depend.BabelDPIUtil
import com.weltetia.common.XView2.entity.LayoutEntity
import com.weltetia.common.XView2.entity.LocalXViewDataIndex
import com.weltetia.common.XView2.utils.BabelXViewLayerUtil

/**
 * The container of one local XView 2.0 layer: bound to the page of an [XView2] (its current
 * fragment's view, else the activity's window), laid out by the container layout, with
 * [mContentContainer] placed inside it by the content layout.
 */
class XViewFrameLayout(context: Context) : FrameLayout(context) {

    var mContentContainer: FrameLayout? = null

    /** The page view the layer was bound to (see [bind]); null before binding. */
    var rootContainer: ViewGroup? = null
        private set

    /** Set once [destroy] ran: the layer is not shown or laid out again. */
    var isDestroyed = false
        private set

    fun bind(xView2: XView2, containerLayout: LayoutEntity, contentLayout: LayoutEntity) {
        val content = FrameLayout(context)
        addView(content, LocalXViewDataIndex.getXSHB1ContentLayoutParams(context, contentLayout))
        mContentContainer = content
        val host = (xView2.getCurrentFragment()?.view as? ViewGroup)
            ?: (xView2.mActivity?.get()?.window?.decorView as? ViewGroup)
            ?: return
        rootContainer = host
        val params = if (BabelXViewLayerUtil.isConvertBool(containerLayout.fill)) {
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        } else {
            LayoutParams(
                if (containerLayout.width > 0) BabelDPIUtil.dip2px(context, containerLayout.width.toFloat()) else LayoutParams.MATCH_PARENT,
                if (containerLayout.height > 0) BabelDPIUtil.dip2px(context, containerLayout.height.toFloat()) else LayoutParams.MATCH_PARENT
            )
        }
        host.addView(this, params)
    }

    /** Removes the layer from its page. */
    fun destroy() {
        isDestroyed = true
        mContentContainer?.removeAllViews()
        (parent as? ViewGroup)?.removeView(this)
    }

    /**
     * Puts child into parent with params, first taking it out of the parent it is in; nothing
     * happens without a parent or once the layer is destroyed, and a failing add is dropped.
     */
    fun addViewSafely(parent: ViewGroup?, child: View, params: ViewGroup.LayoutParams) {
        if (parent == null || isDestroyed) {
            return
        }
        try {
            (child.parent as? ViewGroup)?.removeView(child)
            parent.addView(child, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
