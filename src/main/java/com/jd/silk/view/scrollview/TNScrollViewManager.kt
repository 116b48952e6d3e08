/*
 * Creates scroll views for the TN view system and keeps them updated. It parses JSON props into a
 * ScrollViewProperty and builds a horizontal or vertical scroll view from the isHorizontal
 * attribute. Later property and size updates are forwarded to that view. Property updates are
 * routed by both the attribute's orientation and the view's actual class, so the two must agree
 * for an update to apply.
 */
package com.jd.silk.view.scrollview

import android.view.ViewGroup
import com.jd.silk.base.manager.TNViewManager
import com.jd.silk.view.interfaces.YogaLayoutInfo
import com.jd.taronative.base.TNContext
import org.json.JSONArray
import org.json.JSONObject
import scrollview.ScrollViewAttributes
import scrollview.ScrollViewProperty

class TNScrollViewManager : TNViewManager<ViewGroup?, ScrollViewProperty?>() {
    private val TAG = "TNScrollViewManager"

    /**
     * The property runs parseProperty with this context before it is returned, so callers receive
     * it already parsed.
     */
    override fun parseData(tnContext: TNContext?, props: JSONObject?): ScrollViewProperty {
        val property: ScrollViewProperty = ScrollViewProperty(props)
        property.parseProperty(tnContext)
        return property
    }

    // 创建view
    override fun createViewInstance(context: TNContext, property: ScrollViewProperty?): ViewGroup {
        // A missing property or missing attributes fall back to the vertical scroll view.
        val attributes: ScrollViewAttributes? = property?.attributes as ScrollViewAttributes?
        return if (attributes?.isHorizontal == true) {
            TNHorizontalScrollView(context)
        } else {
            TNVerticalScrollView(context)
        }
    }

    override fun destroy(view: ViewGroup?) {}

    override fun receiveCommand(
        view: ViewGroup?,
        commandName: String?,
        context: TNContext?,
        args: JSONArray?
    ) {
        val message = "receiveCommand: commandName:$commandName args:$args"
        if (commandName.isNullOrBlank()) return
    }

    // 更新所有属性
    override fun updateProperties(
        tnContext: TNContext?,
        view: ViewGroup?,
        props: ScrollViewProperty?,
        isFirst: Boolean
    ) {
        val attributes: String = (props?.attributes as ScrollViewAttributes?).toString()
        if (tnContext != null && view != null && props != null) {
            // If the orientation flag no longer matches the created view's class, the type check
            // yields null and the update is skipped.
            if ((props.attributes as ScrollViewAttributes).isHorizontal) {
                val horizontalScrollView: TNHorizontalScrollView?
                horizontalScrollView = if (view is TNHorizontalScrollView) view as TNHorizontalScrollView? else null
                horizontalScrollView?.updateScrollViewProperties(tnContext, props, isFirst)
            } else {
                val verticalScrollView: TNVerticalScrollView?
                verticalScrollView = if (view is TNVerticalScrollView) view as TNVerticalScrollView? else null
                verticalScrollView?.updateScrollViewProperties(tnContext, props, isFirst)
            }
        }
    }

    override fun updateSize(
        context: TNContext?, view: ViewGroup?, width: Int, height: Int, left: Int, top: Int,
        paddingLeft: Int, paddingTop: Int, paddingRight: Int, paddingBottom: Int) {
        // Only views implementing YogaLayoutInfo receive sizes, and the arguments are reordered
        // from width, height, left, top to left, top, width, height.
        if (context != null && view != null && view is YogaLayoutInfo) {
            (view as YogaLayoutInfo).updateSize(left, top, width, height, paddingLeft, paddingTop, paddingRight, paddingBottom)
        }
    }

    override fun getCode(): Int {
        return 4
    }
}
