/*
 * Shows a server-described TN card inside a reusable floor view. update() builds a card container
 * from the floor's load info through a card session kept on the shared TNContainerHelper2, feeds
 * it the floor's JSON enriched with page tracking fields, then puts the card's root view in as the
 * only content. The view also subscribes to its enclosing Fragment's lifecycle while attached, so
 * that on each resume it asks the current card to run "floorWillDisplay". update() must run before
 * any resume for that call to reach a card.
 */
package com.jd.jdlite.lib.home.tn

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.k
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.jd.framework.json.JDJSON
import com.jd.framework.json.JDJSONObject
import com.jd.jdlite.lib.home.model.entity.TNFloorEntity
import com.jd.lib.babel.ifloor.entity.BabelScope
import com.jd.lib.babel.ifloor.ui.IView
import com.jd.silk.api.ITNCardContainer
import com.jd.silk.api.TNDataUtils
import com.jd.silk.api.TNPageContainer
import com.jd.silk.api.TNPageContainerConfig
import com.jd.taronative.api.TNContainerConfig
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo
import com.weltetia.app.mall.bundle.babeltools.BabelUIThreadUtil
import com.weltetia.app.mall.bundle.babeltools.depend.BabelDPIUtil
import com.weltetia.jdsdk.JdSdk
import com.weltetia.sdk.jdtoast.ToastUtils

import java.lang.ref.WeakReference
import java.util.Objects

import tnhelper.TNCardSession
import tnhelper.TNContainerHelper2

class TNFloorView @JvmOverloads constructor(
    context: Context,
    private val tnContainerHelper: TNContainerHelper2,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), IView<TNFloorEntity>, DefaultLifecycleObserver {
    /**
     * Card built by the latest update(); null until then or when building failed, in which case
     * the resume call is skipped.
     */
    private var tnCardContainer: ITNCardContainer? = null

    override fun initView(s: String?) {
    }

    /**
     * A floor view can be recycled for another position, so each call builds a fresh container and
     * replaces the previous reference and child views.
     */
    override fun update(babelScope: BabelScope, tnFloorEntity: TNFloorEntity, position: Int) {
        Objects.toString(tnFloorEntity.configInfo)
        if (JdSdk.getInstance().buildConfigDebug) {
            if (k.e("babel", "supportShowTNDebug", "value", "1", "1") &&
                childCount != 0
            ) {
                ToastUtils.showToast(
                    JdSdk.getInstance().application,
                    "TN楼层复用 position$position"
                )
            }
        }
        val createCardContainer = createCardContainer(tnFloorEntity)
        this.tnCardContainer = createCardContainer
        if (createCardContainer != null) {
            loadData(createCardContainer, tnFloorEntity)
            bindContainer(createCardContainer)
            return
        }
        // Without load info or a usable session there is nothing to show, so the floor collapses.
        visibility = GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        try {
            // Only works when the view sits inside a Fragment; elsewhere the lookup throws and the
            // error is swallowed, leaving the view unsubscribed.
            FragmentManager.findFragment<Fragment>(this).getLifecycle().addObserver(this)
        } catch (unused: Throwable) {
        }
    }

    override fun onDetachedFromWindow() {
        toString()
        try {
            // Mirrors the attach step so a detached view no longer receives resume events from the
            // fragment.
            FragmentManager.findFragment<Fragment>(this).getLifecycle().removeObserver(this)
        } catch (unused: Throwable) {
        }
        super.onDetachedFromWindow()
    }

    private fun createCardContainer(tnFloorEntity: TNFloorEntity): ITNCardContainer? {
        val loadInfo = tnFloorEntity.loadInfo
        if (loadInfo == null) {
            return null
        }
        // The session lives on the helper, so every floor sharing that helper reuses one page
        // container; it is created lazily by the first floor that needs it.
        var cardSession = tnContainerHelper.cardSession
        if (cardSession == null) {
            val context = tnContainerHelper.context
            // A session is only created when the helper's context is a FragmentActivity; otherwise
            // cardSession stays null and no card is built.
            if (context is FragmentActivity) {
                val createPageContainer = TNPageContainer.createPageContainer(
                    TNPageContainerConfig.createBuilder(context).build()
                )!!
                cardSession = TNCardSession(
                    context,
                    createPageContainer,
                    tnContainerHelper.scrollEventKey
                )
                tnContainerHelper.cardSession = cardSession
            }
        }
        return if (cardSession == null) {
            null
        } else buildCardContainer(loadInfo, cardSession)
    }

    private fun bindContainer(container: ITNCardContainer) {
        val view = container.rootView
        // A root view that already has a parent belongs to another view group and cannot be added
        // again, so this floor hides instead.
        if (view.parent == null) {
            visibility = VISIBLE
            // Clears the previous card and any debug badge left from an earlier bind of this
            // recycled view.
            removeAllViews()
            addView(view)

            // Debug builds can mark TN floors with a small "TN" badge
            if (JdSdk.getInstance().buildConfigDebug &&
                k.e("babel", "supportShowTNDebug", "value", "1", "1")
            ) {
                val textView = AppCompatTextView(context).apply {
                    gravity = Gravity.CENTER
                    setTextColor(Color.WHITE)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, BabelDPIUtil.dip2px(12.0F).toFloat())
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    background = GradientDrawable().apply {
                        cornerRadius = 4F
                        setColor(-16419056)
                    }
                    alpha = 0.5F
                    text = "TN"
                    setPadding(8, 0, 8, 0)
                    bringToFront()
                }
                addView(textView)
            }
        } else {
            visibility = GONE
        }
    }

    private fun loadData(container: ITNCardContainer, tnFloorEntity: TNFloorEntity) {
        container.loadData(
            TNDataUtils.generateDataWrapper(
                appendMtaField2BizData(
                    tnFloorEntity
                )
            ), TNLoadCallback()
        )
    }

    private fun buildCardContainer(
        loadInfo: TNLoadInfo,
        cardSession: TNCardSession
    ): ITNCardContainer {
        // Snaps the container width in dp down to the nearest of four base sizes; for example 700
        // dp falls below 800 but not below 640, giving 640, and anything under 450 gives 375.
        val px2dip = BabelDPIUtil.px2dip(cardSession.containerWidth)
        val baseSize: Float = if (px2dip >= 800) {
            800f
        } else if (px2dip >= 640) {
            640f
        } else if (px2dip >= 450) {
            450f
        } else {
            375f
        }
        val activity = cardSession.activity
        // The activity is held weakly and doubles as lifecycle owner; the container reuses the
        // session's width and the chosen base size.
        val containerConfig = TNContainerConfig.createBuilderV2(
            "babel",
            this, WeakReference(activity)
        ).lifecycleOwner(activity)
            .loadInfo(loadInfo)
            .useBlockLoad(true)
            .dataOperator(TNDataOperator())
            .scene(TNContainerConfig.Scene.REUSE)
            .useDataWrapperMode(true)
            .containerWidth(cardSession.containerWidth)
            .useNewArch(true).baseSize(baseSize).build()

        return cardSession.pageContainer.createCardContainer(containerConfig)
    }

    /**
     * Returns loadJSON with srvDataMap and a pageInfo object of tracking ids added; if parsing
     * yields null, the original string is returned unchanged.
     */
    private fun appendMtaField2BizData(tnFloorEntity: TNFloorEntity): String {
        var merged: JDJSONObject? = null
        val parsed = JDJSON.parseObject(tnFloorEntity.loadJSON)
        if (parsed != null) {
            // Existing keys with these names in loadJSON are overwritten.
            parsed["srvDataMap"] = tnFloorEntity.srvDataMap
            val pageInfo = JDJSONObject()
            pageInfo["requestId"] = tnFloorEntity.requestId
            pageInfo["activityId"] = tnFloorEntity.activityId
            pageInfo["moduleId"] = tnFloorEntity.moduleId
            pageInfo["ofn"] = tnFloorEntity.ofn
            pageInfo["mtaPageId"] = tnFloorEntity.mtaPageId
            parsed["pageInfo"] = pageInfo
            merged = parsed
        }
        return if (merged != null) {
            merged.toString()
        } else tnFloorEntity.loadJSON
    }

    override fun onResume(lifecycleOwner: LifecycleOwner) {
        toString()
        // Posted to the UI thread so the JS call runs there and reads whichever container is
        // current at that moment.
        BabelUIThreadUtil.postOnUiThread {
            tnCardContainer?.executeJSMethod(
                "floorWillDisplay",
                TNJsCallback(), 30, 30
            )
        }
    }

    override fun onPause(lifecycleOwner: LifecycleOwner) {
        toString()
    }
}
