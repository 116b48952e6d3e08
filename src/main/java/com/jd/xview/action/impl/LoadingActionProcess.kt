/*
 * Shows or removes a full-cover loading overlay, depending on the action name.
 * doActionWithCallback dispatches by name to showLoadingView or removeLoadingView, and both switch
 * to the Main dispatcher before touching any view. The attached overlay is kept in loadingView, so
 * a later show replaces it and a later remove can detach it. A view passed to setCustomLoadingView
 * beforehand is used instead of the built default overlay. Each outcome is reported once through
 * the callback.
 */
package com.jd.xview.action.impl

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.jd.xview.action.XViewAction
import com.jd.xview.action.XViewActionProcess
import com.jd.xview.action.XViewApiCallback
import com.jd.xview.core.JDXViewContext
import com.jd.xview.event.XViewEvent
import com.weltetia.common.ui.JDProgressBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 加载动作处理器
 * 处理加载相关的动作，如显示加载视图、移除加载视图等
 */
class LoadingActionProcess(
    action: XViewAction?,
    event: XViewEvent?,
    context: JDXViewContext?
) : XViewActionProcess() {

    // 已创建的加载视图
    private var loadingView: View? = null
    
    // 自定义加载视图
    private var customLoadingView: View? = null

    /**
     * Takes effect on the next show. The same instance is then attached on every show instead of a
     * freshly built overlay.
     */
    fun setCustomLoadingView(view: View?) {
        customLoadingView = view
    }
    
    // 获取当前加载视图
    fun getCurrentLoadingView(): View? = loadingView

    /**
     * Copies the constructor arguments into the inherited properties and marks the process PREPARE
     * before any action runs.
     */
    init {
        this.action = action
        this.event = event
        this.xviewContext = context
        status = ProcessStatus.PREPARE
    }

    /**
     * 创建默认的加载视图
     */
    private fun createDefaultLoadingView(context: Context): View {
        // The caller adds this overlay with MATCH_PARENT params, so the dimmed, click-absorbing
        // layer covers the whole container.
        val overlay = FrameLayout(context).apply {
            setBackgroundColor(Color.parseColor("#b2000000"))
            isClickable = true // 拦截点击事件
        }
        
        // 创建加载动画
        val progressBar = JDProgressBar(context).apply {
            isIndeterminate = true
        }
        
        // The wrap-content frame is centred by the overlay's FrameLayout gravity, and the progress
        // bar is centred inside it.
        val progressContainer = FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
            
            // 添加进度条
            addView(progressBar, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            })
        }
        
        overlay.addView(progressContainer)
        return overlay
    }

    /**
     * 获取容器视图
     */
    private fun getContainerView(): ViewGroup? {
        // Tries in order: target as a group, sender as a group, parent of a target view, parent of
        // a sender view, then the Activity content root. For example, a target Button inside a
        // LinearLayout yields that LinearLayout. A branch that matches but yields null does not
        // fall through to later branches.
        return when {
            action?.target is ViewGroup -> action?.target as? ViewGroup
            event?.sender is ViewGroup -> event?.sender as? ViewGroup
            action?.target is View -> (action?.target as? View)?.parent as? ViewGroup
            event?.sender is View -> (event?.sender as? View)?.parent as? ViewGroup
            else -> {
                // 尝试从context中获取Activity的根视图
                (xviewContext?.context as? Activity)?.findViewById<ViewGroup>(android.R.id.content)
            }
        }
    }

    /**
     * 获取上下文
     */
    private fun getContext(): Context? {
        // Prefers the action target, then the event sender, and falls back to the xview context's
        // Context, which may itself be null.
        return when {
            action?.target is Context -> action?.target as? Context
            event?.sender is Context -> event?.sender as? Context
            else -> xviewContext?.context
        }
    }

    /**
     * 移除当前加载视图
     */
    private fun removeCurrentLoadingView() {
        // Resolves the container again at removal time and clears the reference. Does nothing when
        // no overlay is held.
        loadingView?.let { view ->
            getContainerView()?.removeView(view)
            loadingView = null
        }
    }

    /**
     * 显示加载视图
     */
    private suspend fun showLoadingView(callback: XViewApiCallback) {
        // The context is checked before the thread switch, so a missing context fails with -1 and
        // no view is touched.
        val context = getContext() ?: run {
            callback.onFailure(-1, "上下文为空")
            return
        }
        
        // Removing first keeps at most one overlay attached by this process.
        withContext(Dispatchers.Main) {
            // 移除已存在的加载视图
            removeCurrentLoadingView()
            
            // 使用自定义加载视图或创建默认加载视图
            loadingView = customLoadingView ?: createDefaultLoadingView(context)
            
            val containerView = getContainerView()
            // loadingView is re-checked because it is a mutable property and cannot be smart-cast.
            if (containerView != null && loadingView != null) {
                val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ).apply {
                    gravity = Gravity.CENTER
                }
                
                containerView.addView(loadingView, layoutParams)
                
                callback.onSuccess("加载视图已显示")
            } else {
                callback.onFailure(-1, "未找到容器视图来显示加载视图")
            }
        }
    }

    /**
     * 移除加载视图
     */
    private suspend fun removeLoadingView(callback: XViewApiCallback) {
        // Reports success even when no overlay was showing.
        withContext(Dispatchers.Main) {
            removeCurrentLoadingView()
            callback.onSuccess("加载视图已移除")
        }
    }

    /**
     * 执行动作的核心实现
     */
    override suspend fun doActionWithCallback(callback: XViewApiCallback) {
        val currentAction = action
        if (currentAction == null || currentAction.name == null) {
            callback.onFailure(-1, "动作或动作名称为空")
            return
        }

        try {
            // Names must match exactly. Any other name fails with -1.
            when (currentAction.name) {
                "showLoadingView" -> {
                    showLoadingView(callback)
                }
                "removeLoadingView" -> {
                    removeLoadingView(callback)
                }
                else -> {
                    callback.onFailure(-1, "未知的加载动作: ${currentAction.name}")
                }
            }
        } catch (e: Exception) {
            // Exceptions from either branch, including those thrown by the callback, become a
            // single -1 failure.
            callback.onFailure(-1, "加载动作执行失败: ${e.message}")
        }
    }
}
