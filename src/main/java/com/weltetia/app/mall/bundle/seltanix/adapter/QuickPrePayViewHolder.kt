/*
 * Binds one prepayment channel row of a RecyclerView list: bindPayment fills a
 * CashierQuickPrePayDialogItemView from a PrePayment, wires the row, tip-icon, highlight and
 * agreement taps, and sends an exposure event. Its helpers set icons, tips, slogans, the card
 * check or arrow, agreement text and asset text. Taps on highlights, agreements or the tip icon
 * end in showPopConfig, openWebPopup or openPrePayDialog. A row tap goes through onItemClick,
 * which forwards to itemClickListener and then reports a click. The constructor's context and
 * supportSplitMode are shared by every popup path, and bindPayment must bind the children before
 * it builds the accessibility description from their visibility and descriptions.
 */
package com.weltetia.app.mall.bundle.seltanix.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityEvent
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import app.sylanix.CashierUtils
import app.aura.config.CashierMtaReporter
import app.cashier.AccessibilityUtil
import app.cashier.AppHelper
import app.cashier.ChineseNumberConverter
import app.cashier.JsonUtil
import app.cashier.PayCodeChecks
import app.cashier.ThemeUtil
import app.cashier.ViewVisibilityUtil
import click.DebounceClickListener
import app.cashier.model.TextPair
import app.layout.CashierMtaUtils
import app.prepay.GouWuJinErrorHandler
import app.prepay.GouWuJinToastListener
import toastparam.GwjToastParam
import mtaext.ExtMapBuilder
import params.ParamMap2
import app.dialog.AgreementDialog
import app.cashier.dialog.CashierPopDialogs

import com.weltetia.app.mall.bundle.seltanix.R
import com.weltetia.app.mall.bundle.seltanix.entity.SeltaNixAgreementInfo
import com.weltetia.app.mall.bundle.seltanix.entity.SeltaNixHighLightInfo
import com.weltetia.app.mall.bundle.seltanix.entity.PrePayment
import com.weltetia.app.mall.bundle.seltanix.listener.AgreementClickCallback
import com.weltetia.app.mall.bundle.seltanix.listener.HighlightClickListener
import com.weltetia.app.mall.bundle.seltanix.model.SeltaNixCommonPopConfig
import com.weltetia.app.mall.bundle.seltanix.template.PrePayNormalChannelTemplate
import com.weltetia.app.mall.bundle.seltanix.ui.CashierQuickPrePayDialogItemView
import com.weltetia.app.mall.bundle.seltanix.ui.widget.SeltaNixSpannableView
import com.weltetia.jdsdk.mta.JDMtaUtils

/**
 * Holds three child views, looked up once per holder. itemClickListener receives the payment and
 * its bound position, and only for a row that is neither selected nor unavailable.
 */
internal class QuickPrePayViewHolder(
    rootView: View,
    private val supportSplitMode: Boolean,
    private val context: Context,
    private val itemClickListener: (PrePayment, Int) -> Unit,
) : RecyclerView.ViewHolder(rootView) {

    /**
     * Every binding step writes into this view, so it holds all per-row state that a recycled
     * holder must reset.
     */
    private val dialogItemView =
        rootView.findViewById<CashierQuickPrePayDialogItemView>(R.id.lib_cashier_quick_pre_pay_dialog_view)
    /**
     * Agreement line under the row; bindAgreementView shows it or clears and hides it on each
     * bind.
     */
    private val agreementView =
        rootView.findViewById<SeltaNixSpannableView>(R.id.lib_cashier_quick_pre_dialog_item_agreement)
    /**
     * Divider, recoloured and toggled by setSplitLineVisible.
     */
    private val splitLine = rootView.findViewById<View>(R.id.line)

    /**
     * A null or empty list hides both icons. A blank first entry hides only icon1, and a list of
     * fewer than two entries hides icon2; for example ["a", ""] loads "a" into icon1 and hides
     * icon2.
     */
    private fun setIconImages(payment: PrePayment) {
        val iconList: List<String?>? = payment.iconList
        if (iconList == null || iconList.isEmpty()) {
            dialogItemView.listIcon1.visibility = View.GONE
            dialogItemView.listIcon2.visibility = View.GONE
        } else {
            val size = iconList.size
            val firstIcon = iconList[0]
            if (!TextUtils.isEmpty(firstIcon)) {
                app.cashier.CashierUtils.showImage(firstIcon, dialogItemView.listIcon1, true)
                if (!TextUtils.isEmpty("")) {
                    dialogItemView.listIcon1.contentDescription = ""
                }
            } else {
                dialogItemView.listIcon1.visibility = View.GONE
            }
            if (size >= 2) {
                val secondIcon = iconList[1]
                if (!TextUtils.isEmpty(secondIcon)) {
                    app.cashier.CashierUtils.showImage(secondIcon, dialogItemView.listIcon2, true)
                    if (!TextUtils.isEmpty("")) {
                        dialogItemView.listIcon2.contentDescription = ""
                    }
                } else {
                    dialogItemView.listIcon2.visibility = View.GONE
                }
            } else {
                dialogItemView.listIcon2.visibility = View.GONE
            }
        }
    }

    /**
     * Does nothing for a null payment. Otherwise it fills a GwjToastParam from the payment's
     * trialNo and canUseBalance plus the split mode, and attaches the activity only when the
     * context is a FragmentActivity.
     */
    private fun openPrePayDialog(
        context: Context,
        payment: PrePayment?,
        supportSplitMode: Boolean,
    ) {
        if (payment == null) return
        val handler = GouWuJinErrorHandler()
        val param = GwjToastParam()
        if (context is FragmentActivity) {
            param.setActivity(context)
        }
        param.trialNo = payment.trialNo
        param.isSplitMode = supportSplitMode
        param.canUseBalance = payment.canUseBalance
        // The listener is built from the same handler and param and set before show, so results of
        // this show reach it.
        handler.resultListener = GouWuJinToastListener(handler, param)
        handler.show(param)
    }

    /**
     * The badge is cleared when promotionDesc is empty or status is "3"; for example status "3"
     * with promotionDesc "x" still passes "".
     */
    private fun setNewerCoupon(payment: PrePayment) {
        if (TextUtils.isEmpty(payment.promotionDesc)
            || TextUtils.equals("3", payment.status)
        ) {
            dialogItemView.setNewerCoupon("")
        } else {
            dialogItemView.setNewerCoupon(payment.promotionDesc)
        }
    }

    /**
     * Acts only while the item view is VISIBLE. Asset text is shown when assetInfo has non-empty
     * text, and for codes that pass isBaitiaoCode only while the payment is selected.
     */
    fun bindAssetInfo(payment: PrePayment, supportSplitMode: Boolean) {
        if (dialogItemView == null) return
        if (dialogItemView.visibility == View.VISIBLE) {
            val assetInfo = payment.assetInfo
            var isShowAssetInfo =
                assetInfo != null && !TextUtils.isEmpty(assetInfo.text)
            val toastModel = assetInfo?.toastModel
            // True when the toast model has a message and canDialogShow() allows it, or when it
            // has a URL; for example an empty message with url "u" gives true. It is false
            // whenever the asset line is not shown.
            val showToast: Boolean = if (isShowAssetInfo && toastModel != null) {
                (!TextUtils.isEmpty(toastModel.message) && toastModel.canDialogShow()) || !TextUtils.isEmpty(
                    toastModel.url
                )
            } else {
                false
            }
            // Narrowed after showToast is computed, so the selection check changes only
            // visibility.
            if (PayCodeChecks.isBaitiaoCode(payment.code)) {
                isShowAssetInfo = payment.selected && isShowAssetInfo
            }
            if (!isShowAssetInfo) {
                dialogItemView.collectionLimit?.let {
                    if (TextUtils.isEmpty("")) {
                        ViewVisibilityUtil.hideView(it)
                    } else {
                        ViewVisibilityUtil.showView(it)
                        it.showContentWithHighlight("", null, "", false, null, null)
                    }
                }
            } else {
                dialogItemView.collectionLimit?.let { collectionLimitView ->
                    val content = assetInfo?.text
                    val highLightList = assetInfo?.highLightList
                    // Highlight taps open the web popup without the sponsor-text report that the
                    // agreement line's highlight handler sends.
                    val highlightClickListener =
                        HighlightClickListener { highLightInfo -> // 打开高亮弹窗
                            onHighLightPopupShow(supportSplitMode, highLightInfo)
                        }
                    // An agreement tap shows assetInfo's toast model through showPopConfig, so a
                    // null model does nothing.
                    val agreementClickCallback = AgreementClickCallback {
                        onAgreementPopupClick(
                            assetInfo,
                            supportSplitMode
                        )
                    }
                    // Empty content hides the line even on the shown path.
                    if (TextUtils.isEmpty(content)) {
                        ViewVisibilityUtil.hideView(collectionLimitView)
                    } else {
                        ViewVisibilityUtil.showView(collectionLimitView)
                        collectionLimitView.showContentWithHighlight(
                            content,
                            highLightList,
                            "",
                            showToast,
                            highlightClickListener,
                            agreementClickCallback
                        )
                    }
                }
                // Returning here skips the hide below, which otherwise runs whenever the item view
                // is not visible or the asset text is not shown, so a recycled row loses its
                // previous text.
                return
            }
        }
        ViewVisibilityUtil.hideView(dialogItemView.collectionLimit)
    }

    /**
     * 调起确认弹窗
     */
    private fun showPopConfig(
        context: Context,
        toastModel: SeltaNixCommonPopConfig?,
        supportSplitMode: Boolean,
    ) {
        // A null model does nothing. A non-empty message takes precedence over the URL, and a
        // model with both empty shows nothing.
        if (toastModel == null) return
        if (!TextUtils.isEmpty(toastModel.message)) {
            CashierPopDialogs.showCommonPopDialog(context, toastModel)
        } else if (!TextUtils.isEmpty(toastModel.url)) {
            openWebPopup(
                context,
                toastModel.title,
                toastModel.url,
                supportSplitMode
            )
        }
    }

    /**
     * Opens only for a non-empty URL and a FragmentActivity context; the type check also rejects
     * null and lets context be passed as an activity.
     */
    private fun openWebPopup(
        context: Context?,
        title: String,
        url: String?,
        supportSplitMode: Boolean,
    ) {
        if (TextUtils.isEmpty(url) || context == null || context !is FragmentActivity) return
        url?.let {
            AgreementDialog().show(
                context,
                it,
                title,
                null,
                supportSplitMode
            )
        }
    }

    /**
     * The list goes to the item view unchanged, including null.
     */
    private fun setCouponText(payment: PrePayment) {
        val list: List<String?>? = payment.couponDescList
        dialogItemView.setCouponText(list)
    }

    /**
     * 手机无障碍功能开启后，设置View的选中态
     */
    fun focusSelectedOnLayout(prePayment: PrePayment?, context: Context) {
        // Runs only with a screen reader active and a non-null payment, using a one-shot
        // global-layout listener so the events fire after the row is laid out. Exceptions are
        // printed and swallowed, so binding continues.
        try {
            if (dialogItemView != null) { //在屏幕阅读器开启时才走此逻辑
                val screenReaderEnabled = AccessibilityUtil.isScreenReaderActive(context)
                if (screenReaderEnabled && prePayment != null) {
                    dialogItemView.viewTreeObserver.addOnGlobalLayoutListener(object :
                        ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // Removing the listener first keeps later layout passes from resending
                            // the focus events.
                            dialogItemView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            // For the selected row, clickEvent is reset, focus is cleared and four
                            // events are sent in this order: focus cleared, selected, focused,
                            // accessibility-focused.
                            if (prePayment.selected) {
                                prePayment.clickEvent = false
                                dialogItemView.clearFocus()
                                dialogItemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED)
                                dialogItemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
                                dialogItemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                                dialogItemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
                            }
                        }
                    })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing without agreementView, and hides it when context or payment is null. Highlight
     * taps route to onHighLightPopupClick, and agreement taps route to handleAgreementClick.
     */
    private fun bindAgreementView(
        payment: PrePayment?,
        context: Context?,
        supportSplitMode: Boolean,
        template: PrePayNormalChannelTemplate?,
    ) {
        if (agreementView == null) return
        if (context == null || payment == null) {
            ViewVisibilityUtil.hideView(agreementView)
            return
        }
        // The agreement is used when agreementInfo exists and its text is non-empty.
        var useAgreement: Boolean =
            payment.agreementInfo != null && !TextUtils.isEmpty(
                payment.agreementInfo.text
            )
        val agreementToastModel: SeltaNixCommonPopConfig? = payment.agreementInfo?.toastModel
        // Same rule as the asset toast: a message allowed by canDialogShow(), or any URL.
        val showToast: Boolean = if (useAgreement && agreementToastModel != null) {
            (!TextUtils.isEmpty(agreementToastModel.message)
                    && agreementToastModel.canDialogShow()) || !TextUtils.isEmpty(
                agreementToastModel.url
            )
        } else {
            false
        }
        // For codes that pass any of these five checks, the agreement shows only while the payment
        // is selected.
        if (PayCodeChecks.isXxhfCode(payment.code)
            || PayCodeChecks.isXjkCode(payment.code)
            || PayCodeChecks.isBaitiaoCode(payment.code)
            || PayCodeChecks.isJincaiCode(payment.code)
            || PayCodeChecks.isFastPayCode(payment.code)
        ) {
            useAgreement = payment.selected && useAgreement
        }
        if (useAgreement) {
            ViewVisibilityUtil.showView(agreementView)
            agreementView.showContentWithHighlight(
                payment.agreementInfo?.text,
                payment.agreementInfo?.highLightList,
                "",
                showToast,
                HighlightClickListener { highLightInfo ->
                    onHighLightPopupClick(
                        context,
                        supportSplitMode,
                        template,
                        payment,
                        highLightInfo
                    )
                },
                AgreementClickCallback { // 打开协议确认弹窗
                    handleAgreementClick(
                        context,
                        payment,
                        supportSplitMode
                    )
                }
            )
        } else {
            // Content and listeners are cleared before hiding, so a recycled view keeps no old
            // spans or callbacks.
            agreementView.showContentWithHighlight("", null, "", false, null, null)
            ViewVisibilityUtil.hideView(agreementView)
        }
    }

    /**
     * tag is the requireUUID passed by bindPayment and goes only into the tip-click report. A null
     * payment leaves the icon as it was.
     */
    private fun bindToastButton(payment: PrePayment?, tag: String?) {
        payment?.let {
            val toastModel = it.toastModel
            val showToast: Boolean = if (toastModel != null) {
                (!TextUtils.isEmpty(toastModel.message)
                        && toastModel.canDialogShow()) || !TextUtils.isEmpty(
                    toastModel.url
                )
            } else {
                false
            }
            // toastNeedInvoke counts only when it equals the string "1".
            val needToastInvoke = TextUtils.equals("1", it.toastNeedInvoke)
            val needShowToast = showToast
            val supportSplitMode = supportSplitMode
            // Example: a null toastModel with toastNeedInvoke "1" shows the icon, and a click
            // opens the prepay dialog.
            if (showToast || needToastInvoke) {
                dialogItemView.apply {
                    toastIcon.visibility = View.VISIBLE
                    // The click work sits in doClick of a DebounceClickListener built with 1000L.
                    toastIcon.setOnClickListener(object: DebounceClickListener(1000L){
                        override fun doClick(v: View?) {
                            CashierMtaReporter.sendPayClickTip(this@QuickPrePayViewHolder.context, tag, it)
                            // needShowToast was captured at bind time, so the click follows the
                            // model as it was then, while the popup reads it.toastModel at click
                            // time.
                            if(needShowToast) {
                                showPopConfig(this@QuickPrePayViewHolder.context,
                                    it.toastModel,
                                    supportSplitMode)
                            }else {
                                openPrePayDialog(this@QuickPrePayViewHolder.context, it, supportSplitMode)
                            }
                        }

                    })
                }
            } else {
                // Hiding also drops the listener, so a recycled row keeps no closure over an old
                // payment.
                dialogItemView.toastIcon.apply {
                    visibility = View.GONE
                    setOnClickListener(null)
                }

            }
        }
    }

    /**
     * isNewCardCallSDK wins and shows a right arrow with no check. Status "9" shows neither. Any
     * other status shows the check, set to isSelected.
     */
    private fun bindCardStatus(payment: PrePayment?, isSelected: Boolean) {
        if (payment == null) return
        if (payment.isNewCardCallSDK) {
            dialogItemView.hideCheck()
            dialogItemView.arrow.setImageResource(R.drawable.lib_cashier_pre_pay_channel_right_arrow)
            dialogItemView.arrow.visibility = View.VISIBLE
        } else if ("9" == payment.status) {
            dialogItemView.hideCheck()
            dialogItemView.hideArrow()
        } else {
            dialogItemView.check.visibility = View.VISIBLE
            dialogItemView.hideArrow()
            dialogItemView.setChecked(isSelected)
        }
    }

    /**
     * Entry point for one row. The accessibility text is read from child views, so it must come
     * after the setters, and focusSelectedOnLayout comes last.
     */
    fun bindPayment(
        payment: PrePayment,
        showSplitLine: Boolean,
        position: Int,
        requireUUID: String,
        template: PrePayNormalChannelTemplate?,
    ) {
        // The closure captures this bind's payment, position and requireUUID.
        dialogItemView.setOnItemClick {
            onItemClick(payment, position, requireUUID, it)
        }
        // Exposure is sent only for unfolded rows that request it. Empty requireUUID or code
        // values are left out, so requireUUID "" with code "X" gives {"pay_method_code":"X"}.
        if (!payment.isFastPayDialogFoldView && payment.isNeedExpoInFastPayDialog) {
            val code = payment.code
            if (context != null) {
                val params: MutableMap<String, Any> = ParamMap2()
                if (!TextUtils.isEmpty(requireUUID)) {
                    params["requireUUID"] = requireUUID
                }
                if (!TextUtils.isEmpty(code)) {
                    params["pay_method_code"] = code
                }
                val json = JsonUtil.toJson(params)
                val exposureParam = TextPair()
                exposureParam.key = "SettleAccounts_Pay_PaySortLayer_PayMthExpo"
                exposureParam.value = json
                CashierMtaUtils.sendExposure(context, dialogItemView, exposureParam)
            }
        }
        setSplitLineVisible(showSplitLine)
        dialogItemView.setPayLogo(payment.logo)

        // The icon is forced to a 20dp square on every bind.
        dialogItemView.icon?.let {
            val layoutParams: ViewGroup.LayoutParams = it.layoutParams
            layoutParams.width = AppHelper.dpToPx(dialogItemView.context, 20f)
            layoutParams.height = AppHelper.dpToPx(dialogItemView.context, 20f)
            dialogItemView.icon.layoutParams = layoutParams
        }
        // For the code compared below, a non-empty channelNamePre replaces channelName.
        var name = payment.channelName
        if (TextUtils.equals("HONEYPAY", payment.code)) {
            if (!TextUtils.isEmpty(payment.channelNamePre)) {
                name = payment.channelNamePre
            }
        }
        dialogItemView.setPayChannelName(name)
        // The 16f text size applies only while the name view is visible.
        if (ViewVisibilityUtil.isVisible(dialogItemView.name)) {
                dialogItemView.name.setTextSize(16f)
        }
        // Only that code sets the middle name; every other code hides channelTailName.
        if (TextUtils.equals("HONEYPAY", payment.code)) {
            dialogItemView.setPayChannelNameMiddle(payment.channelNameMiddle)
        } else {
            dialogItemView.channelTailName?.let {
                it.visibility=View.GONE
            }
        }
        // The tail is channelNameTail for that code and availableLimit for all others.
        if (TextUtils.equals("HONEYPAY", payment.code)) {
            var assetText: String? = payment.channelNameTail
            dialogItemView.setPayChannelTail(assetText)
        } else {
            dialogItemView.setPayChannelTail(payment.availableLimit)
        }
        setIconImages(payment)
        // Priority is tip, then remark, then canNotUseDesc, else empty; for example an empty tip
        // with remark "r" gives "r".
        val tip: String = when {
            !TextUtils.isEmpty(payment.tip) -> payment.tip
            !TextUtils.isEmpty(payment.remark) -> payment.remark
            !TextUtils.isEmpty(payment.canNotUseDesc) -> payment.canNotUseDesc
            else -> ""

        }
        dialogItemView.setPayTip(tip)
        // The slogan goes into exactly one of the two slots and the other is cleared;
        // sloganMoveDown picks the special slot.
        if (!TextUtils.isEmpty(payment.slogan)) {
            if (payment.sloganMoveDown) {
                dialogItemView.setPayChannelSpecialSlogan(payment.slogan)
                dialogItemView.setPayChannelSlogan("")
            } else {
                dialogItemView.setPayChannelSlogan(payment.slogan)
                dialogItemView.setPayChannelSpecialSlogan("")
            }
        } else {
            dialogItemView.setPayChannelSlogan("")
            dialogItemView.setPayChannelSpecialSlogan("")
        }
        bindToastButton(payment, requireUUID)
        setCouponText(payment)
        setNewerCoupon(payment)
        dialogItemView.setMoreInfoTip(payment.statusDesc)
        bindCardStatus(payment, payment.selected)
        // The constructor's split mode is used here, as in bindAssetInfo below.
        bindAgreementView(payment, context, supportSplitMode, template)
        val status = payment.status
        val isBankCard = PayCodeChecks.isBankCardCode(payment.code)
        var payNameCacheText = dialogItemView.name.contentDescription.toString() + ""

        //判断银行卡伪代理这个支付方式
        if (isBankCard) {
            payNameCacheText = ChineseNumberConverter.toChineseNumerals(payNameCacheText)
        }
        // Each part is included only when its view is VISIBLE with a non-empty content
        // description, otherwise it is "".
        val payNameDescText =
            if (dialogItemView.nameDesc?.visibility == View.VISIBLE && !TextUtils.isEmpty(
                    dialogItemView.nameDesc?.contentDescription
                )
            )
                dialogItemView.nameDesc?.contentDescription.toString() + "" else ""
        val payStateCacheText =
            if (dialogItemView.statusDesc?.visibility == View.VISIBLE && !TextUtils.isEmpty(
                    dialogItemView.statusDesc?.contentDescription
                )
            )
                dialogItemView.statusDesc?.contentDescription.toString() + "" else ""
        val payCouponCacheText =
            if (dialogItemView.slogan?.visibility == View.VISIBLE && !TextUtils.isEmpty(
                    dialogItemView.slogan.contentDescription
                )
            )
                dialogItemView.slogan?.contentDescription.toString() + "" else ""
        val payActiveCacheText =
            if (dialogItemView.newerCouponText?.visibility == View.VISIBLE && !TextUtils.isEmpty(
                    dialogItemView.newerCouponText.contentDescription
                )
            )
                dialogItemView.newerCouponText?.contentDescription.toString() + "" else ""
        val payActiveIconCacheText =
            if (dialogItemView.listIcon1?.visibility == View.VISIBLE && !TextUtils.isEmpty(
                    dialogItemView.listIcon1.contentDescription
                )
            )
                dialogItemView.listIcon1?.contentDescription.toString() + "" else ""
        val payActiveIcon2CacheText =
            if (dialogItemView.listIcon2?.visibility == View.VISIBLE && !TextUtils.isEmpty(
                    dialogItemView.listIcon2?.contentDescription
                )
            )
                dialogItemView.listIcon2?.contentDescription.toString() + "" else ""
        val payAssetText =
            if (dialogItemView.specialSlogan.visibility == View.VISIBLE && !TextUtils.isEmpty(
                    dialogItemView.specialSlogan?.contentDescription
                )
            )
                dialogItemView.specialSlogan?.contentDescription.toString() + "" else ""
        val payMoreInfoTipText =
            if (dialogItemView.moreInfoTip.visibility == View.VISIBLE && !TextUtils.isEmpty(
                    dialogItemView.moreInfoTip.contentDescription
                )
            )
                dialogItemView.moreInfoTip.contentDescription.toString() + "" else ""
        val payHongbao =
            if (dialogItemView.nameDesc?.visibility == View.VISIBLE && !TextUtils.isEmpty(
                    dialogItemView.nameDesc?.contentDescription
                )
            )
                dialogItemView.nameDesc?.contentDescription.toString() + "" else ""
        // The collection-limit part uses that view's viewVisibility and content rather than
        // visibility and contentDescription.
        val payAssetInfo =
            if (dialogItemView.collectionLimit.viewVisibility
                && !TextUtils.isEmpty(dialogItemView.collectionLimit.content)
            )
                dialogItemView.collectionLimit.content.toString() + ""
            else
                ""

        // The checked or unchecked phrase is added only while the check is visible.
        var adPayText = ""
        if (dialogItemView.check.visibility == View.VISIBLE) {
            adPayText = if (dialogItemView.check.isChecked) {
                dialogItemView.context.getString(R.string.lib_cashier_pre_pay_accessible_payment_checked_text)
            } else {
                dialogItemView.context.getString(R.string.lib_cashier_pre_pay_accessible_payment_unchecked_text)
            }
        }

        // Status "3" or "7" gives name + cant-use text + name description. Any other status joins
        // the checked state, name, description, icons, special slogan, more-info tip, status,
        // slogan, newer coupon, nameDesc again and asset text, and trim removes outer whitespace.
        val contentDescText: String = if ("3".equals(status) || "7".equals(status)) { // 不可用
            payNameCacheText + dialogItemView.context.getString(R.string.lib_cashier_pre_pay_accessible_payment_cant_use_text) + payNameDescText
        } else {
            adPayText + payNameCacheText + payNameDescText + payActiveIconCacheText + payActiveIcon2CacheText + payAssetText + payMoreInfoTipText + payStateCacheText + payCouponCacheText + payActiveCacheText + payHongbao + payAssetInfo
        }
        dialogItemView.setupItemContentDescription(contentDescText.trim())
        // Padding of 12, 16, 12 and 8 dp (left, top, right, bottom), converted with
        // AppHelper.dpToPx.
        applyItemPadding(context)
        // Only status "3" disables interaction here; status "7" changes only the description text.
        val isDisable: Boolean = "3" == payment.status
        // Backgrounds are re-picked for dark mode on every bind, so theme changes apply to
        // recycled rows.
        dialogItemView.check.setBackgroundResource(
            if (ThemeUtil.isDarkMode()) R.drawable.lib_cashier_pre_pay_button_i_new_dark
            else R.drawable.lib_cashier_pre_pay_button_i_new
        )

        dialogItemView.pointsTip.setBackgroundResource(
            if (ThemeUtil.isDarkMode()) R.drawable.lib_cashier_pre_pay_button_i_new_dark
            else R.drawable.lib_cashier_pre_pay_button_i_new
        )
        // The check stays non-clickable in both branches; only its enabled state and the row's
        // clickability follow the status.
        if (isDisable) {
            dialogItemView.rootView.isClickable = false
            dialogItemView.check.isEnabled = false
            dialogItemView.check.isClickable = false
            dialogItemView.listIcon1.isFocusable = false
            dialogItemView.listIcon2.isFocusable = false
        } else {
            dialogItemView.rootView.isClickable = true
            dialogItemView.check.isEnabled = true
            dialogItemView.check.isClickable = false
            dialogItemView.listIcon1.isFocusable = true
            dialogItemView.listIcon2.isFocusable = true
        }

        dialogItemView.name.setTextColor(ThemeUtil.parseThemeColor(""))
        dialogItemView.moreInfoTip.setTextColor(ThemeUtil.parseThemeColor(""))
        dialogItemView.statusDesc.setTextColor(ThemeUtil.parseThemeColor(""))
        dialogItemView.slogan.setTextColor(ThemeUtil.parseThemeColor(""))
        dialogItemView.specialSlogan.setTextColor(ThemeUtil.parseThemeColor(""))
        dialogItemView.nameDesc.setTextColor(ThemeUtil.parseThemeColor(""))
        dialogItemView.pointsName.applyTheme()
        agreementView.applyTheme()

        // Asset info is bound after the description is built.
        bindAssetInfo(
            payment,
            supportSplitMode
        )
        // The focus listener is added last so it sees the fully bound row.
        focusSelectedOnLayout(payment, context)
    }

    /**
     * 处理分割线
     */
    fun setSplitLineVisible(visible: Boolean) {
        // The colour is reapplied on each call, and GONE keeps a hidden divider from taking space.
        splitLine.setBackgroundColor(ThemeUtil.parseThemeColor(""))
        splitLine.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Applies the padding to itemRoot.rootView, and only when that view is not null.
     */
    private fun applyItemPadding(context: Context) {
        dialogItemView?.let { itemRoot ->
            val left = AppHelper.dpToPx(context, 12f)
            val top = AppHelper.dpToPx(context, 16f)
            val right = AppHelper.dpToPx(context, 12f)
            val bottom = AppHelper.dpToPx(context, 8f)

            val rootView = itemRoot.rootView
            if (rootView != null) {
                rootView.setPadding(left, top, right, bottom)
            }
        }
    }

    /**
     * A payment without agreementInfo or a toast model leaves showPopConfig with null, which shows
     * nothing.
     */
    private fun handleAgreementClick(
        context: Context,
        payment: PrePayment,
        supportSplitMode: Boolean,
    ) {
        // 打开协议确认弹窗
        val config = payment.agreementInfo?.toastModel
        showPopConfig(context, config, supportSplitMode)
    }

    /**
     * A null highlight or an empty popupUrl returns before both the popup and the report. The
     * sponsor-text report needs a template and is still sent when openWebPopup declines a
     * non-activity context.
     */
    private fun onHighLightPopupClick(
        context: Context,
        supportSplitMode: Boolean,
        template: PrePayNormalChannelTemplate?,
        payment: PrePayment,
        highLightInfo: SeltaNixHighLightInfo?,
    ) {
        if (highLightInfo == null || TextUtils.isEmpty(highLightInfo.popupUrl)) return
        openWebPopup(
            context,
            highLightInfo.popupTitle,
            highLightInfo.popupUrl,
            supportSplitMode
        )
        template?.let {
            CashierMtaReporter.sendPaySponsorText(
                context,
                template,
                payment
            )
        }
    }

    /**
     * Uses the holder's context rather than a parameter.
     */
    private fun onAgreementPopupClick(
        info: SeltaNixAgreementInfo?,
        supportSplitMode: Boolean,
    ) {
        showPopConfig(context, info?.toastModel, supportSplitMode)
    }

    /**
     * Selected or unavailable payments return before the callback and the report. The callback
     * runs before the report, so a failure in the report cannot block selection.
     */
    private fun onItemClick(
        payment: PrePayment,
        position: Int,
        requireUUID: String,
        view: View,
    ) {
        if (payment.selected) return
        // 支付方式若置灰不可点击
        if (payment.checkUnavailable()) return
        itemClickListener.invoke(payment, position)
        val code = payment.code
        if (context != null) {
            // Same JSON shape as the exposure: requireUUID and pay_method_code, each only when
            // non-empty.
            val params: MutableMap<String, Any> = ParamMap2()
            if (!TextUtils.isEmpty(requireUUID)) {
                params["requireUUID"] = requireUUID
            }
            if (!TextUtils.isEmpty(code)) {
                params["pay_method_code"] = code
            }
            val json = JsonUtil.toJson(params)
            // The ext map carries the payment code under the material-name key.
            val extMap = ExtMapBuilder.build("trafficmap_material_name", code)
            try {
                // Reported against the activity's class name; any exception is printed and
                // ignored.
                JDMtaUtils.sendClickDataWithExt(
                    context.applicationContext,
                    "SettleAccounts_Pay_PaySortLayer_payMthSelect",
                    "",
                    "",
                    "SettleAccounts_OrderNew",
                    context.javaClass.name,
                    "",
                    "",
                    json,
                    extMap
                )
                CashierUtils.logDebug(
                    "SeltaNixMtaUtil",
                    "SettleAccounts_Pay_PaySortLayer_payMthSelect---click--->$json"
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same guard as onHighLightPopupClick but with no report, and it uses the holder's context.
     */
    private fun onHighLightPopupShow(
        supportSplitMode: Boolean,
        highLightInfo: SeltaNixHighLightInfo?,
    ) {
        if (highLightInfo == null || TextUtils.isEmpty(highLightInfo.popupUrl)) return
        openWebPopup(
            context,
            highLightInfo.popupTitle,
            highLightInfo.popupUrl,
            supportSplitMode
        )
    }
}
