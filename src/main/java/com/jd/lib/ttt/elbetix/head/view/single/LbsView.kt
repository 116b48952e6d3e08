/*
 * Location entry in the head bar: an icon, a one-line address and an arrow laid out in a
 * ConstraintLayout, with the whole view clickable. An AddressPresenter handles the address and
 * reaches back into this view through two callbacks: one receives an AddressState whose address is
 * shown, the other forwards a change to the entity's onAddressChanged. Each refresh decides from a
 * switch and the page URL whether the location service is used, asks the presenter to load the
 * address, recolors from skin and entity settings, and may send an exposure event. Scrolling fades
 * the view.
 */
package com.jd.lib.ttt.elbetix.head.view.single

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.layout.SkinMode
import app.layout.SwitchConfig2
import app.layout.designWidth
import app.layout.CashierMtaUtils.exposureCount
import app.layout.parseColorString
import app.telmelix.MtaButtonTracker
import app.telmelix.MtaSender
import app.telmelix.convertMtaClickData
import app.telmelix.convertMtaExpData
import app.elbetix.head.getEstimateMainHead
import com.jd.lib.ttt.elbetix.R
import com.jd.lib.ttt.elbetix.head.interfaces.IHeadScroll
import com.jd.lib.ttt.elbetix.head.interfaces.IRefreshable
import com.jd.lib.ttt.elbetix.head.interfaces.ISkinChanged
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity
import com.weltetia.app.mall.bundle.babeltools.BabelURLUtils
import com.weltetia.tracker.EventCollector
import com.weltetia.wireless.iconfont.widget.IconTextView

class LbsView(context: Context) : ConstraintLayout(context), IRefreshable, ISkinChanged,
    IHeadScroll {

    /**
     * The two lambdas connect the presenter to this view: the first runs updateAddress with the
     * new state, the second runs onAddressChanged.
     */
    private val controller = AddressPresenter(
        context,
        { state: AddressState -> updateAddress(state) },
        { onAddressChanged() }
    )

    private val addressIcon = IconTextView(context)
    private val addressText = TextView(context)
    private val arrowIcon = IconTextView(context)

    private var mEntity: TTTHeadEntity? = null
    private var isExposure = false

    init {
        addressIcon.gravity = Gravity.CENTER_VERTICAL
        addressIcon.id = R.id.lbs_icon
        addressIcon.setText(com.weltetia.common.R.string.jdif_common_dingwei12)
        addressIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        // The icon is pinned to the parent's start and centered vertically; this params variable
        // is reused for each child below.
        var layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.startToStart = LayoutParams.PARENT_ID
        layoutParams.topToTop = LayoutParams.PARENT_ID
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID
        addView(addressIcon, layoutParams)

        addressText.id = R.id.lbs_text
        addressText.gravity = Gravity.CENTER_VERTICAL
        addressText.includeFontPadding = false
        addressText.maxLines = 1
        addressText.ellipsize = TextUtils.TruncateAt.END
        addressText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The text sits between the icon and the arrow by id, and constrainedWidth keeps it inside
        // that span, so a long address is cut to one line with an ending ellipsis instead of
        // running under the arrow. The arrow's id is referenced before the arrow is added, which
        // ConstraintLayout allows because constraints are resolved at layout.
        layoutParams.startToEnd = R.id.lbs_icon
        layoutParams.endToStart = R.id.lbs_arrow
        layoutParams.topToTop = LayoutParams.PARENT_ID
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID
        layoutParams.constrainedWidth = true
        layoutParams.marginStart = (exposureCount * 2 / designWidth).toInt()
        addView(addressText, layoutParams)

        arrowIcon.id = R.id.lbs_arrow
        arrowIcon.gravity = Gravity.CENTER_VERTICAL
        arrowIcon.setText(com.weltetia.common.R.string.jdif_common_xiangyoujiantou)
        // The arrow is a square whose side is a design value of 15 scaled by exposureCount /
        // designWidth, pinned to the parent's end.
        layoutParams = LayoutParams(
            (exposureCount * 15 / designWidth).toInt(),
            (exposureCount * 15 / designWidth).toInt()
        )
        layoutParams.endToEnd = LayoutParams.PARENT_ID
        layoutParams.topToTop = LayoutParams.PARENT_ID
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID
        addView(arrowIcon, layoutParams)

        setOnClickListener { v -> onAddressViewClick(v) }
    }

    fun onAddressViewClick(v: View) {
        EventCollector.onViewPreClickedStatic(v)
        controller.onAddressClick()
        // Before the first refresh mEntity is null, so the click event goes out with null click
        // data and a null module id.
        MtaButtonTracker.sendClickMta(
            "LBS",
            v.context,
            mEntity?.let { it.convertMtaClickData },
            clickFlowMapParams = MtaSender.ClickFlowMapParams("LBS", moduleId = mEntity?.moduleId)
        )
    }

    override fun refresh(entity: TTTHeadEntity) {
        mEntity = entity
        val pageUrl = entity.transferParams.pageUrl
        val closeLbsSvc = SwitchConfig2.closeLbsSvc()
        var isLbsSvc = false
        // isLbsSvc is true only when the switch leaves the service open and svcType is lbs or
        // firstVisit; a URL with svcType=lbs gives true, while a missing svcType or a closed
        // switch gives false.
        if (!closeLbsSvc) {
            // the page url's svcType decides whether the location service is requested
            val svcType = BabelURLUtils.getQueryParameter(pageUrl, "svcType")
            if (TextUtils.equals("lbs", svcType) || TextUtils.equals("firstVisit", svcType)) {
                isLbsSvc = true
            }
        }
        controller.loadAddress(isLbsSvc)
        // skinChanged runs here because the icon color can come from this entity's lbsInfo, which
        // is only known once refresh has stored it.
        skinChanged()
        // This follows the same exposure rule as the back button: no event for cached data,
        // otherwise once per view unless isMtaAgain repeats it.
        if (!entity.transferParams.cache && (!isExposure || entity.transferParams.isMtaAgain)) {
            isExposure = true
            MtaButtonTracker.sendTrafficMap(
                "LBS",
                MtaSender.FlowMapParams(this, "LBS", moduleId = entity.moduleId),
                entity.convertMtaExpData
            )
        }
    }

    internal fun onAddressChanged() {
        mEntity?.onAddressChanged?.run()
    }

    internal fun updateAddress(state: AddressState) {
        addressText.text = state.address
    }

    override fun onScrolled(scrollY: Int, baseOffset: Float) {
        // A zero baseOffset returns early and leaves alpha as it is, since baseOffset is the
        // divisor below.
        if (baseOffset == 0F) return
        // Alpha falls linearly with scroll: scrollY 50 and baseOffset 200 give 1 - 0.25 = 0.75,
        // and scrollY equal to baseOffset gives 0.
        var alpha = 1 - scrollY / baseOffset
        this@LbsView.alpha = alpha
    }

    override fun skinChanged() {
        var iconColor = SkinMode.getSkinColor()
        // Without an entity or lbsInfo the skin color is used as it is; otherwise the light or
        // dark color string is chosen by SkinMode's light mode and passed to parseColorString
        // together with the skin color.
        mEntity?.getEstimateMainHead()?.lbsInfo?.let {
            val colorStr =
                if (SkinMode.getLightMode()) it.lbsIconTextColor else it.lbsIconTextColorDark
            iconColor = colorStr.parseColorString(iconColor)
        }
        // All three children always get the same color.
        addressIcon.setTextColor(iconColor)
        addressText.setTextColor(iconColor)
        arrowIcon.setTextColor(iconColor)
    }
}
