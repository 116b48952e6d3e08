/*
 * Hosts layer views for an activity and an optional fragment, both held through weak references.
 * getActivity hands out the activity only while it is alive and not finishing. insertByZIndex
 * attaches a LayerContainerView directly to the activity's decor view, ordered among sibling layer
 * containers by zIndex. It returns false only when there is no decor view group.
 */
package app.xview.layer

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.jd.xview.JDXViewLog
import com.weltetia.common.XView2.v3.render.LayerHost
import com.weltetia.common.XView2.v3.render.impl.LayerContainerView
import java.lang.ref.WeakReference
import java.util.concurrent.locks.ReentrantReadWriteLock

class XViewContainer(
    activity: Activity,
    fragment: Fragment?
): LayerHost {

    // 使用弱引用Activity对象，避免内存泄漏
    private val activityRef = WeakReference(activity)

    // fragment 对象也是弱引用，避免内存泄漏
    private val fragmentRef = fragment?.let { WeakReference(it) }

    /**
     * Returns null both after the activity has been collected and while it is finishing.
     */
    fun getActivity(): Activity? {
        return activityRef.get()?.let { weakActivity ->
            if (weakActivity.isFinishing) {
                null
            } else {
                weakActivity
            }
        }
    }

    companion object {

        /**
         * Shared by all instances, so insertions into any decor view are serialised.
         */
        val lock = ReentrantReadWriteLock()

        /** 按zIndex插入到decorView中，zIndex小的在下层 */
        fun insertByZIndex(activity: Activity, layerView: LayerContainerView, forceTop: Boolean): Boolean {
            val contentParent: ViewGroup = activity.window?.decorView as? ViewGroup ?: return false
            // A view already in the decor view is left where it is and not re-sorted.
            if (layerView.parent === contentParent) {
                return true
            }
            (layerView.parent as? ViewGroup)?.removeView(layerView)
            // forceTop writes Long.MAX_VALUE into injectedZIndex before zIndex is read below.
            if (forceTop) {
                layerView.injectedZIndex = Long.MAX_VALUE
            }
            val zIndex: Long = layerView.zIndex
            val params = layerView.layoutParams ?: FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )

            lock.writeLock().lock()
            try {
                var insertPos = -1
                // Inserts before the first layer container with a strictly larger zIndex and
                // ignores other children. For example, with containers of zIndex 1 and 10 at
                // positions 2 and 3, a new 5 goes to position 3, while a new 10 is appended after
                // the existing 10.
                for (i in 0 until contentParent.childCount) {
                    val child: View = contentParent.getChildAt(i)
                    if (child is LayerContainerView && zIndex < child.zIndex) {
                        insertPos = i
                        break
                    }
                }
                if (insertPos == -1) {
                    contentParent.addView(layerView, params)
                } else {
                    contentParent.addView(layerView, insertPos, params)
                }
            } catch (tx: Throwable) {
                JDXViewLog.e("XView", "insertByZIndex failed: ${tx.message}")
                // fallback 直接加入顶层
                runCatching { contentParent.addView(layerView, params) }
            } finally {
                lock.writeLock().unlock()
            }
            return true
        }
    }
}
