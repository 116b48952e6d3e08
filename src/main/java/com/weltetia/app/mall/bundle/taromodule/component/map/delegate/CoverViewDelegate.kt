/*
 * Tracks the view groups that act as marker callouts over a map. It scans a root container's
 * tagged child list and stores each child group that has props under its markerId, so a marker's
 * custom callout can be looked up later. Every view is held through a weak reference. update
 * rescans the remembered root, enableCoverViewPointerEventsRecursive walks the stored callouts,
 * and onDestroy drops the map, the set and the root.
 */
package com.weltetia.app.mall.bundle.taromodule.component.map.delegate

import android.view.View
import android.view.ViewGroup
import mapconfig.MarkerOptions
import com.weltetia.app.mall.bundle.taromodule.R
import com.weltetia.app.mall.bundle.taromodule.component.map.JDMapView
import com.weltetia.app.mall.bundle.taromodule.component.map.smartConvert
import com.weltetia.sdk.oklog.OKLog
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

class CoverViewDelegate : BaseDelegate() {
    /**
     * Root passed to the outermost addCoverViewCallout call; update rescans from it.
     */
    var coverViewRoot: WeakReference<ViewGroup>? = null
    val coverViewMap = ConcurrentHashMap<Number, WeakReference<ViewGroup>>()
    val coverViewSet = hashSetOf<WeakReference<ViewGroup>>()

    /**
     * Returns a view only when the marker has a customCallout and an id. The lookup uses equals on
     * Number keys, so the id must have the same boxed type as the key that smartConvert produced.
     */
    fun getCustomCalloutView(options: MarkerOptions): ViewGroup? {
        if (options.customCallout != null) {
            val id = options.id
            if (id != null) {
                return coverViewMap[id]?.get()
            }
        }
        return null
    }

    private fun enableViewAndChildrenPointerEvents(
        enable: Boolean,
        jdMapView: JDMapView,
        view: View,
        onTouchListener: View.OnTouchListener?
    ) {
        // Only ViewGroups are visited; a child that is a plain View is neither passed to
        // enablePointerEvents nor descended into.
        if (view is ViewGroup) {
            // 处理当前 ViewGroup
            jdMapView.enablePointerEvents(view, enable)

            // 递归处理子 View
            for (i in 0 until view.childCount) {
                enableViewAndChildrenPointerEvents(
                    enable,
                    jdMapView,
                    view.getChildAt(i),
                    onTouchListener
                )
            }
        }
    }

    fun addCoverView(view: ViewGroup, index: Int) {
        this.coverViewSet.add(WeakReference(view))
    }

    fun addCoverViewCallout(view: ViewGroup, index: Int) {
        this.coverViewRoot = WeakReference(view)
        // If the tag is absent or not an ArrayList, nothing is registered, but the root is still
        // remembered.
        val coverViewList =
            view.getTag(R.id.td_view_tag_cover_children_list) as? ArrayList<*>
        coverViewList?.forEachIndexed { index, childView ->
            // 检查是否为目标ViewGroup
            val cView = childView as? View

            val className = cView?.getTag(R.id.td_view_tag_cover_view_props)
            val props = className as? Map<*, *>
            if (props != null && cView is ViewGroup) {
                // A missing or non-numeric markerId falls back to -1, so such callouts share one
                // key. Any repeated key keeps only the last view scanned.
                val markId = ((props.get("markerId") as? Number) ?: -1).toDouble().smartConvert()
                coverViewMap.put(markId, WeakReference(cView))

                if (OKLog.D) {
                    OKLog.d(TAG, "forEachIndexed  w=${cView.width},h=${cView.height}")
                }

            } else if (cView is ViewGroup) {
                // A group without props is scanned recursively as a wrapper. The recursive call
                // overwrites coverViewRoot, so the outer root is saved and restored to keep update
                // starting from the top container.
                val root = this.coverViewRoot
                addCoverViewCallout(cView, index)
                this.coverViewRoot = root
            }

        }

        if (OKLog.D) {
            OKLog.d(TAG, "addCoverViewCallout  -> , coverViewMap = $coverViewMap")
        }
    }


    fun clear() {
        this.coverViewMap.clear()
    }

    /**
     * 递归启用或禁用所有CoverView及其子View的点击事件
     * @param enable 是否启用点击事件
     * @param onTouchListener 触摸监听器
     */
    fun enableCoverViewPointerEventsRecursive(
        enable: Boolean,
        jdMapView: JDMapView,
        onTouchListener: View.OnTouchListener?
    ) {
        coverViewMap.forEach { (_, weakRef) ->
            weakRef.get()?.let { coverView ->
                enableViewAndChildrenPointerEvents(enable, jdMapView, coverView, onTouchListener)
            }
        }
    }

    override fun onDestroy() {
        clear()
        this.coverViewRoot?.clear()
        this.coverViewSet.clear()
        // With no root left, update does nothing after destruction.
        this.coverViewRoot = null
    }

    fun update() {
        this.coverViewRoot?.let { weakRef ->
            weakRef.get()?.let { coverView ->
                addCoverViewCallout(coverView, 0)
            }
        }
    }
}
