/*
 * Plays a Lottie animation for a DSL element in a LottieAnimationView that fills the frame.
 * configureWithElement resolves the element's dataPath url against StateManager's state data,
 * fetches only http-prefixed results and starts playback at once. It then applies scale type and
 * repeat count from the config. The hasPlayed flag is set on start and cleared on cancel or stop,
 * and playIfNeeded checks it. Completion reaches notifyPlayFinished from the animator listener and
 * from playIfNeeded.
 */
package com.jd.xview.view

import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.jd.xview.JDXViewLog
import com.jd.xview.core.JDXViewContext
import com.jd.xview.core.StateManager
import com.jd.xview.core.VariableProcessor
import com.jd.xview.model.JDXViewTTTDslElementModel

/**
 * 动画组件视图 (基于Lottie)
 * 负责加载和播放Lottie动画
 */
class JDXViewUIComponentLottieView(context: JDXViewContext) : JDXViewUIPlayableComponentView(context) {

    companion object {
        private const val TAG = "JDXViewUIComponentLottieView"
    }

    val lottieView: LottieAnimationView = LottieAnimationView(this.context).apply {
        setBackgroundColor(Color.TRANSPARENT)
        // Looping forever is only the starting value, and applyAnimationConfiguration overwrites
        // it whenever elementConfig is present.
        repeatCount = com.airbnb.lottie.LottieDrawable.INFINITE // 默认无限循环
        speed = 1.0f // 默认速度
    }

    /**
     * Not reset when the animation ends, so a finished animation still counts as played until a
     * cancel or stop.
     */
    private var hasPlayed = false // 是否已经播放过

    /**
     * Holds the one listener currently attached, so playAnimation can remove it before adding a
     * new one.
     */
    private var animatorListener: android.animation.Animator.AnimatorListener? = null

    init {
        addView(lottieView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER
        })
    }

    override fun configureWithElement(element: JDXViewTTTDslElementModel) {
        super.configureWithElement(element)

        // Loading and the play request come before applyAnimationConfiguration, so the config's
        // repeat count and scale type are set after playback has been requested.
        try {
            // 从DataPath中获取动画文件路径
            element.dataPath?.url?.let { url ->
                loadAnimation(url)
            }

            // 应用动画配置
            applyAnimationConfiguration()

            logInfo("Lottie动画组件配置完成: ${element.uuid}")

        } catch (e: Exception) {
            logError("配置Lottie动画组件失败", e)
        }
    }


    /**
     * 加载动画文件
     */
    private fun loadAnimation(urlExpression: String) {
        try {
            // 处理动态变量
            val fullData = StateManager.getFullStateData(element?.uuid ?: "")
            val animationUrl = VariableProcessor.processDataPath(urlExpression, fullData)
            
            // Any resolved value beginning with "http", https included, is fetched. An empty value
            // or a non-network path is logged and skipped.
            if (animationUrl.isNotEmpty()) {

                // 如果是网络资源，使用 URL 加载
                if (animationUrl.startsWith("http") || animationUrl.startsWith("https")) {
                    loadAnimationFromUrl(animationUrl)
                } else {
                    logInfo("动画URL链接有误，跳过加载")
                }
            } else {
                logInfo("动画URL为空，跳过加载")
            }

        } catch (e: Exception) {
            logError("加载动画失败", e)
        }
    }

    /**
     * 从URL加载动画
     */
    private fun loadAnimationFromUrl(url: String) {
        try {
            lottieView.setAnimationFromUrl(url)
            // Playback is requested right after the URL is set, and Lottie holds the request until
            // the downloaded composition is ready.
            playAnimation() // 加载后立即播放
            logInfo("从URL加载动画成功: $url")

        } catch (e: Exception) {
            logError("从URL加载动画失败: $url", e)
        }
    }

    /**
     * 播放动画
     */
    private fun playAnimation() {
        // Removing the previous listener first keeps repeated plays from stacking callbacks and
        // reporting completion twice.
        animatorListener?.let { lottieView.removeAnimatorListener(it) }
        val listener = object : android.animation.Animator.AnimatorListener {
            override fun onAnimationStart(animation: android.animation.Animator) {
                logInfo("Lottie动画开始播放 布局可见：${this@JDXViewUIComponentLottieView.visibility}")
                hasPlayed = true
            }

            // With INFINITE repeat a natural end never comes, so this report relies on a finite
            // repeat count from applyAnimationConfiguration.
            override fun onAnimationEnd(animation: android.animation.Animator) {
                logInfo("Lottie动画播放结束")
                // 动画结束后通知播放完成
                notifyPlayFinished(true)
            }

            override fun onAnimationCancel(animation: android.animation.Animator) {
                logInfo("Lottie动画取消播放")
                hasPlayed = false
            }

            override fun onAnimationRepeat(animation: android.animation.Animator) {
                logInfo("Lottie动画重复播放")
            }
        }
        animatorListener = listener
        lottieView.addAnimatorListener(listener)

        lottieView.playAnimation()
        logInfo("播放Lottie动画")
    }

    /**
     * 应用动画特定配置
     */
    private fun applyAnimationConfiguration() {
        elementConfig?.let { config ->
            // 应用自定义样式
            config.customStyle?.let { customStyle ->
                if (customStyle.isNotEmpty()) {
                    val firstStyle = customStyle[0]
                    lottieView.speed = 1.0f // 默认速度
                }
            }

            // 应用缩放类型
            when (config.autoFitType) {
                "1" -> lottieView.scaleType = ImageView.ScaleType.FIT_XY // 拉伸
                "2" -> lottieView.scaleType = ImageView.ScaleType.CENTER_INSIDE // 自适应
                else -> lottieView.scaleType = ImageView.ScaleType.CENTER_CROP // 默认
            }

            // 根据CustomConfig中的appearAnimType设置重复次数
            val repeatCount = when (element?.customConfig?.appearAnimType) {
                "1" -> com.airbnb.lottie.LottieDrawable.INFINITE
                else -> 0
            }
            // appearAnimType "1" loops forever. Any other value, null included, gives 0, so the
            // animation plays once.
            lottieView.repeatCount = repeatCount

            logInfo("应用动画配置")
        }
    }

    override fun applyElementSpecificConfiguration() {
        super.applyElementSpecificConfiguration()
        elementConfig?.let { config ->
            logInfo("应用Lottie动画特定配置")
        }
    }

    /**
     * Clearing hasPlayed after cancelling lets a later playIfNeeded report completion again.
     */
    override fun stop() {
        stopAnimation()
        hasPlayed = false
        logInfo("Lottie动画停止")
    }

    /**
     * 未播放过且可见时，通知播放完成
     */
    override fun playIfNeeded() {
        // Reports completion without playing anything. For example, a visible view whose animation
        // never started (no URL, or not yet loaded) reports finished at once, while a hidden or
        // started one reports nothing here.
        if (!hasPlayed && visibility == VISIBLE) {
            notifyPlayFinished(true)
        }
    }

    /**
     * 停止动画
     */
    fun stopAnimation() {
        lottieView.cancelAnimation()
        logInfo("停止Lottie动画")
    }

    /**
     * 暂停动画
     */
    fun pauseAnimation() {
        lottieView.pauseAnimation()
        logInfo("暂停Lottie动画")
    }

    private fun logError(message: String, throwable: Throwable? = null) {
        // With a throwable, the full stack trace is appended on a new line rather than just its
        // message.
        JDXViewLog.e(TAG, if (throwable != null) "[$modelId] $message\n${throwable.stackTraceToString()}" else "[$modelId] $message")
    }

    private fun logInfo(message: String) {
        JDXViewLog.i(TAG, "[$modelId] $message")
    }
}
