/*
 * Shows a close-button image inside this container and removes the whole XView when it is tapped.
 * The image view is added once during construction and fills the container. The element config
 * sets its scale mode, and the element's src expression is resolved against the element's state
 * data before the image is loaded. A tap is reported to the tracker and the delegate, and then the
 * delegate is asked to remove the root view. If there is no delegate, the delegate throws, or it
 * reports the removal as unhandled, the root is detached from its parent instead.
 */
package com.jd.xview.view

import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.facebook.drawee.view.SimpleDraweeView
import com.jd.xview.JDXViewDelegate
import com.jd.xview.JDXViewLog
import com.jd.xview.core.JDXViewContext
import com.jd.xview.core.StateManager
import com.jd.xview.core.VariableProcessor
import com.jd.xview.model.JDXViewTTTDslElementModel
import com.weltetia.app.util.image.JDDisplayImageOptions
import com.weltetia.app.util.image.assist.JDFailReason
import com.weltetia.app.util.image.listener.JDSimpleImageLoadingListener
import com.weltetia.common.utils.JDImageUtils
import com.weltetia.tracker.EventCollector

/**
 * JDXView 关闭按钮组件视图
 * 功能：加载关闭按钮图片、提供点击移除功能
 */
class JDXViewUIComponentCloseButtonView(context: JDXViewContext) : JDXViewUIComponentBaseView(context) {

    companion object {
        private const val TAG = "JDXViewUIComponentCloseButtonView"
    }

    /** 关闭按钮图片视图 */
    private val closeImage: SimpleDraweeView = SimpleDraweeView(getContext()).apply {
        // FIT_CENTER here matches the fallback branch in applyElementSpecificConfiguration, so an
        // element without a config looks the same as one with autoFitType "1".
        scaleType = ImageView.ScaleType.FIT_CENTER
        setBackgroundColor(android.graphics.Color.TRANSPARENT)
    }

    init {
        // 添加图片到容器
        val imageParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER
        }
        // The image fills the container, but the click listener is set on the container, so a tap
        // anywhere inside it triggers the close.
        addView(closeImage, imageParams)

        // 设置点击事件
        setOnClickListener {
            EventCollector.onViewPreClickedStatic(it)
            handleCloseClick()
        }
    }

    /**
     * 设置元素特定的配置
     */
    override fun applyElementSpecificConfiguration() {
        super.applyElementSpecificConfiguration()
        
        // 应用图片特定配置
        elementConfig?.let { config ->
            // 图片适配模式配置
            val scaleType = when (config.autoFitType) {
                "1" -> ImageView.ScaleType.FIT_CENTER      // 不裁剪
                "2" -> ImageView.ScaleType.CENTER_CROP     // 拉伸裁剪
                else -> ImageView.ScaleType.FIT_CENTER     // 默认不裁剪
            }
            // This runs only when elementConfig is non-null. For example, autoFitType "2" gives
            // CENTER_CROP, while any other value, including null, gives FIT_CENTER.
            closeImage.scaleType = scaleType
        }
    }

    /**
     * 使用元素数据填充视图
     */
    override fun configureWithElement(element: JDXViewTTTDslElementModel) {
        super.configureWithElement(element)
        
        // Errors from loading the image are logged and swallowed, so a bad src does not stop the
        // element from being configured.
        try {
            // 加载图片
            element.dataPath?.src?.let { src ->
                if (src.isNotEmpty()) {
                    loadImage(src)
                }
            }
            logInfo("关闭按钮组件配置完成: ${element.uuid}")
        } catch (e: Exception) {
            logError("配置关闭按钮组件失败", e)
        }
    }

    /**
     * 加载关闭按钮图片
     */
    private fun loadImage(srcExpression: String) {
        try {
            // 处理数据路径：替换变量为真实值
            val stateData = StateManager.getFullStateData(element?.uuid ?: "")
            // Variables in the src expression are replaced with values from the element's state,
            // and an empty result skips loading entirely.
            val imageUrl = VariableProcessor.processDataPath(srcExpression, stateData)

            if (imageUrl.isEmpty()) {
                return
            }

            try {
                val delegate: JDXViewDelegate? = jdxContext.delegate
                // The delegate only receives the resolved URL. Its callback does nothing, and any
                // exception it throws is swallowed, so the default load below still runs.
                delegate?.onDisplayImageUrl(this, imageUrl) { }
            } catch (e: Exception) {
                // 代理展示失败不影响默认加载
            }
            // With null placeholders, nothing is shown while loading, after a failure, or for an
            // empty URI.
            val options = JDDisplayImageOptions().apply {
                showImageOnLoading(null)
                showImageOnFail(null)
                showImageForEmptyUri(null)
            }

            JDImageUtils.displayImage(imageUrl, closeImage, options, false, object : JDSimpleImageLoadingListener() {
                // A failed load is only logged, and the button stays blank.
                override fun onLoadingFailed(uri: String, view: View, reason: JDFailReason) {
                    JDXViewLog.e(
                        TAG,
                        "关闭按钮图片加载失败: $imageUrl reason=${reason.cause?.message}"
                    )
                }

                override fun onLoadingComplete(uri: String, view: View, bitmap: Bitmap) {
                    super.onLoadingComplete(uri, view, bitmap)
                    logInfo("关闭按钮图片加载成功 size=${bitmap.width}x${bitmap.height}")
                }
            }, null)
        } catch (e: Exception) {
            logError("加载关闭按钮图片失败", e)
        }
    }

    /**
     * 处理关闭按钮点击事件
     */
    private fun handleCloseClick() {
        logInfo("关闭按钮被点击，触发关闭动作")
        // The delegate hears about the click before the removal request is made.
        dispatchClickEventToDelegate()
        val delegate: JDXViewDelegate? = jdxContext.delegate
        // The removal target is the context's root view, or this button itself when no root view
        // is set.
        val rootView: JDXViewUIComponentBaseView = jdxContext.rootView ?: this
        if (delegate != null) {
            try {
                delegate.onCustomRemoveXViewAction(rootView) { handled, code, msg, _ ->
                    // 若实现方未处理，走兜底
                    if (!handled) {
                        logInfo("delegate关闭失败(code=$code, msg=$msg)，走兜底移除")
                        fallbackRemove(rootView)
                    }
                }
                // Returning here means the fallback runs only inside the callback, and only when
                // handled is false, so the view is not removed twice.
                return
            } catch (e: Exception) {
                logError("delegate.onCustomRemoveXViewAction 异常，走兜底移除", e)
            }
        }
        fallbackRemove(rootView)
    }

    private fun fallbackRemove(rootView: JDXViewUIComponentBaseView) {
        try {
            val parent = rootView.parent
            // The view is removed only when its parent is a ViewGroup. A root with no parent is
            // left as it is.
            if (parent is ViewGroup) {
                parent.removeView(rootView)
            }
        } catch (e: Exception) {
            logError("兜底移除XView失败", e)
        }
    }

    /**
     * 记录信息日志
     */
    private fun logInfo(message: String) {
        JDXViewLog.i(TAG, message)
    }

    /**
     * 记录错误日志
     */
    private fun logError(message: String, throwable: Throwable? = null) {
        // Only the throwable's message is logged, not its stack trace.
        JDXViewLog.e(TAG, "$message throwable = ${throwable?.message}")
    }
}
