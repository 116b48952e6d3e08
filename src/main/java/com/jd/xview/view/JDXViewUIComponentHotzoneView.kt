/*
 * Makes a transparent tap area for a DSL element. configureWithElement runs the base configuration
 * and tags the view with the element's name or uuid. It installs a fallback click listener only
 * when the element binds no onClick event. That listener reports the tap to EventCollector and
 * then hands it to dispatchClickEventToDelegate. Configuration failures are logged, not thrown.
 */
package com.jd.xview.view

import android.graphics.Color
import com.jd.xview.JDXViewLog
import com.jd.xview.core.AKDXViewBasicInfo
import com.jd.xview.core.JDXViewContext
import com.jd.xview.model.JDXViewTTTDslElementModel
import com.weltetia.app.mall.bundle.xviewrender.R
import com.weltetia.tracker.EventCollector

/**
 * 热区组件视图
 * 负责点击事件处理
 */
class JDXViewUIComponentHotzoneView(context: JDXViewContext) : JDXViewUIComponentBaseView(context) {

    companion object {
        private const val TAG = "JDXViewUIComponentHotzoneView"
    }

    private var actionExecutor: AKDXViewBasicInfo? = null

    init {
        setBackgroundColor(Color.TRANSPARENT) // 热区组件透明背景
        // The base element may not be set yet at construction, so the tag can fall back to an
        // empty string until configureWithElement replaces it with the name or uuid.
        setTag(R.id.xview_element_name, element?.customConfig?.name ?: "")
    }

    /**
     * 配置热区元素
     */
    override fun configureWithElement(element: JDXViewTTTDslElementModel) {
        super.configureWithElement(element)

        try {
            // 设置热区名称标记
            setTag(R.id.xview_element_name, element.customConfig?.name ?: element.uuid)


            // 只有在确实需要默认点击处理时才设置监听器
            // 如果已经有为此元素配置的onClick事件，则不设置默认监听器
            val eventBinds = element.eventActionsBinds
            // True only when some bind's event name is exactly "onClick", and the == true turns a
            // null list into false. For example, binds holding only "onExpose" give false, so the
            // fallback listener is installed.
            val hasClickEvent = eventBinds?.any { it.event?.name == "onClick" } == true

            if (eventBinds.isNullOrEmpty() || !hasClickEvent) {
                // 设置默认的点击监听器（作为后备机制），点击事件交给代理分发
                setOnClickListener { view ->
                    EventCollector.onViewPreClickedStatic(view)
                    dispatchClickEventToDelegate()
                }
            }

            logInfo("热区组件配置完成: ${element.uuid}, 名称: ${element.customConfig?.name}")

        } catch (e: Exception) {
            // An exception skips the remaining steps, so the listener may not be installed, and
            // the error is only logged with its message.
            logError("配置热区组件失败", e)
        }
    }

    /**
     * 设置AKDXViewBasicInfo
     */
    fun setActionExecutor(executor: AKDXViewBasicInfo) {
        actionExecutor = executor
    }


    override fun applyElementSpecificConfiguration() {
        super.applyElementSpecificConfiguration()
        elementConfig?.let {
            logInfo("应用热区特定配置")
        }
    }

    private fun logError(message: String, throwable: Throwable? = null) {
        JDXViewLog.e(TAG, "[$modelId] $message${throwable?.let { " throwable=${it.message}" } ?: ""}")
    }

    private fun logInfo(message: String) {
        JDXViewLog.i(TAG, "[$modelId] $message")
    }
}
