/*
 * Shows an image for a DSL element inside a SimpleDraweeView that fills the frame.
 * configureWithElement takes the src expression from the element's dataPath and passes it to
 * loadImage. loadImage resolves it against the state data StateManager holds for the element's
 * uuid, tells the context delegate the final URL and starts JDImageUtils.displayImage with no
 * placeholder or error images. applyElementSpecificConfiguration maps autoFitType to a scale type
 * and draws an optional border and uniform corner radius through a GradientDrawable background.
 * Each stage catches and logs its own errors.
 */
package com.jd.xview.view

import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.jd.xview.JDXViewLog
import com.jd.xview.core.JDXViewContext
import com.jd.xview.core.StateManager
import com.jd.xview.model.JDXViewTTTDslElementModel
import com.weltetia.app.util.image.JDDisplayImageOptions
import com.weltetia.app.util.image.assist.JDFailReason
import com.weltetia.app.util.image.listener.JDSimpleImageLoadingListener
import com.weltetia.common.utils.JDImageUtils
import density.DensityUtils

/**
 * 图片组件视图
 * 负责加载和显示图片
 */
class JDXViewUIComponentImageView(context: JDXViewContext) : JDXViewUIComponentBaseView(context) {

    companion object {
        private const val TAG = "JDXViewUIComponentImageView"
    }

    /**
     * Typed as ImageView, so scale type, background and outline clipping go through the plain
     * ImageView API; SimpleDraweeView is an ImageView subclass.
     */
    private val imageView: ImageView = SimpleDraweeView(this.context).apply {
        setBackgroundColor(Color.TRANSPARENT)
    }

    init {
        // 图片加载引擎挂载
        addView(imageView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER
        })
    }

    override fun configureWithElement(element: JDXViewTTTDslElementModel) {
        super.configureWithElement(element)

        try {
            // 获取图片源路径
            val dataPath = element.dataPath
            JDXViewLog.e(TAG, "[IMG-DEBUG] configureWithElement uuid=${element.uuid} dataPath=$dataPath src='${dataPath?.src}'")

            val imagePathTemplate = dataPath?.src
            // A null or empty src skips loading, and nothing here clears the image already shown.
            if (!imagePathTemplate.isNullOrEmpty()) {
                loadImage(imagePathTemplate)
            } else {
                JDXViewLog.e(TAG, "[IMG-DEBUG] src为空，跳过loadImage: uuid=${element.uuid}")
            }

            logInfo("图片组件配置完成: ${element.uuid}")

        } catch (e: Exception) {
            logError("配置图片组件失败", e)
        }
    }

    /**
     * 加载图片（从 StateManager 读取状态数据并解析图片地址）
     */
    private fun loadImage(srcExpression: String) {
        JDXViewLog.e(TAG, "[IMG-DEBUG] loadImage ENTER srcExpression='$srcExpression' uuid=${element?.uuid}")
        try {
            // The src expression is resolved against the full state data for this element's uuid,
            // and the lookup key is an empty string when there is no element.
            val fullData = StateManager.getFullStateData(element?.uuid ?: "")
            val imageUrl = com.jd.xview.core.VariableProcessor.processDataPath(srcExpression, fullData)
            JDXViewLog.e(TAG, "[IMG-DEBUG] 解析后imageUrl='$imageUrl'")

            // An empty resolved URL returns before the delegate is told and before any load
            // starts.
            if (imageUrl.isEmpty()) {
                JDXViewLog.e(TAG, "图片URL为空，跳过加载")
                return
            }
            try {
                // The delegate sees the URL before loading begins. Its callback is ignored, and
                // any exception it throws is swallowed so the load still proceeds.
                jdxContext.delegate?.onDisplayImageUrl(this, imageUrl) { }
            } catch (e: Exception) {}

            JDXViewLog.e(TAG, "[IMG-DEBUG] 开始加载图片: $imageUrl")

            // 直接使用 JDImageUtils 加载图片，不设置任何占位图/错误图
            val options = JDDisplayImageOptions().apply {
                showImageOnLoading(null)
                showImageOnFail(null)
                showImageForEmptyUri(null)
            }

            // The listener only logs, either success with the bitmap size or failure with its
            // cause.
            JDImageUtils.displayImage(imageUrl, imageView, options, false, object : JDSimpleImageLoadingListener() {
                override fun onLoadingFailed(imageUri: String, view: View, failReason: JDFailReason) {
                    JDXViewLog.e(TAG, "图片 $imageUrl 加载失败: ${failReason.cause?.message}")
                }
                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                    super.onLoadingComplete(imageUri, view, loadedImage)
                    JDXViewLog.e(TAG, "图片 $imageUrl 加载成功 size=${loadedImage.width}x${loadedImage.height}")
                }
            }, null)

        } catch (e: Exception) {
            logError("加载图片失败", e)
        }
    }

    override fun bindEvents() {
        super.bindEvents()
    }

    /**
     * 应用图片特定样式配置
     */
    override fun applyElementSpecificConfiguration() {
        super.applyElementSpecificConfiguration()

        // 应用图片特定的样式和配置
        elementConfig?.let { config ->
            // 应用缩放类型
            when (config.autoFitType) {
                "1" -> imageView.scaleType = ImageView.ScaleType.FIT_XY // 拉伸
                "2" -> imageView.scaleType = ImageView.ScaleType.FIT_CENTER // 自适应
                else -> imageView.scaleType = ImageView.ScaleType.CENTER_CROP // 默认
            }

            // 处理边框和圆角 (CornerInfo)
            val frameInfo = config.frameInfo
            // Styling applies only when the border width or the top-left radius is positive, and
            // no other corner value is read. For example, no border and radiusTopLeft 0 leave the
            // background untouched even if other corners are set.
            val cornerInfo = config.cornerInfo

            // 只要有其中一个不为空且有有效数值，就应用样式
            if ((frameInfo != null && frameInfo.borderWidth > 0) || (cornerInfo != null && cornerInfo.radiusTopLeft > 0)) {
                // One drawable carries both the rounded shape and the stroke, and it becomes the
                // image view's background.
                val drawable = android.graphics.drawable.GradientDrawable()
                
                // 设置圆角
                if (cornerInfo != null) {
                    // The top-left value is converted with DensityUtils.px and set as
                    // cornerRadius, which rounds all four corners equally.
                    val radius = DensityUtils.px(context, cornerInfo.radiusTopLeft.toFloat())
                    if (radius > 0) {
                        drawable.cornerRadius = radius
                        // 开启裁剪以支持圆角效果
                        imageView.clipToOutline = true
                    }
                }

                // 设置边框
                if (frameInfo != null) {
                    val borderWidth = DensityUtils.pxInt(context, frameInfo.borderWidth)
                    // A border needs a positive converted width and a non-empty color string. An
                    // unparseable color is caught, which drops only the stroke while the radius
                    // stays.
                    if (borderWidth > 0 && frameInfo.borderColor.isNotEmpty()) {
                        try {
                            val color = android.graphics.Color.parseColor(frameInfo.borderColor)
                            drawable.setStroke(borderWidth, color)
                        } catch (e: Exception) {
                            // 颜色解析失败，忽略边框
                        }
                    }
                }

                imageView.background = drawable
            }

            logInfo("应用图片特定配置")
        }
    }

    private fun logError(message: String, throwable: Throwable? = null) {
        JDXViewLog.e(TAG, "${message} throwable = ${throwable?.message}")
    }

    private fun logInfo(message: String) {
        JDXViewLog.i(TAG, message)
    }
}
