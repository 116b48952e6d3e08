/*
 * Back arrow for the head bar: an icon-font text view sized from the design width, colored from
 * SkinMode and recolored on each skin change. Each refresh stores the entity, wires the click to
 * the entity's back callback when there is one, and may send an exposure event. The click path in
 * invokeBackClick reports the tap, runs the callback and sends a click event under the same label
 * as the exposure.
 */
package com.jd.lib.ttt.elbetix.head.view.single

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.layout.SkinMode
import app.layout.designWidth
import app.layout.CashierMtaUtils.exposureCount
import app.telmelix.MtaButtonTracker
import app.telmelix.MtaSender
import com.jd.lib.ttt.elbetix.head.interfaces.BackClickCallback
import com.jd.lib.ttt.elbetix.head.interfaces.IRefreshable
import com.jd.lib.ttt.elbetix.head.interfaces.ISkinChanged
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity
import com.weltetia.common.R
import com.weltetia.tracker.EventCollector
import com.weltetia.wireless.iconfont.widget.IconTextView
import app.telmelix.convertMtaClickData
import app.telmelix.convertMtaExpData

class BackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    IconTextView(context, attrs), ISkinChanged, IRefreshable {
    private var mEntity: TTTHeadEntity? = null
    private var isExposure = false

    init {
        setText(R.string.jdif_common_fanhui12)
        setTextColor(SkinMode.getSkinColor())
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        // Width and right padding scale a design value by exposureCount / designWidth and truncate
        // with toInt; with exposureCount 1080 and designWidth 375 the width is 1080 * 33 / 375 =
        // 95.04, so 95.
        layoutParams =
            LinearLayout.LayoutParams((exposureCount * 33 / designWidth).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
        setPadding(0, 0, (exposureCount * 3 / designWidth).toInt(), 0)
    }

    override fun refresh(entity: TTTHeadEntity) {
        mEntity = entity
        // With a null callback no listener is set, so a listener from an earlier refresh stays in
        // place.
        entity.backClickCallback?.let { backClickCallback ->
            setOnClickListener { v -> invokeBackClick(backClickCallback, entity, v) }
        }
        // Exposure is skipped for cached data and is otherwise sent once per view, unless
        // isMtaAgain asks for a repeat; a cached first refresh leaves isExposure false, so the
        // next live refresh still sends it.
        if (!entity.transferParams.cache && (!isExposure || entity.transferParams.isMtaAgain)) {
            isExposure = true
            MtaButtonTracker.sendTrafficMap(
                "返回键",
                MtaSender.FlowMapParams(this, "返回键", moduleId = entity.moduleId),
                entity.convertMtaExpData
            )
        }
    }

    override fun skinChanged() {
        setTextColor(SkinMode.getSkinColor())
        invalidate()
    }

    companion object {
        /** The back button's click: report the tap, let the page go back, send the click event. */
        @JvmStatic
        fun invokeBackClick(backClickCallback: BackClickCallback, entity: TTTHeadEntity, v: View) {
            EventCollector.onViewPreClickedStatic(v)
            backClickCallback.backClick()
            MtaButtonTracker.sendClickMta(
                "返回键",
                v.context,
                entity.convertMtaClickData,
                clickFlowMapParams = MtaSender.ClickFlowMapParams("返回键", moduleId = entity.moduleId)
            )
        }
    }
}
