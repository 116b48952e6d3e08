/*
 * Wraps a recommendation content layout so it can be used through the IContactOuter interface. The
 * constructor copies the source, swipe flag and first-page cache mode from the JSON config into
 * the layout, then registers an observer on the activity lifecycle. That observer forwards pause,
 * stop, resume and destroy to the layout, and on destroy it also unregisters itself. Most
 * interface methods pass straight through to the layout. loadData resets the layout, installs a
 * result listener, copies optional skus and request parameters, and only then starts the request.
 */
package com.weltetia.common.recommend.outer

import android.app.Application
import android.view.ViewGroup

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.weltetia.common.BaseActivity
import com.weltetia.common.recommend.RecommendConfig
import com.weltetia.common.recommend.ui.RecommendCommonContentLayout
import com.weltetia.common.recommend.ui.RecommendLiteContentLayout

import java.util.HashMap

import org.json.JSONObject

/**
 * parentRecyclerView is optional and is handed unchanged to the layout constructor.
 */
class JDRecommendFeed(
    private val activity: BaseActivity,
    private val config: JSONObject,
    private val parentRecyclerView: RecyclerView? = null
) : IContactOuter {
    private var source: Int = 0
    private val contentLayout: RecommendLiteContentLayout

    private var lifecycleObserver: DefaultLifecycleObserver? = null
    private var activityCallbacks: Application.ActivityLifecycleCallbacks? = null

    companion object {
        private const val TAG = "JDRecommendFeed"
    }

    init {
        // The source is stored as a string in the config and parsed here, so "3" becomes 3; the
        // same value is passed to setFromType below.
        source = config.optString("source").toInt()

        contentLayout = RecommendCommonContentLayout(parentRecyclerView, activity)
        // Swiping stays enabled when the config has no "swipeEnable" key.
        contentLayout.setSwipeEnabled(config.optBoolean("swipeEnable", true))
        val recommendConfig: RecommendConfig = RecommendConfig()
        val firstPageCacheMode: Int = config.optInt("cacheFirstPageMode", 0)
        recommendConfig.setFirstPageCacheMode(firstPageCacheMode)
        contentLayout.setRecommendConfig(recommendConfig)
        contentLayout.setFromType(source)

        // The observer is registered during construction, so the layout follows the activity's
        // lifecycle from the start.
        attachActivityLifecycle()
    }

    private fun attachActivityLifecycle() {
        val observer: DefaultLifecycleObserver = object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
            }

            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
            }

            // Destroy tears down the layout and then unregisters this observer, so no later events
            // reach a destroyed layout.
            override fun onDestroy(owner: LifecycleOwner) {
                handleDestroy()
            }

            override fun onPause(owner: LifecycleOwner) {
                handlePause()
            }

            override fun onResume(owner: LifecycleOwner) {
                handleResume()
            }

            // Stop is routed to the same pause handler, so one pause-then-stop sequence calls the
            // layout's onPause twice.
            override fun onStop(owner: LifecycleOwner) {
                handlePause()
            }
        }

        this.lifecycleObserver = observer
        this.activity.lifecycle.addObserver(observer)
    }

    private fun detachActivityLifecycle() {
        try {
            val observer: DefaultLifecycleObserver? = lifecycleObserver
            if (observer != null) {
                activity.lifecycle.removeObserver(observer)
            }
        } catch (_: Throwable) {
        }
        // The reference is cleared even if removal threw, so a second detach does not try to
        // remove it again.
        lifecycleObserver = null

        try {
            val callbacks: Application.ActivityLifecycleCallbacks? = activityCallbacks
            if (callbacks != null) {
                activity.application.unregisterActivityLifecycleCallbacks(callbacks)
            }
        } catch (_: Throwable) {
        }
        activityCallbacks = null
    }

    private fun handleDestroy() {
        try {
            // A failure while destroying the layout is swallowed so that detaching still runs.
            contentLayout.onDestroy()
        } catch (_: Throwable) {
        }
        detachActivityLifecycle()
    }

    private fun handlePause() {
        contentLayout.onPause()
    }

    private fun handleResume() {
        contentLayout.onResume()
    }

    override fun addScrollListener(listener: RecyclerView.OnScrollListener) {
        contentLayout.setOnScrollListener(listener)
    }

    override fun allScrollToTop() {
        contentLayout.allChildToTop()
    }

    override fun getCurrentScrollOffset(): Int {
        return contentLayout.getVerticalOffset()
    }

    override fun getRootContainer(): ViewGroup {
        return contentLayout
    }

    override fun getTabLayoutHeight(): Int {
        // This feed always reports a height of zero.
        return 0
    }

    override fun isEmpty(): Boolean {
        // The feed counts as empty exactly when the layout holds no recommendation data.
        return !contentLayout.hasRecommendData()
    }

    override fun isListAtTop(): Boolean {
        return contentLayout.isTop()
    }

    override fun loadData(params: JSONObject, listener: IContactOuter.OnRequestListenerOuter?) {
        // The listener is set before the load starts, so this request's result reaches the new
        // LoadDataRequestListener.
        contentLayout.resetWithNoCleanData()
        contentLayout.setOnRequestResultListener(
            LoadDataRequestListener(params, listener)
        )
        val loadData = params.optInt("loadType", 0)
        var isLoadMore = false
        // Only loadType 2 means load more; any other value, including a missing key (0), starts a
        // fresh load.
        if (loadData == 2) {
            isLoadMore = true
        }
        val requestParams: JSONObject? = params.optJSONObject("requestParams")
        // Skus and the extent map are set only when "requestParams" is present; otherwise this
        // call leaves them alone.
        if (requestParams != null) {
            val array = params.optJSONArray("skus")
            // A missing "skus" array gives an empty array of length 0.
            val skus = Array(array?.length() ?: 0) {
                array?.getString(it) ?: ""
            }
            contentLayout.setSkus(skus)
            // This removes "skus" from the caller's own params object.
            params.remove("skus")
            val extentMap = HashMap<String, String>()
            val keys = requestParams.keys()
            while (keys.hasNext()) {
                val key: String = keys.next()
                val value = requestParams.opt(key)
                // Every value is turned into a string, so the number 5 is stored as "5".
                extentMap[key] = value?.toString() ?: ""
            }
            contentLayout.setExtentMap(extentMap)
        }
        contentLayout.loadRecommendDataNew(isLoadMore)
    }

    override fun recommendScroll(dx: Int, dy: Int) {
        contentLayout.childScrollBy(dx, dy)
    }

    override fun setCommonEventListener(listener: IContactOuter.RecommendEventListenerOuter) {
        contentLayout.setCommonListener(
            CommonEventListener(listener)
        )
    }
}
