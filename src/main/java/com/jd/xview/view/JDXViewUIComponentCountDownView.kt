/*
 * Renders a countdown as a single centered TextView inside the component and keeps it ticking from
 * a main-thread coroutine. When configured with an element, it applies text color, background and
 * font settings from elementConfig, then resolves an end time from the element's data paths
 * against the state data held for its uuid. A loop recomputes the remaining time each interval,
 * rewrites the text, resizes the Yoga node to fit and dispatches start, tick and finish events
 * through EventBus2. The end time and the running job are shared between configuration and that
 * loop, and cleanup cancels the job.
 */
package com.jd.xview.view

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.jd.xview.JDXViewLog
import com.jd.xview.core.EventBus2
import com.jd.xview.core.JDXViewContext
import com.jd.xview.core.JDXViewEvent
import com.jd.xview.core.StateManager
import com.jd.xview.core.VariableProcessor
import com.jd.xview.core.YogaLayoutManager
import com.jd.xview.model.JDXViewTTTDslElementModel
import density.DensityUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * JDX-View组件渲染 - 倒计时组件
 * 支持倒计时显示和样式配置
 */
class JDXViewUIComponentCountDownView(context: JDXViewContext) : JDXViewUIComponentBaseView(context) {
    
    companion object {
        private const val TAG = "JDXViewUIComponentCountDownView"
    }

    // UI组件
    private lateinit var countdownText: TextView
    
    // 倒计时相关
    private var countdownJob: Job? = null
    private var endTime: Long = 0
    /**
     * Main dispatcher means the loop's text and layout updates run on the main thread; the scope
     * itself is kept after cleanup, so a later configuration can launch a new job on it.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    init {
        // 创建倒计时TextView
        countdownText = TextView(context.context).apply {
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#FF6B6B"))
            gravity = Gravity.CENTER
            textSize = 16f
            // 保持WRAP_CONTENT，由yoga布局管理
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
        }
        
        // These colors, gravity and size are defaults that applyCountdownStyle may override once
        // an element config is present.
        addView(countdownText)
    }

    /**
     * 按当前文本尺寸同步 Yoga 节点与布局参数
     */
    private fun ensureYogaSizeFromText() {
        try {
            val text = countdownText.text?.toString() ?: ""
            // An empty text is measured as "00:00" so the node still gets a usable width before
            // the first tick.
            val width = countdownText.paint.measureText(if (text.isNotEmpty()) text else "00:00")
            val contentWidth = width + countdownText.paddingLeft + countdownText.paddingRight
            val contentHeight = (countdownText.lineHeight + countdownText.paddingTop + countdownText.paddingBottom).toFloat()
            val minW = maxOf(1f, contentWidth.toFloat())
            val minH = maxOf(1f, contentHeight)
            // Fixed width and height are written to the Yoga node and the layout params on every
            // call, so the box follows the text, for example growing by one digit when the hour
            // field reaches 100.
            YogaLayoutManager.getYogaNode(this)?.apply {
                setWidth(minW)
                setHeight(minH)
            }
            val lp = layoutParams ?: FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.width = minW.toInt().coerceAtLeast(1)
            lp.height = minH.toInt().coerceAtLeast(1)
            layoutParams = lp
            requestLayout()
        } catch (e: Exception) {
            logError("同步倒计时尺寸失败: ${e.message}")
        }
    }

    private fun logError(message: String, throwable: Throwable? = null) {
        // Every log line is prefixed with the model id; a stack trace is appended only when a
        // throwable is passed.
        JDXViewLog.e(TAG, if (throwable != null) "[${modelId}] $message\n${throwable.stackTraceToString()}" else "[${modelId}] $message")
    }

    private fun logInfo(message: String) {
        JDXViewLog.i(TAG, "[${modelId}] $message")
    }

    /**
     * 应用倒计时特定样式配置
     */
    private fun applyCountdownStyle() {
        // Without an element config, the constructor defaults stay in place.
        val elementConfig = elementConfig ?: return
        
        // 应用文字颜色
        if (elementConfig.textColor.isNotEmpty()) {
            countdownText.setTextColor(parseColor(elementConfig.textColor))
        }
        
        // 应用背景颜色
        if (elementConfig.numberBgColor.isNotEmpty()) {
            countdownText.setBackgroundColor(parseColor(elementConfig.numberBgColor))
        }
        
        // 应用字体信息
        elementConfig.fontInfo?.let { fontInfo ->
            // 应用字体大小
            countdownText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, 
                DensityUtils.px(context, fontInfo.size.toFloat())
            )
            // 应用字体对齐
            countdownText.gravity = when (fontInfo.align) {
                "1" -> Gravity.START
                "2" -> Gravity.CENTER
                "3" -> Gravity.END
                else -> Gravity.CENTER
            }
        }

        logInfo("应用倒计时样式")
    }

    /**
     * 启动倒计时
     */
    private fun startCountdown() {
        try {
            val uuid = element?.uuid ?: ""
            val stateData = StateManager.getFullStateData(uuid)

            val dataPath = element?.dataPath
            
            // 计算倒计时结束时间
            // 兼容：
            // 1) 结束时间：秒(10位)/毫秒(13位)
            // 2) 剩余时间：秒(10位内)
            var targetTime = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(5)
            // Parsed numbers are classified by size: 1_500_000_000_000 is taken as epoch
            // milliseconds, 1_500_000_000 as epoch seconds and becomes 1_500_000_000_000, and 90
            // as seconds remaining, giving now plus 90000. Missing or non-numeric input keeps the
            // five-minute default.
            dataPath?.countDown?.let { countdownPath ->
                VariableProcessor.processDataPath(countdownPath, stateData)
                    .toString()
                    .trim()
                    .toLongOrNull()
                    ?.let { parsed ->
                        targetTime = when {
                            parsed >= 100_000_000_000L -> parsed
                            parsed >= 1_000_000_000L -> parsed * 1000
                            else -> System.currentTimeMillis() + parsed * 1000
                        }
                    }
            }
            
            // 应用时间偏移
            dataPath?.improvementTime?.let { offsetPath ->
                VariableProcessor.processDataPath(offsetPath, stateData)
                    .toString()
                    .trim()
                    .toLongOrNull()
                    ?.let { offset ->
                        targetTime += offset * 1000 // 偏移时间以秒为单位
                    }
            }
            // Adding an offset of 30 moves the target 30000 ms later; a negative result or a
            // target already in the past makes the first loop pass go straight to the finish
            // branch.
            endTime = targetTime

            val showMs = elementConfig?.let { it.showMS == 1 } == true
            val disableHour = elementConfig?.let { it.disableHour == 1 } == true
            // Milliseconds are only shown at 100 ms steps, so the last digit of the displayed
            // millisecond field reflects timing jitter rather than whole tenths.
            val interval = if (showMs) 100L else 1000L
            
            // 发布倒计时开始事件
            EventBus2.dispatchEvent(
                JDXViewEvent(
                    name = "countdown_start",
                    receiver = this,
                    data = mapOf("targetMs" to endTime),
                    true
                )
            )

            val zeroText = if (disableHour) {
                if (showMs) "00:00:000" else "00:00"
            } else {
                if (showMs) "00:00:00:000" else "00:00:00"
            }
            // Showing the zero pattern first lets the Yoga size be set from a string of the final
            // width before the first tick.
            countdownText.text = zeroText
            ensureYogaSizeFromText()

            // 启动倒计时协程
            countdownJob?.cancel()
            // The previous job is cancelled just above, so calling configureWithElement again
            // leaves only one loop writing the text.
            countdownJob = scope.launch {
                while (isActive) {
                    val currentTime = System.currentTimeMillis()
                    // endTime is read on every pass, so the field, not a captured copy, decides
                    // when the loop stops.
                    val remainingTime = endTime - currentTime
                    
                    if (remainingTime > 0) {
                        // 计算时间差
                        val hours = TimeUnit.MILLISECONDS.toHours(remainingTime)
                        // Example: 3_723_456 ms remaining gives hours 1, minutes 2, seconds 3, ms
                        // 456, shown as "01:02:03" or "01:02:03:456". With disableHour the hour is
                        // dropped rather than folded into minutes, so the same value shows
                        // "02:03".
                        val minutes = TimeUnit.MILLISECONDS.toMinutes(remainingTime) % 60
                        val seconds = TimeUnit.MILLISECONDS.toSeconds(remainingTime) % 60
                        val ms = remainingTime % 1000

                        val formattedTime = if (disableHour) {
                            if (showMs) {
                                String.format("%02d:%02d:%03d", minutes, seconds, ms)
                            } else {
                                String.format("%02d:%02d", minutes, seconds)
                            }
                        } else {
                            if (showMs) {
                                String.format("%02d:%02d:%02d:%03d", hours, minutes, seconds, ms)
                            } else {
                                String.format("%02d:%02d:%02d", hours, minutes, seconds)
                            }
                        }
                        
                        countdownText.text = formattedTime
                        ensureYogaSizeFromText()
                        // With showMs on, a tick event is sent when the remaining time is less
                        // than one interval above a multiple of 200 ms, so about every other
                        // step. Otherwise one is sent every second.
                        if (!showMs || (ms % 200L) < interval) {
                            EventBus2.dispatchEvent(
                                JDXViewEvent(
                                    name = "countdown_tick",
                                    receiver = this@JDXViewUIComponentCountDownView,
                                    data = mapOf("remainingMs" to remainingTime),
                                    true
                                )
                            )
                        }
                        // The delay is a fixed interval, not aligned to the remaining time, so
                        // each tick is computed fresh from the clock.
                        delay(interval)
                    } else {
                        // 倒计时结束
                        countdownText.text = if (disableHour) "00:00" else "00:00:00"
                        // The final text never carries a millisecond field, even when showMS is 1.
                        ensureYogaSizeFromText()
                        onCountdownFinished()
                        // break ends the coroutine, so countdown_finish is dispatched once per
                        // started countdown.
                        break
                    }
                }
            }
            logInfo("倒计时启动，目标时间: $endTime")

        } catch (e: Exception) {
            logError("启动倒计时失败", e)
        }
    }

    /**
     * 倒计时结束处理
     */
    private fun onCountdownFinished() {
        // The finish event carries the element uuid, which the start and tick events do not
        // include.
        logInfo("倒计时结束")
        
        // 发布倒计时结束事件
        EventBus2.dispatchEvent(
            JDXViewEvent(
                name = "countdown_finish",
                receiver = this,
                data = mapOf(
                    "elementUuid" to (element?.uuid ?: ""),
                    "remainingMs" to 0L
                ),
                true
            )
        )
    }

    private fun updateTextContent(text: String) {
        // 倒计时组件不接受手动text更新，时间由系统自动计算
        logInfo("倒计时组件不接受文本更新")
    }

    override fun applyElementSpecificConfiguration() {
        super.applyElementSpecificConfiguration()
        
        elementConfig?.let {
            // 应用倒计时特定配置
            logInfo("应用倒计时特定配置")
        }
    }

    override fun configureWithElement(element: JDXViewTTTDslElementModel) {
        super.configureWithElement(element)

        try {
            // 应用倒计时样式
            applyCountdownStyle()
            
            // 启动倒计时
            startCountdown()
            
            logInfo("倒计时组件配置完成: ${element.uuid}")

        } catch (e: Exception) {
            // Failures in styling end up here; startCountdown catches its own errors and logs them
            // itself.
            logError("配置倒计时组件失败", e)
        }
    }

    override fun cleanup() {
        super.cleanup()
        
        // 取消倒计时任务
        countdownJob?.cancel()
        // Clearing the reference lets a later startCountdown start without cancelling anything
        // stale.
        countdownJob = null
                    
        logInfo("倒计时组件清理完成")
    }
}
