/*
 * Answers a bridge call asking for the multi-tab frames around a web view, reporting through the
 * stored callback. It finds the fragment that owns the view and climbs parent fragments to the
 * first one implementing IMultiTabFrames. Early outcomes are answered at once: no view gives an
 * error, while no matching fragment, not ready or no tab container give a code-1 entity. The
 * normal path posts a task to the tab container, and runFramesWithMultiTab answers later.
 */
package com.weltetia.common.babelrn.`in`

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.jd.framework.json.JDJSON
import com.jd.lib.ttt.frame.interfaces.IMultiTabFrames
import com.jd.lib.ttt.frame.model.MultiTabFramesEntity
import com.jd.xbridge.base.IBridgeCallback
import com.jd.xbridge.base.IBridgeWebView

class MultiTabFramesHelper(iBridgeWebView: IBridgeWebView, iBridgeCallback: IBridgeCallback) {
    private val iBridgeWebView: IBridgeWebView
    private val iBridgeCallback: IBridgeCallback
    /**
     * Entry point: checks for a view, then lets getFrames choose between an immediate answer and a
     * deferred one. Any exception thrown during the lookup is reported as a generic error without
     * its message.
     */
    fun get() {
        val rootView = iBridgeWebView.view
        if (rootView == null) {
            onError("iBridgeWebView.view null fail !")
            return
        }
        try {
            val result: MultiTabFramesEntity? = getFrames(rootView)
            if (result != null) {
                onSuccess(result)
            }
            // onSuccess当且仅当多TAB切异步时才为Null,此处无需返回错误
        } catch (e: Exception) {
            onError("Exception fail !")
        }
    }

    private fun getFrames(rootView: View): MultiTabFramesEntity? {
        var fragment = getFragment(rootView)

        // 1.往上获取到直接IMultiTabFrames,获取结果
        // 2.往上获取到直接的View容器中还没有到IMultiTabFrames,无法获取结果
        while (fragment != null) {
            // The nearest ancestor wins. Reaching the root without a match yields a code-1 entity,
            // which is sent through onSuccess, not onError.
            if (fragment is IMultiTabFrames) {
                return getFramesWithMultiTab(fragment as IMultiTabFrames)
            }
            fragment = fragment.parentFragment
        }
        return MultiTabFramesEntity(1, "未命中Fragment容器")
    }

    private fun getFragment(rootView: View?): Fragment? {
        if (rootView == null) {
            return null
        }
        try {
            // FragmentManager.findFragment throws when the view has no fragment ancestor. That
            // becomes null, which getFrames turns into the not-found entity.
            return FragmentManager.findFragment(rootView)
        } catch (e: Exception) {
            return null
        }
    }

    private fun getFramesWithMultiTab(iMultiTabFrames: IMultiTabFrames): MultiTabFramesEntity? {
        if (!iMultiTabFrames.isReady) {
            return MultiTabFramesEntity(1, "调用时机过早或者多TAB不存在")
        }
        val tabContainer = iMultiTabFrames.tabContainer
        if (tabContainer == null) {
            return MultiTabFramesEntity(1, "异常：tabContainer不存在")
        }
        // Posting defers reading the frames to the container view's message queue. The null return
        // tells get that the posted task will answer.
        tabContainer.post { runFramesWithMultiTab(this, iMultiTabFrames) }
        return null
    }

    private fun onSuccess(framesEntity: MultiTabFramesEntity?) {
        val result: MultiTabFramesEntity =
            framesEntity ?: MultiTabFramesEntity(1, "多TABFrames获取失败")
        val jsonOjbect: Any? = JDJSON.toJSON(result)
        iBridgeCallback.onSuccess(jsonOjbect)
    }

    private fun onError(msg: String?) {
        iBridgeCallback.onError(msg)
    }

    init {
        this.iBridgeWebView = iBridgeWebView
        this.iBridgeCallback = iBridgeCallback
    }

    companion object {
        /** The task posted to the tab container's queue by getFramesWithMultiTab. */
        @JvmStatic
        fun runFramesWithMultiTab(helper: MultiTabFramesHelper, iMultiTabFrames: IMultiTabFrames) {
            try {
                // Unlike get, failures here include the exception message.
                helper.onSuccess(iMultiTabFrames.frames)
            } catch (e: Exception) {
                helper.onError("Exception fail ! " + e.message)
            }
        }
    }
}
