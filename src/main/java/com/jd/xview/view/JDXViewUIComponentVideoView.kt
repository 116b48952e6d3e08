/*
 * Plays one video from a URL that is resolved from the element's data-path expression against its
 * state data, inside a transparent FrameLayout container that takes the configured background
 * colour. configureWithElement sets the video URI and applies the configuration. The prepared
 * listener then sets isVideoPrepared and registers a size listener that resizes the VideoView
 * according to videoAutoFitType. playIfNeeded starts playback only once per cycle: completion sets
 * hasPlayed and reports success, while an error reports failure. stop clears both flags, so
 * playback cannot start again until the prepared listener fires again.
 */
package com.jd.xview.view

import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.VideoView
import com.jd.xview.JDXViewLog
import com.jd.xview.core.JDXViewContext
import com.jd.xview.core.StateManager
import com.jd.xview.core.VariableProcessor
import com.jd.xview.model.JDXViewTTTDslCFInfoModel
import com.jd.xview.model.JDXViewTTTDslElementModel

/**
 * 视频组件视图
 * 基于VideoView实现视频播放能力，支持一次性播放策略
 */
class JDXViewUIComponentVideoView(context: JDXViewContext) : JDXViewUIPlayableComponentView(context) {
    
    companion object {
        private const val TAG = "JDXViewUIComponentVideoView"
    }
    
    // 视频播放器
    lateinit var videoView: VideoView
        /**
         * Other code can read the player but cannot replace it, so the listeners registered in
         * init stay attached.
         */
        private set
    private lateinit var videoContainer: FrameLayout
    
    // 视频播放状态
    private var isVideoPrepared: Boolean = false
    /**
     * Set only by the completion listener and cleared only by stop; while true, playIfNeeded does
     * nothing, so a finished video is not restarted.
     */
    private var hasPlayed: Boolean = false
    
    /**
     * The VideoView is added to the container at MATCH_PARENT and centred, and the container fills
     * this view; adjustVideoAspectRatio later relies on those FrameLayout params.
     */
    init {
        // 创建视频容器布局（用于应用容器样式）
        videoContainer = FrameLayout(getContext()).apply {
            setBackgroundColor(Color.TRANSPARENT)
        }
        
        // 创建VideoView
        videoView = VideoView(getContext()).apply {
            setBackgroundColor(Color.TRANSPARENT)
            
            // 设置视频准备监听器
            setOnPreparedListener { mediaPlayer ->
                isVideoPrepared = true
                
                // 监听视频尺寸变化，实现自适应
                mediaPlayer?.setOnVideoSizeChangedListener { _, videoWidth, videoHeight ->
                    logInfo("视频尺寸改变: ${videoWidth}x${videoHeight}")
                    // Resizing happens here rather than at prepare time because the video's real
                    // dimensions may only be known once the player reports them.
                    adjustVideoAspectRatio(videoWidth, videoHeight)
                }
                
                logInfo("视频准备完成")
            }
            
            // 设置视频错误监听器
            setOnErrorListener { _, what, extra ->
                logError("视频播放错误: what=$what, extra=$extra")
                notifyPlayFinished(false)
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and does not call the completion listener.
                true
            }
            
            // 设置播放完成监听器
            setOnCompletionListener {
                logInfo("视频播放完成")
                hasPlayed = true
                // hasPlayed is set before notifying, so a playIfNeeded call triggered by the
                // notification will not restart the video.
                notifyPlayFinished(true)
            }
        }
        
        // 添加VideoView到容器
        val videoLayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ).apply {
            gravity = Gravity.CENTER
        }
        videoContainer.addView(videoView, videoLayoutParams)
        
        // 将容器添加到视图
        val containerLayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        addView(videoContainer, containerLayoutParams)
    }
    
    /**
     * 应用元素配置
     */
    override fun configureWithElement(element: JDXViewTTTDslElementModel) {
        super.configureWithElement(element)
        
        // Any exception from loading or configuring is logged and swallowed, so a bad element
        // leaves the view blank rather than failing the caller.
        try {
            // 设置视频资源
            element.dataPath?.videoUrl?.let { videoUrlExpression ->
                loadVideo(videoUrlExpression)
            }
            
            // 应用视频配置
            applyVideoConfiguration()
            
            logInfo("视频组件配置完成: ${element.uuid}")
        } catch (e: Exception) {
            logError("配置视频组件失败", e)
        }
    }
    
    /**
     * 加载视频
     */
    private fun loadVideo(videoUrlExpression: String) {
        try {
            // 获取StateModel进行变量替换
            val element = element
            // Falls back to an empty id when no element is set.
            val stateModelId = element?.uuid ?: ""
            val stateModel = StateManager.getFullStateData(stateModelId)
            val videoUrl = VariableProcessor.processDataPath(videoUrlExpression, stateModel)
            
            if (videoUrl.isNotEmpty()) {
                // Only values containing "http" are loaded; anything else, for example a bare file
                // path, is logged and skipped.
                if (videoUrl.contains("http") || videoUrl.contains("https")) {
                    loadVideoFromUrl(videoUrl)
                } else {
                    logInfo("视频URL链接有误，跳过加载")
                }
            } else {
                logInfo("视频URL为空，跳过加载")
            }
        } catch (e: Exception) {
            logError("加载视频失败", e)
        }
    }
    
    /**
     * 从URL加载视频
     */
    private fun loadVideoFromUrl(url: String) {
        try {
            videoView.setVideoURI(Uri.parse(url))
            logInfo("从URL加载视频成功: $url")
        } catch (e: Exception) {
            logError("从URL加载视频失败: $url", e)
        }
    }
    
    
    /**
     * 应用视频配置（自适应模式和背景颜色）
     */
    private fun applyVideoConfiguration() {
        // With no config, the container keeps its transparent background and corners are
        // untouched.
        val config = elementConfig
        if (config != null) {
            logInfo("应用视频配置 - autoFitType: ${config.videoAutoFitType}")
            
            // 设置背景颜色（从 videoInfo 中获取）
            config.videoInfo?.bgColor?.let { bgColor ->
                if (bgColor.isNotEmpty()) {
                    try {
                        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                        // on anything else; that exception is caught here and only logged.
                        videoContainer.setBackgroundColor(Color.parseColor(config.videoInfo?.bgColor))
                    } catch (e: Exception) {
                        logError("解析背景颜色失败: ${config.videoInfo?.bgColor}", e)
                    }
                }
            }
            
            // 应用圆角配置
            config.cornerInfo?.let { cornerInfo ->
                if (cornerInfo.radiusTopLeft > 0 || cornerInfo.radiusTopRight > 0 ||
                    cornerInfo.radiusBottomLeft > 0 || cornerInfo.radiusBottomRight > 0) {
                    // Called only when at least one radius is positive, and applyRoundedCorners
                    // only logs the values.
                    applyRoundedCorners(cornerInfo)
                }
            }
            
            logInfo("应用视频配置")
        }
    }
    
    /**
     * 应用圆角配置
     * 注意：这里只记录配置
     */
    private fun applyRoundedCorners(cornerInfo: JDXViewTTTDslCFInfoModel) {
        logInfo("应用圆角配置: ${cornerInfo.radiusTopLeft}, ${cornerInfo.radiusTopRight}, ${cornerInfo.radiusBottomLeft}, ${cornerInfo.radiusBottomRight}")
    }
    
    
    /**
     * 检查并播放（一次性播放策略）
     */
    override fun playIfNeeded() {
        // All three conditions must hold: not yet finished, visible, and prepared.
        if (!hasPlayed && visibility == VISIBLE && isVideoPrepared) {
            startVideoPlayback()
        }
    }
    
    /**
     * 开始视频播放
     */
    private fun startVideoPlayback() {
        if (isVideoPrepared) {
            videoView.start()
            logInfo("开始视频播放")
        } else {
            logInfo("视频尚未准备完成，等待准备完成后再播放")
        }
    }
    
    
    
    /**
     * 停止视频播放
     */
    override fun stop() {
        // Playback is stopped before the flags are cleared, because stopVideoPlayback reads
        // isVideoPrepared to decide whether to call stopPlayback.
        stopVideoPlayback()
        hasPlayed = false
        isVideoPrepared = false
        logInfo("视频停止")
    }
    
    /**
     * 停止视频播放
     */
    private fun stopVideoPlayback() {
        // stopPlayback is still called for a prepared player that is paused or not yet started.
        if (videoView.isPlaying || isVideoPrepared) {
            videoView.stopPlayback()
            logInfo("停止视频播放")
        }
    }
    
    /**
     * 暂停视频播放
     */
    fun pauseVideoPlayback() {
        if (videoView.isPlaying) {
            videoView.pause()
            logInfo("暂停视频播放")
        }
    }
    
    /**
     * 恢复视频播放
     */
    fun resumeVideoPlayback() {
        // Does nothing before preparation, so a resume call cannot start a video that has no
        // source ready.
        if (!videoView.isPlaying && isVideoPrepared) {
            videoView.start()
            logInfo("恢复视频播放")
        }
    }
    
    /**
     * 根据视频实际尺寸调整宽高比
     */
    private fun adjustVideoAspectRatio(videoWidth: Int, videoHeight: Int) {
        // Zero sizes would make an aspect ratio infinite or NaN. The container is also zero-sized
        // before its first layout, so those calls return early as well.
        if (videoWidth == 0 || videoHeight == 0) {
            return
        }
        
        val containerWidth = width
        val containerHeight = height
        
        if (containerWidth == 0 || containerHeight == 0) {
            return
        }
        
        // Example: a 1920x1080 video gives 1.778, and a 1000x1000 container gives 1.0. Mode "2"
        // yields 1000x562 (letterboxed). The default mode yields 1777x1000, which extends past
        // both sides and is centred.
        val videoAspectRatio = videoWidth.toFloat() / videoHeight.toFloat()
        val containerAspectRatio = containerWidth.toFloat() / containerHeight.toFloat()
        
        // This cast holds because init added the VideoView with FrameLayout.LayoutParams.
        val layoutParams = videoView.layoutParams as FrameLayout.LayoutParams
        
        // 根据 autoFitType 应用不同的自适应策略
        when (elementConfig?.videoAutoFitType) {
            "1" -> {
                // 自适应模式 1：填充模式 - 视频拉伸填满容器，可能变形
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
            }
            "2" -> {
                // 自适应模式 2：包含模式 - 视频完整显示，不裁剪
                if (videoAspectRatio > containerAspectRatio) {
                    // 视频更宽，以宽度为基准
                    layoutParams.width = containerWidth
                    // Integer division by the float ratio truncates, so the result can be one
                    // pixel short of the exact size.
                    layoutParams.height = (containerWidth / videoAspectRatio).toInt()
                } else {
                    // 视频更高，以高度为基准
                    layoutParams.width = (containerHeight * videoAspectRatio).toInt()
                    layoutParams.height = containerHeight
                }
            }
            else -> {
                // 默认模式 - 保持宽高比，填满容器（可能裁剪）
                if (videoAspectRatio > containerAspectRatio) {
                    layoutParams.width = (containerHeight * videoAspectRatio).toInt()
                    layoutParams.height = containerHeight
                } else {
                    layoutParams.width = containerWidth
                    layoutParams.height = (containerWidth / videoAspectRatio).toInt()
                }
            }
        }
        
        layoutParams.gravity = Gravity.CENTER
        // Reassigning layoutParams makes the view request a new layout with the new size.
        videoView.layoutParams = layoutParams
    }
    
    /**
     * 输出信息日志
     */
    private fun logInfo(message: String) {
        // Each message is prefixed with modelId, so logs from several video views can be told
        // apart.
        JDXViewLog.i(TAG, "[${modelId}] $message")
    }
    
    /**
     * 输出错误日志
     */
    private fun logError(message: String, throwable: Throwable? = null) {
        // When a throwable is given, its full stack trace is appended on a new line of the same
        // log entry.
        JDXViewLog.e(TAG, if (throwable != null) "[${modelId}] $message\n${throwable.stackTraceToString()}" else "[${modelId}] $message")
    }
}
