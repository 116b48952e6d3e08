/*
 * A Fresco drawee view that shows the header logo described by the head entity's accessibility
 * config. refresh uses estimate to decide visibility and aspect ratio, stores the light and dark
 * URLs, reports exposure and sets the click handler. It does not load the image, which appears
 * only when skinChanged loads the skin-appropriate URL. onScrolled fades the logo as the header
 * scrolls.
 */
package com.jd.lib.ttt.elbetix.head.view.single

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import app.layout.CashierMtaUtils
import app.layout.SkinMode
import app.layout.designWidth
import app.telmelix.MtaButtonTracker
import app.telmelix.MtaSender
import app.telmelix.convertMtaClickData
import app.telmelix.convertMtaExpData
import app.elbetix.head.getAccessibilityConfig
import com.facebook.drawee.view.SimpleDraweeView
import com.jd.lib.ttt.elbetix.head.interfaces.IEstimate
import com.jd.lib.ttt.elbetix.head.interfaces.IHeadScroll
import com.jd.lib.ttt.elbetix.head.interfaces.IRefreshable
import com.jd.lib.ttt.elbetix.head.interfaces.ISkinChanged
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity
import com.jd.mobile.image.JDImageLoader
import com.weltetia.common.entity.JumpEntity
import com.weltetia.common.jump.JumpUtil
import com.weltetia.tracker.EventCollector

class TopLogoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SimpleDraweeView(context, attrs), IHeadScroll, IRefreshable,
    IEstimate<TTTHeadEntity.AccessibilityConfig,  Pair<Float, Float>>, ISkinChanged {

    private var mIconUrl: String? = null
    private var mIconUrlDark: String? = null
    /**
     * Hash codes of configs already reported, so each distinct config is reported once until
     * isMtaAgain clears the set.
     */
    private val expFilter = mutableSetOf<Int>()
    private var mEntity: TTTHeadEntity? = null

    init {
        // Height is 20 design units; the width is wrap-content and follows the aspect ratio set in
        // refresh.
        val height = CashierMtaUtils.exposureCount * 20 / designWidth
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height.toInt())
    }

    override fun onScrolled(scrollY: Int, baseOffset: Float) {
        // A zero offset is skipped to avoid dividing by zero.
        if (baseOffset == 0f) {
            return
        }
        // Example: scrollY 30 with baseOffset 60 gives alpha 0.5, and scrollY 0 keeps it fully
        // opaque.
        val multi = scrollY/baseOffset
        alpha = 1 - multi
    }

    // Returns the logo's width and height, or null when the logo is hidden or has no image
    override fun TTTHeadEntity.AccessibilityConfig.estimate(): Pair<Float, Float>? {
        // Missing or non-numeric sizes fall back to 88 by 20; for example, width "120" with height
        // "abc" gives (120, 20).
        if (isHideToplogo == 1) {
            return null
        }
        val url = SkinMode.getSkinUrl(iconUrl, iconUrlDark)
        if (!url.isNullOrEmpty()) {
            return Pair(
                iconUrlWidth?.toFloatOrNull() ?: 88f,
                iconUrlHeight?.toFloatOrNull() ?: 20f
            )
        }
        return null
    }

    override fun refresh(entity: TTTHeadEntity) {
        mEntity = entity
        val accessibilityConfig = entity.getAccessibilityConfig()
        accessibilityConfig?.let {
            val info = it.estimate()
            if (info == null) {
                visibility = View.GONE
                return
            }
            val width = info.first
            val height = info.second
            visibility = View.VISIBLE
            // With the default 88 by 20, the ratio is 4.4.
            aspectRatio = (width / height)
            mIconUrl = it.iconUrl
            mIconUrlDark = it.iconUrlDark
            // Cached data never reports exposure.
            if (!entity.transferParams.cache) {
                if (entity.transferParams.isMtaAgain) {
                    expFilter.clear()
                }
                // add returns true only for a hash not yet seen, so repeated refreshes with the
                // same config report once.
                if(expFilter.add(accessibilityConfig.hashCode())){
                    val expMap = entity.convertMtaExpData
                    MtaButtonTracker.sendTrafficMap(
                        "topLogo",
                        MtaSender.FlowMapParams(
                            this,
                            "topLogo",
                            null,
                            false,
                            entity.moduleId
                        ),
                        expMap,
                        null
                    )
                }
            }
            // A click listener is attached only when the config has a jump.
            it.jump?.let { jump ->
                setOnClickListener { view -> onLogoClick(jump, entity, view) }
            }
        }
    }

    override fun skinChanged() {
        val url = SkinMode.getSkinUrl(mIconUrl, mIconUrlDark)
        if (!url.isNullOrEmpty()) {
            JDImageLoader.display(SkinMode.getSkinUrl(mIconUrl, mIconUrlDark), this)
        }
    }

    companion object {
        @JvmStatic
        fun onLogoClick(jump: JumpEntity, entity: TTTHeadEntity, view: View) {
            EventCollector.onViewPreClickedStatic(view)
            JumpUtil.execJump(view.context, jump, 6)
            val clickData = entity.convertMtaClickData
            MtaButtonTracker.sendClickMta(
                "topLogo",
                view.context, clickData, null,
                MtaSender.ClickFlowMapParams("topLogo", null, entity.moduleId)
            )
        }
    }
}
