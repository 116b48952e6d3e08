/*
 * Shows and hides a loading view centered on the Taro context's root view. Both calls first pass
 * through `getViewGroup`, which rejects the promise and returns null when the root view or
 * activity is unusable, and then do their view work on the UI thread. The view is found again by
 * its tag, so showing removes any earlier loading view and repeated calls do not stack.
 * `onDestroy` hides the view without a promise.
 */
package com.weltetia.app.mall.bundle.taromodule.module

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout

import com.weltetia.app.mall.bundle.taromodule.module.api.TaroJDInteractionModule
import com.weltetia.common.BaseApplication
import com.zenvevik.api.TaroContext
import com.zenvevik.api.bridge.TaroMap
import com.zenvevik.api.bridge.TaroPromise
import com.zenvevik.api.module.TaroModule

class TaroJDInteractionModuleImpl(val context: TaroContext) : TaroModule(),
    TaroJDInteractionModule {
    companion object {
        /**
         * `findViewWithTag` searches the root and its descendants and returns the first match, so
         * each hide removes one view.
         */
        private const val LOADING_TAG = "taro_loading_view"

        // hideLoading's UI-thread step (WebViewMapTask's other kind): remove the view, then resolve.
        @JvmStatic
        fun resolveViewPromise(module: TaroJDInteractionModuleImpl, viewGroup: ViewGroup, promise: TaroPromise?) {
            module.hideLoadingInLayout(viewGroup = viewGroup)
            promise?.resolve()
        }
    }

    override fun getName(): String {
        return "JDInteraction"
    }

    /**
     * 显示loading
     */
    override fun showLoading(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        getViewGroup(promise)?.let { viewGroup ->
            context.currentActivity?.runOnUiThread {
                // Clears a previous loading view first so that only the new one is shown.
                hideLoadingInLayout(viewGroup)
                val loadingView = BaseApplication.getLottieLoadingView()
                // Rejects without adding anything when the application supplies no loading view.
                if (loadingView == null) {
                    promise?.reject("getLoadingView is null")
                    return@runOnUiThread
                }
                loadingView.tag = LOADING_TAG
                // Not clickable or focusable, so the overlay does not act as an interactive view.
                loadingView.isClickable = false
                loadingView.isFocusable = false
                // Keeps the view's own width and height when it already has layout params,
                // otherwise wraps content, and centers it in the frame.
                val layoutParams = FrameLayout.LayoutParams(
                    loadingView.layoutParams?.width ?: WRAP_CONTENT,
                    loadingView.layoutParams?.height ?: WRAP_CONTENT
                )
                layoutParams.gravity = Gravity.CENTER
                viewGroup.addView(
                    loadingView,
                    layoutParams
                )
                promise?.resolve()
            }
        }
    }

    /**
     * 隐藏loading
     */
    override fun hideLoading(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        getViewGroup(promise)?.let { viewGroup ->
            context.currentActivity?.runOnUiThread {
                resolveViewPromise(this, viewGroup, promise)
            }
        }
    }

    /**
     * 获取ViewGroup
     */
    private fun getViewGroup(promise: TaroPromise?): ViewGroup? {
        // Checks run in order: missing root, root that is not a ViewGroup, then missing activity.
        // Each failure has its own reject message.
        val rootView = context.rootView
        if (rootView == null) {
            promise?.reject("RootView must not be null.")
            return null
        }
        if (rootView !is ViewGroup) {
            promise?.reject("RootView must be ViewGroup.")
            return null
        }
        if (context.currentActivity == null) {
            promise?.reject("CurrentActivity must not be null.")
            return null
        }
        return rootView
    }

    /**
     * 删除loading view
     */
    private fun hideLoadingInLayout(viewGroup: ViewGroup) {
        val loadingView = viewGroup.findViewWithTag<View>(LOADING_TAG)
        if (loadingView != null) {
            viewGroup.removeView(loadingView)
        }
    }

    override fun onDestroy() {
        // The promise is null here, so any failure during teardown is silent.
        hideLoading(null, null)
    }
}
