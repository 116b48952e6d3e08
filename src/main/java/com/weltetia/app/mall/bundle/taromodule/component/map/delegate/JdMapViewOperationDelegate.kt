/*
 * Keeps a parallel list of every child added to a map view group and flags the children that an
 * intercept strategy keeps out of the real hierarchy. The shouldOverride methods mirror addView,
 * getChildAt, getChildCount and removeViewAt. Each one returns whether the delegate's answer
 * replaces the real call. Once any entry is recorded, indices and counts come from this list, so
 * intercepted views still count as children. Views are held weakly, and the query methods split
 * the list into intercepted and normal views.
 */
package com.weltetia.app.mall.bundle.taromodule.component.map.delegate

import android.view.View
import android.view.ViewGroup
import com.weltetia.app.mall.bundle.taromodule.R
import com.weltetia.app.mall.bundle.taromodule.component.map.isCoverView
import com.weltetia.sdk.oklog.OKLog
import java.lang.ref.WeakReference

class JdMapViewOperationDelegate : BaseDelegate() {

    companion object {
        private const val TAG = "MapViewOperationDelegate"
    }

    interface ViewInterceptStrategy {
        /**
         * 判断是否应该拦截addView操作
         * @param view 要添加的view
         * @param index 添加的索引位置
         * @return true 拦截，false 实际添加
         */
        fun shouldIntercept(view: View, index: Int): Boolean
    }

    /**
     * 拦截策略：拦截callout的addView操作
     */
    class CalloutInterceptStrategy : ViewInterceptStrategy {
        /**
         * Intercepts only cover-view groups whose props tag has slot equal to "callout". A missing
         * props map or slot becomes an empty slot, so the view is not intercepted.
         */
        override fun shouldIntercept(view: View, index: Int): Boolean {
            if (view is ViewGroup && view.isCoverView()) {
                val props = view.getTag(R.id.td_view_tag_cover_view_props) as? Map<*, *>
                val slot = props?.get("slot") as? String ?: ""

                if ("callout" == slot) {
                    return true
                }
            }
            return false
        }
    }

    // 默认拦截策略：拦截callout
    private val defaultInterceptStrategy = CalloutInterceptStrategy()
    /**
     * A strategy set through setInterceptStrategy affects only views added afterwards, because
     * each entry stores its flag when it is recorded.
     */
    private var interceptStrategy: ViewInterceptStrategy = defaultInterceptStrategy

    // 所有手动管理的view列表
    private val allManagedViews = mutableListOf<ViewInfo>()

    /**
     * view信息数据类
     */
    data class ViewInfo(
        private val viewRef: WeakReference<View>,
        val isIntercepted: Boolean, // 是否被拦截
        val originalIndex: Int = -1  // 原始索引
    ) {
        val view: View?
            get() = viewRef.get()

        constructor(view: View, isIntercepted: Boolean, originalIndex: Int = -1) : this(
            WeakReference(view),
            isIntercepted,
            originalIndex
        )

    }

    /**
     * 设置拦截策略
     */
    fun setInterceptStrategy(strategy: ViewInterceptStrategy) {
        interceptStrategy = strategy
    }

    /**
     * 在addView时接管view管理
     * @param child 要添加的view
     * @param index 添加的索引位置
     * @return true 拦截原本的addView操作，false不拦截
     */
    fun shouldOverrideAddView(child: View?, index: Int): Boolean {
        // A null child is neither recorded nor intercepted.
        if (child == null) return false

        val shouldIntercept = interceptStrategy.shouldIntercept(child, index)

        // 将view添加到管理列表
        addViewToManagedList(child, shouldIntercept, index)

        if (OKLog.D) {
            OKLog.d(TAG, "获取view: ${child.javaClass.simpleName}, 总管理数: ${allManagedViews.size}")
        }


        return shouldIntercept
    }

    /**
     * 接管getChildAt操作，替代原本的方法
     * @param index 要获取的索引
     * @return // 第一个参数表示是否拦截原本的方法
     */
    fun shouldOverrideGetChildAt(index: Int): Pair<Boolean, View?> {
        // Any in-range index is answered from the list, and an entry whose view was collected
        // yields (true, null). With two entries, index 2 or -1 returns (false, null), so the
        // original method is not replaced.
        return if (allManagedViews.isNotEmpty() && index >= 0 && index < allManagedViews.size) {
            val targetView = allManagedViews[index]
            val view = targetView.view

            if (OKLog.D) {
                OKLog.d(
                    TAG,
                    "getChildAt($index)，返回view: ${view?.javaClass?.simpleName}, intercepted=${targetView.isIntercepted}"
                )
            }

            Pair(true, view)
        } else {
            Pair(false, null)
        }
    }

    /**
     * 接管getChildCount操作
     * @return 有管理的view时拦截，返回管理的view数量
     */
    fun shouldOverrideGetChildCount(): Pair<Boolean, Int> {
        // The list is empty when nothing was recorded or everything was removed; the real count is
        // used then.
        val hasManagedViews = allManagedViews.isNotEmpty()

        if (hasManagedViews) {
            val count = allManagedViews.size

            if (OKLog.D) {
                val actualCount = allManagedViews.count { !it.isIntercepted }
                val interceptedCount = allManagedViews.count { it.isIntercepted }
                OKLog.d(
                    TAG,
                    "getChildCount，返回管理数量: $count, 实际view数量: $actualCount, 拦截view数量= $interceptedCount"
                )
            }

            return Pair(true, count)
        } else {
            return Pair(false, 0)
        }
    }

    /**
     * 移除指定索引的view时的处理
     * @param index 要移除的view索引
     * @return true 拦截操作，false不拦截
     */
    fun shouldOverrideRemoveViewAt(index: Int): Boolean {
        if (allManagedViews.isEmpty() || index < 0 || index >= allManagedViews.size) {
            return false
        }

        val targetView = allManagedViews[index]

        if (OKLog.D) {
            OKLog.d(
                TAG,
                "removeViewAt($index) 移除view: ${targetView.view?.javaClass?.simpleName}, intercepted=${targetView.isIntercepted}"
            )
        }

        // 从管理列表中移除
        allManagedViews.removeAt(index)
        // 这里不调用super，进行接管操作
        return targetView.isIntercepted
    }

    /**
     * 清除所有管理的view
     */
    fun clearAllManagedViews() {
        if (OKLog.D) {
            OKLog.d(TAG, "清除所有管理的view，数量: ${allManagedViews.size}")
        }

        allManagedViews.clear()
    }

    /**
     * 获取所有被拦截（通常是实际需要渲染到screen上的）的view
     */
    fun getInterceptedViews(): List<View> {
        // Entries whose views were garbage-collected are left out, so this list can be shorter
        // than getInterceptedViewCount().
        return allManagedViews.filter { it.isIntercepted }.mapNotNull { it.view }
    }

    /**
     * 获取所有未被拦截（通常是需要高频更新渲染，需要添加到screen外的）的view
     */
    fun getNormalViews(): List<View> {
        return allManagedViews.filter { !it.isIntercepted }.mapNotNull { it.view }
    }

    /**
     * 获取被拦截的view数量
     */
    fun getInterceptedViewCount(): Int {
        return allManagedViews.count { it.isIntercepted }
    }

    /**
     * 获取普通view数量
     */
    fun getNormalViewCount(): Int {
        return allManagedViews.count { !it.isIntercepted }
    }

    /**
     * 获取所有管理的view信息
     */
    fun getAllManagedViews(): List<ViewInfo> {
        // Returns a copy, so later changes to the managed list do not affect it.
        return allManagedViews.toList()
    }

    /**
     * 根据view查找索引
     */
    fun findViewIndex(view: View): Int {
        // Returns -1 when no entry matches, including entries whose weak reference has been
        // cleared.
        return allManagedViews.indexOfFirst { it.view == view }
    }

    /**
     * 检查view是否被拦截过
     */
    fun isViewIntercepted(view: View): Boolean? {
        return allManagedViews.find { it.view == view }?.isIntercepted
    }

    private fun addViewToManagedList(view: View, isIntercepted: Boolean, index: Int = -1) {
        val viewInfo = ViewInfo(
            view = view,
            isIntercepted = isIntercepted,
            originalIndex = index
        )

        // An index inside the list inserts there and shifts later entries; any other index
        // appends. With three entries, index 1 inserts at position 1, while -1, 3 or 5 appends at
        // position 3.
        if (index >= 0 && index < allManagedViews.size) {
            allManagedViews.add(index, viewInfo)
        } else {
            allManagedViews.add(viewInfo)
        }

        if (OKLog.D) {
            OKLog.d(
                TAG,
                "addViewToManagedList: ${view.javaClass.simpleName}, " +
                        "intercepted=$isIntercepted, " +
                        "index=$index, " +
                        "totalManaged=${allManagedViews.size}"
            )
        }
    }

    /**
     * 获取统计信息
     */
    fun getStatistics(): Map<String, Any> {
        // The counts include entries whose views were collected, while the type lists cover only
        // live views.
        return mapOf(
            "totalViews" to allManagedViews.size,
            "interceptedViews" to getInterceptedViewCount(),
            "normalViews" to getNormalViewCount(),
            "interceptedViewTypes" to getInterceptedViews().map { it.javaClass.simpleName }.distinct(),
            "normalViewTypes" to getNormalViews().map { it.javaClass.simpleName }.distinct()
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        if (OKLog.D) {
            OKLog.d(TAG, "onDestroy: ${getStatistics()}")
        }
    }
}
