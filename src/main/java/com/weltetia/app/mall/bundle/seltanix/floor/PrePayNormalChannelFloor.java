/*
 * Binds one prepay payment-method row: showData stores a PrePayNormalChannelTemplate as the
 * current template and fills the item view, the optional installment plan list, agreement text,
 * horizontal bar, extra tips, bank-card points row and digital-coupon switch from its PrePayment.
 * Taps on the row, a plan item, the points checkbox, the coupon switch or a quick-pay sub-payment
 * become a seltaNixTransferMap string in a Bundle, posted through PrePayEventManager as a
 * pay-channel-checked event. Highlight links and toast models open dialogs instead. Each click
 * handler reads the current template when it fires, so the most recent showData data is what gets
 * sent. Views come from initView, and most display steps skip their part when a view is null.
 */
package com.weltetia.app.mall.bundle.seltanix.floor;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.cashier.AccessibilityUtil;
import app.cashier.AppHelper;
import app.cashier.ChineseNumberConverter;
import app.cashier.HighlightSpanBuilder;
import app.cashier.JsonUtil;
import app.cashier.PayCodeChecks;
import app.cashier.ThemeUtil;
import app.cashier.ViewVisibilityUtil;
import click.DebounceClickListener;
import app.dialog.AgreementDialog;
import app.cashier.dialog.CashierPopDialogs;
import seltanix.DigitalCurrencyClickListener;
import floor.FloorData;
import app.prepay.GouWuJinErrorHandler;
import app.prepay.GouWuJinToastListener;
import horizontalbar.HorizontalBarClickListener;
import app.sylanix.CashierUtils;
import app.aura.config.CashierMtaReporter;
import params.ParamMap2;
import app.layout.CashierMtaUtils;
import splitline.SplitLineType;
import app.bridge.InstallSuccessListener;
import toastparam.GwjToastParam;

import com.jd.lib.ttt.page.utils.BabelStartupTasks;
import com.weltetia.app.mall.bundle.seltanix.R;
import com.weltetia.app.mall.bundle.seltanix.base.BaseSeltaNixFloor;
import com.weltetia.app.mall.bundle.seltanix.entity.SeltaNixAgreementInfo;
import com.weltetia.app.mall.bundle.seltanix.entity.SeltaNixHighLightInfo;
import com.weltetia.app.mall.bundle.seltanix.entity.HorizontalBar;
import com.weltetia.app.mall.bundle.seltanix.entity.PlanFeeEntitySeltaNix;
import com.weltetia.app.mall.bundle.seltanix.entity.PrePayment;
import com.weltetia.app.mall.bundle.seltanix.event.eventbus.PrePayEventManager;
import com.weltetia.app.mall.bundle.seltanix.event.eventbus.PrePayEventParamManager;
import com.weltetia.app.mall.bundle.seltanix.listener.AgreementClickCallback;
import com.weltetia.app.mall.bundle.seltanix.listener.HighlightClickListener;
import com.weltetia.app.mall.bundle.seltanix.listener.OnHorizontalBarLayoutListener;
import com.weltetia.app.mall.bundle.seltanix.model.OnPlanItemClickListener;
import com.weltetia.app.mall.bundle.seltanix.listener.OnQuickPaySubPaymentClickListener;
import com.weltetia.app.mall.bundle.seltanix.model.PayPlanEntity;
import com.weltetia.app.mall.bundle.seltanix.model.SeltaNixCommonPopConfig;
import com.weltetia.app.mall.bundle.seltanix.template.PrePayNormalChannelTemplate;
import com.weltetia.app.mall.bundle.seltanix.ui.SeltaNixDigitalCurrencyView;
import com.weltetia.app.mall.bundle.seltanix.ui.SeltaNixItemVIew;
import com.weltetia.app.mall.bundle.seltanix.ui.CashierQuickPrePayView;
import com.weltetia.app.mall.bundle.seltanix.ui.ChangePaySortClickListener;
import com.weltetia.app.mall.bundle.seltanix.ui.widget.SeltaNixHorizontalBarView;
import com.weltetia.app.mall.bundle.seltanix.ui.widget.SeltaNixPlanView;
import com.weltetia.app.mall.bundle.seltanix.ui.widget.SeltaNixSpannableView;
import com.weltetia.sdk.platform.floor.entity.BaseFloorData;
import com.weltetia.sdk.utils.DPIUtil;
import com.weltetia.tracker.EventCollector;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The generic argument fixes the template type that showData receives. The layout comes from
 * createLayout and is then searched by initView and initializeBaiTiaoPlanView.
 */
public class PrePayNormalChannelFloor extends BaseSeltaNixFloor<PrePayNormalChannelTemplate> {
    private static final String TAG = "PrePayNormalChannelFloor";
    /**
     * Placeholder for the installment plan list. isViewStubVisible switches it, and setting a
     * ViewStub to VISIBLE inflates it, so the plan view can be found by id only after that has
     * happened once.
     */
    private ViewStub mViewStub;
    // 支持方式显示区域
    private SeltaNixItemVIew mPayChannelView;
    // PlanView显示区域：
    private SeltaNixPlanView mPayPlanView;
    // 付款协议显示区域
    private SeltaNixSpannableView mPayAgreementView;
    /**
     * Besides showing the bar, this view keeps the HorizontalBar assigned in showHorizontalBar,
     * and changeSkin later reads that field's style.
     */
    private SeltaNixHorizontalBarView mHorizontalBarView;
    /**
     * Outer container whose background setUpCashierItemRoundCorner picks from the payment's
     * split-line type.
     */
    private View mRootView;
    // 分期列表中是否存在带标签文案的分期
    boolean needPadding = false;

    /**
     * Set by showData before any other step runs. All runnables and listeners read this field when
     * they fire, not when they are created. showToastIcon and showAgreement dereference it without
     * a null check, so they may only run after showData has stored a template.
     */
    private PrePayNormalChannelTemplate mCurrentCashierPayChannelTemplate;

    public PrePayNormalChannelFloor(Context context, BaseFloorData baseFloorData,
                                    String cacheKey, ViewGroup viewGroup) {
        super(context, baseFloorData, cacheKey, viewGroup);
    }

    @Override
    public int createLayout() {
        return R.layout.lib_cashier_pre_pay_normal_channel_floor;
    }

    @Override
    public void initView() {
        // Each lookup runs only while its field is still null, so a repeated initView keeps the
        // same views and attaches the row click listener only once.
        if (mPayChannelView == null) {
            mViewStub = (ViewStub) findViewById(R.id.lib_cashier_pre_pay_channel_floor_item_stub);
            mPayChannelView = (SeltaNixItemVIew) findViewById(R.id.lib_cashier_pre_pay_channel_floor_item);
            // A row tap is first passed to EventCollector and then runs mClickJob, which decides
            // whether the tap is a real payment switch.
            mPayChannelView.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.onViewPreClickedStatic(v);
                    Runnable job = mClickJob;
                    if (job != null) {
                        job.run();
                    }
                }
            });
        }
        if (mRootView == null) {
            mRootView = findViewById(R.id.lib_cashier_sdk_pre_pay_channel_list_floor_root);
        }
        if (mPayAgreementView == null) {
            mPayAgreementView = (SeltaNixSpannableView) findViewById(R.id.lib_cashier_pre_pay_channel_floor_item_agreement);
        }
        if (mHorizontalBarView == null) {
            mHorizontalBarView = (SeltaNixHorizontalBarView) findViewById(R.id.lib_cashier_pre_pay_channel_floor_item_horizontal_bar);
        }
    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void showData(PrePayNormalChannelTemplate data) {
        // A null template returns at once and leaves the views showing whatever the previous call
        // bound.
        if (data == null) {
            return;
        }
        mCurrentCashierPayChannelTemplate = data;

        // Plan visibility is decided first, because the stub must be inflated before
        // payPlanViewInitializer looks up the plan view. When the plan is hidden, needPadding is
        // reset so that a flag left over from an earlier bind cannot change the padding.
        boolean isVisible = isViewStubVisible(data);
        if (isVisible) {
            payPlanViewInitializer(data);
        } else {
            needPadding = false;
        }

        // showPayChannel runs first because it sets the checkbox and subview visibility that the
        // tip methods and its own accessibility text depend on. changeSkin runs after the plan
        // list is initialized so that a newly found plan view is themed too.
        showPayChannel(data);
        showHorizontalBar(data.payment, mContext);
        showAgreement(data.payment, mContext);
        showPayExtraTip();
        showCreditLimitTips();
        showBankCard();
        showDigitalCurrency();

        // The first argument is needPadding and the second is the plan visibility. For example, a
        // visible plan list with a flagged plan gives 12/8/16/4 dp; a visible list without flags
        // takes the second branch with a 6 dp bottom.
        updateChannelViewPadding(needPadding, isVisible);
        changeSkin(data.payment);
        //更新PlanView视图最后一个状态的情况下，间距
        updatePlanViewMarginHeight(isVisible);
        onAutoAccessibilityFocus(data);

        // 统计数据
        FloorData floorData = data.mFloorData;
        // The exposed flag lives on the shared FloorData, so the floor exposure is reported once
        // per FloorData object even if showData runs again with it.
        if (floorData != null && !floorData.exposed) {
            CashierMtaReporter.sendSettlePayFloor(mContext, floorData.visibleMtaJson);
            data.mFloorData.exposed = true;
        }
    }

    /**
     * 设置是否显示 PlanView
     * @param data
     * @return
     */
    public boolean isViewStubVisible(@NonNull PrePayNormalChannelTemplate data) {
        // payment is read before the stub null check, so data.payment must be non-null. The stub
        // is hidden when plansExpand is false, the status is "3" or "5", or the payment is neither
        // selected nor a Baitiao code. After that, only a Baitiao code with a non-empty
        // planFeeList shows it. For example, an expanded Baitiao payment with status "1" and two
        // plans returns true.
        PrePayment payment = data.payment;
        boolean isSelect = payment.selected;
        boolean isBaiTiao = PayCodeChecks.isBaitiaoCode(payment.code);
        boolean isCashierLimit = "5".equals(payment.status);
        boolean isDisable = TextUtils.equals(payment.status, "3");
        if (mViewStub == null) {
            return false;
        }

        if (!payment.plansExpand) {
            mViewStub.setVisibility(View.GONE);
            return false;
        }

        if (isDisable) { // 3.不能支付
            mViewStub.setVisibility(View.GONE);
            return false;
        }

        // A selected non-Baitiao payment passes this check but falls into the final else and is
        // hidden. An unselected Baitiao payment also passes, so its plan list can appear while it
        // is not selected.
        if (isCashierLimit || !(isSelect || isBaiTiao)) {
            mViewStub.setVisibility(View.GONE);
            return false;
        }
        if (isBaiTiao) {
            List<PlanFeeEntitySeltaNix> planList = payment.planFeeList;
            if (planList != null && planList.size() > 0) {
                mViewStub.setVisibility(View.VISIBLE);
                return true;
            } else {
                mViewStub.setVisibility(View.GONE);
                return false;
            }
        } else {
            mViewStub.setVisibility(View.GONE);
            return false;
        }

    }

    /**
     * 更新下PlanView视图：最后一个状态的情况下
     */
    private void updatePlanViewMarginHeight(boolean isVisible) {
        // mPayPlanView stays null until a plan list has been initialized once, and it is kept
        // afterwards. Later binds with a hidden plan therefore reset its bottom margin to zero.
        // The cast requires the plan view's parent to be a LinearLayout.
        if (mPayPlanView != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPayPlanView.getLayoutParams();
            if (isVisible) {
                layoutParams.setMargins(0, 0, 0, AppHelper.dpToPx(mContext,
                        12));
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            mPayPlanView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Callers must first have confirmed a non-empty planFeeList, as isViewStubVisible does,
     * because initializeBaiTiaoPlanView iterates the list without a null check.
     */
    public void payPlanViewInitializer(@NonNull PrePayNormalChannelTemplate data) {
        PrePayment payment = data.payment;
        initializeBaiTiaoPlanView(payment.planFeeList, payment);
    }

    // 展示区域 -------------------------------Start------------------------------
    private final Runnable mClickJob = new Runnable() {
        @Override
        public void run() {
            // Runs on a row tap and sends the switch-payment event only for a different, usable
            // payment. template.mFloorData is dereferenced without a null check, so a bound
            // template must carry floor data.
            if (mPayChannelView == null) {
                return;
            }

            PrePayNormalChannelTemplate template = mCurrentCashierPayChannelTemplate;
            if (template == null) {
                return;
            }
            // This is a reference comparison with the payment the floor data holds as current.
            // Tapping the row that is already current sends nothing.
            PrePayment curPayment = template.mFloorData.prePayment;
            PrePayment payment = template.payment;
            if (curPayment == payment) {
                return;
            }
            // isPayStatusValid gates every event. A tap on a payment whose status fails that check
            // is ignored silently, with no report.
            if (payment == null || !PayCodeChecks.isPayStatusValid(payment.status)) {
                // 无效点击
                return;
            }
            // 上报：监测：点击支付方式
            CashierMtaReporter.sendPayMethodExposure(mContext, template, payment);

            // The payload carries a single string built from the current floor data and this
            // payment, and it travels with the shared pay-channel-checked action.
            Bundle payloads = new Bundle();
            // cashierPay底层支付方式的点击事件
            payloads.putString("seltaNixTransferMap", PrePayEventParamManager.getCheckPaymentWrapParam(mCurrentCashierPayChannelTemplate.mFloorData, payment));
            PrePayEventManager.sendEvent("cashier_pre_pay_action", "cashier_pre_pay_action_pay_channel_checked", payloads);
        }
    };

    /**
     * Toggles the digital-coupon switch. Unlike mClickJob, it has no current-payment check, so it
     * also fires for the payment that is already chosen.
     */
    private final Runnable mClickDigitalCouponJob = new Runnable() {
        @Override
        public void run() {
            if (mPayChannelView == null) {
                return;
            }

            PrePayNormalChannelTemplate template = mCurrentCashierPayChannelTemplate;
            if (template == null) {
                return;
            }

            PrePayment payment = template.payment;
            if (payment == null || !PayCodeChecks.isPayStatusValid(payment.status)) {
                // 无效点击
                return;
            }
            // 上报：监测：点击支付方式
            CashierMtaReporter.sendPayMethodExposure(mContext, mCurrentCashierPayChannelTemplate, payment);

            Bundle payloads = new Bundle();
            // cashierPay底层支付方式的点击事件
            String selectStatus = "";
            if (payment.couponBanner != null) {
                selectStatus = payment.couponBanner.selected;
            }
            // The value sent is the opposite of the current state. A banner selected "1" sends
            // "0", while "0", an empty value or a missing banner sends "1".
            selectStatus = TextUtils.equals("1", selectStatus) ? "0" : "1";
            // opType "couponSwitch" passes the toggled state in the last argument. The points job
            // passes its state in the argument before that.
            payloads.putString("seltaNixTransferMap", PrePayEventParamManager.getCheckPaymentWrapParamWithOpType(mCurrentCashierPayChannelTemplate.mFloorData, payment, "couponSwitch", "", selectStatus));
            PrePayEventManager.sendEvent("cashier_pre_pay_action", "cashier_pre_pay_action_pay_channel_checked", payloads);
        }
    };

    // 点击银行卡支付-点数
    private final Runnable mClickBankCardPointJob = new Runnable() {
        // Toggles bank-card points. There is no same-payment skip, which matters because
        // showBankCard shows the points checkbox only for a selected payment, and that is normally
        // the payment already held as current.
        @Override
        public void run() {
            if (mPayChannelView == null) {
                return;
            }

            PrePayNormalChannelTemplate template = mCurrentCashierPayChannelTemplate;
            if (template == null) {
                return;
            }
            PrePayment curPayment = template.mFloorData.prePayment;
            PrePayment payment = template.payment;
            if (payment == null || !PayCodeChecks.isPayStatusValid(payment.status)) {
                // 无效点击
                return;
            }
            // 上报：监测：点击支付方式
            CashierMtaReporter.sendPayMethodExposure(mContext, mCurrentCashierPayChannelTemplate, payment);

            Bundle payloads = new Bundle();
            String selectStatus = "";
            if (payment.promotionBanner != null) {
                selectStatus = payment.promotionBanner.selected;
            }
            // The same inversion as the coupon switch, read from promotionBanner.selected: "1"
            // becomes "0", and anything else becomes "1".
            selectStatus = TextUtils.equals("1", selectStatus) ? "0" : "1";
            // cashierPay底层支付方式的点击事件
            payloads.putString("seltaNixTransferMap", PrePayEventParamManager.getCheckPaymentWrapParamWithOpType(mCurrentCashierPayChannelTemplate.mFloorData, payment, "pointsSwitch", selectStatus, ""));
            PrePayEventManager.sendEvent("cashier_pre_pay_action", "cashier_pre_pay_action_pay_channel_checked", payloads);
        }
    };

    /**
     * 显示支付方式的基本信息
     *
     * @param template
     */
    private void showPayChannel(PrePayNormalChannelTemplate template) {
        // Fills the main row in a fixed order, then builds one content description from the
        // subviews' visibility. Setters must come before the accessibility block, which reads
        // their results. payment is dereferenced without a null check, so template.payment must be
        // set.
        if (template == null) {
            return;
        }
        PrePayment payment = template.payment;
        if (mPayChannelView == null) {
            return;
        }
        // 支付 icon
        if (template.isJdFloorView) {
            // When isJdFloorView is set, the icon is made INVISIBLE rather than GONE, so it still
            // takes space at the 16 height.
            mPayChannelView.icon.setVisibility(View.INVISIBLE);
            mPayChannelView.setIconHeight(16);
        } else {
            mPayChannelView.setPayLogo(payment.logo);
            mPayChannelView.setIconHeight(20);
        }
        // 支付方式名称
        String channelName = payment.channelName;
        // For code HONEYPAY a non-empty channelNamePre replaces channelName. If it is empty, the
        // normal name stays.
        if (TextUtils.equals("HONEYPAY", payment.code)) {
            if (!TextUtils.isEmpty(payment.channelNamePre)) {
                channelName = payment.channelNamePre;
            }
        }
        mPayChannelView.setPayChannelName(channelName);
        // The text size is adjusted only when the name view is visible after setPayChannelName: 14
        // for the floor-view variant, 16 otherwise.
        if (ViewVisibilityUtil.isVisible(mPayChannelView.nameText)) {
            mPayChannelView.nameText.setTextSize(template.isJdFloorView ? 14.0F : 16.0F);
        }
        // 名称中间 胶囊
        if (TextUtils.equals("HONEYPAY", payment.code)) {
            mPayChannelView.setPayChannelNameMiddle(payment.channelNameMiddle);
        } else {
            // For codes other than HONEYPAY the middle capsule is not set, and channelTailText is
            // hidden here before setPayChannelTail runs.
            if (mPayChannelView.channelTailText != null) {
                mPayChannelView.channelTailText.setVisibility(View.GONE);
            }
        }
        // 名称尾部文字
        String channelTail;
        // HONEYPAY shows channelNameTail as its tail, while every other code shows availableLimit
        // in that position.
        if (TextUtils.equals("HONEYPAY", payment.code)) {
            channelTail = payment.channelNameTail;
        } else {
            channelTail = payment.availableLimit;
        }

        // 名称尾部
        mPayChannelView.setPayChannelTail(channelTail);
        // 常用支付方式（快捷支付）
        OnQuickPaySubPaymentClickListener subPaymentClickListener = new OnQuickPaySubPaymentClickListener() {
            @Override
            public void onClick(PrePayment subPayment) {
                // The listener captures the payment from this bind but checks the current template
                // only for null. The payload pairs that captured payment with the tapped
                // sub-payment and the current floor data.
                if (subPayment == null) {
                    return;
                }
                PrePayNormalChannelTemplate mCurrentTemplate = mCurrentCashierPayChannelTemplate;
                if (mCurrentTemplate == null) {
                    return;
                }
                // 常用支付的点击上报
                Bundle payloads = new Bundle();
                // cashierPay底层常用支付方式的点击事件
                payloads.putString("seltaNixTransferMap", PrePayEventParamManager.getQuickPaySubPaymentWrapParam(mCurrentCashierPayChannelTemplate.mFloorData, payment, subPayment));
                PrePayEventManager.sendEvent("cashier_pre_pay_action", "cashier_pre_pay_action_pay_channel_checked", payloads);
            }
        };
        // quickPayment is the same object as payment above; it is read again and null-checked here
        // only.
        PrePayment quickPayment = template.payment;
        // && binds tighter than ||, so the quick-pay view hides when there is no payment or when
        // both texts are empty. Either text alone is enough to show it.
        if (quickPayment == null
                || TextUtils.isEmpty(quickPayment.priorPayChannelDoc) && TextUtils.isEmpty(quickPayment.fastPaySwitchBtn)) {
            mPayChannelView.quickPrePayView.setVisibility(View.GONE);
        } else {
            mPayChannelView.quickPrePayView.setVisibility(View.VISIBLE);
            CashierQuickPrePayView quickPayView = mPayChannelView.quickPrePayView;
            quickPayView.channelTemplate = template;
            quickPayView.changeHandler = subPaymentClickListener;
            FloorData quickFloorData = template.mFloorData;
            // The split-mode flag and requireUUID are copied onto the quick-pay view so that
            // ChangePaySortClickListener can use them later. When the floor data lacks them, the
            // previous values stay.
            if (quickFloorData != null && quickFloorData.config != null) {
                quickPayView.isChecked = quickFloorData.config.isSplitMode;
            }
            if (quickFloorData != null && quickFloorData.prePayEntity != null) {
                quickPayView.currentName = quickFloorData.prePayEntity.requireUUID;
            }
            quickPayView.nameView.setText(quickPayment.priorPayChannelDoc);
            // With no switch-button text the listener is also cleared, so a hidden button cannot
            // keep a handler from an earlier bind.
            if (TextUtils.isEmpty(quickPayment.fastPaySwitchBtn)) {
                quickPayView.changeTextView.setOnClickListener(null);
                quickPayView.changeTextView.setVisibility(View.GONE);
            } else {
                quickPayView.changeTextView.setVisibility(View.VISIBLE);
                quickPayView.changeTextView.setText(quickPayment.fastPaySwitchBtn);
                quickPayView.changeTextView.setOnClickListener(new ChangePaySortClickListener(quickPayView, quickPayment));
            }
            if (quickPayView.nameView != null) {
                // Zero width with weight 1 makes the name fill whatever space the change button
                // leaves in the row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
                quickPayView.nameView.setLayoutParams(params);
            }
        }
        // 下方常用商品列表
        setupItemIconList(payment);
        // 下方标志位置
        String bottomTag = "";
        // Fallback order is tip, then remark, then canNotUseDesc, else empty. For example, an
        // empty tip with remark "A" shows "A".
        if (!TextUtils.isEmpty(payment.tip)) {
            bottomTag = payment.tip;
        } else if (!TextUtils.isEmpty(payment.remark)) {
            bottomTag = payment.remark;
        } else if (!TextUtils.isEmpty(payment.canNotUseDesc)) {
            bottomTag = payment.canNotUseDesc;
        }
        mPayChannelView.setPayTip(bottomTag);
        // 中间显示的小红话词
        if (!TextUtils.isEmpty(payment.slogan)) {
            // sloganMoveDown chooses between the two slogan slots, and the other slot is always
            // cleared so that no stale slogan stays visible.
            if (payment.sloganMoveDown) {
                mPayChannelView.setPayChannelSpecialSlogan(payment.slogan);
                mPayChannelView.setPayChannelSlogan("");
            } else {
                mPayChannelView.setPayChannelSlogan(payment.slogan);
                mPayChannelView.setPayChannelSpecialSlogan("");
            }
        } else {
            mPayChannelView.setPayChannelSlogan("");
            mPayChannelView.setPayChannelSpecialSlogan("");
        }
        // toast 提示图标
        showToastIcon(payment);
        // 优惠券文案
        initializeCoupon(template);
        // initializeCoupon fills the coupon list and this line sets the separate promotion text;
        // the two do not depend on each other's order.
        setCouponText(template);
        // 项目gb数据
        mPayChannelView.setGbTip(payment.gbShowTip);
        // 更多信息提示
        mPayChannelView.setMoreInfoTip(payment.statusDesc);
        // 右侧展示的内容
        setupRightIconShow(payment, payment.selected);
        // Right-side icon state comes before the accessibility block because the checked or
        // unchecked prefix depends on the checkbox visibility set here.
        setDebitCardLayout(payment);
        // 添加无障碍描述
        String status = payment.status;
        boolean isBankCard = PayCodeChecks.isBankCardCode(payment.code);
        String nameDescription = "" + mPayChannelView.nameText.getContentDescription();
        // For bank-card codes the name description is passed through
        // ChineseNumberConverter.toChineseNumerals before it is joined with the other parts.
        if (isBankCard) {
            nameDescription = ChineseNumberConverter.toChineseNumerals(nameDescription);
        }
        String nameDescDescription;
        if (mPayChannelView.nameDesc.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(mPayChannelView.nameDesc.getContentDescription())) {
            nameDescDescription = "" + mPayChannelView.nameDesc.getContentDescription();
        } else {
            nameDescDescription = "";
        }
        String statusDescDescription = mPayChannelView.statusDesc.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(mPayChannelView.statusDesc.getContentDescription())
                ? "" + mPayChannelView.statusDesc.getContentDescription() : "";
        String sloganDescription = mPayChannelView.slogan.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(mPayChannelView.slogan.getContentDescription())
                ? "" + mPayChannelView.slogan.getContentDescription() : "";
        String tipDescription = mPayChannelView.gbTipText.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(mPayChannelView.gbTipText.getContentDescription())
                ? "" + mPayChannelView.gbTipText.getContentDescription() : "";
        String icon1Description = mPayChannelView.listIcon1.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(mPayChannelView.listIcon1.getContentDescription())
                ? "" + mPayChannelView.listIcon1.getContentDescription() : "";
        String icon2Description = mPayChannelView.listIcon2.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(mPayChannelView.listIcon2.getContentDescription())
                ? "" + mPayChannelView.listIcon2.getContentDescription() : "";
        String specialSloganDescription = mPayChannelView.specialSlogan.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(mPayChannelView.specialSlogan.getContentDescription())
                ? "" + mPayChannelView.specialSlogan.getContentDescription() : "";
        String moreInfoDescription = mPayChannelView.moreInfoText.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(mPayChannelView.moreInfoText.getContentDescription())
                ? "" + mPayChannelView.moreInfoText.getContentDescription() : "";
        String nameDescTailDescription = mPayChannelView.nameDesc.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(mPayChannelView.nameDesc.getContentDescription())
                ? "" + mPayChannelView.nameDesc.getContentDescription() : "";
        String collectionLimitDescription = mPayChannelView.collectionLimit.getViewVisibility()
                && !TextUtils.isEmpty(mPayChannelView.collectionLimit.getContent())
                ? "" + mPayChannelView.collectionLimit.getContent() : "";
        String checkedDescription = "";
        // The checked or unchecked prefix appears only when the checkbox is visible. Rows from the
        // new-card branch and status "9", where setupRightIconShow hides the checkbox, have no
        // prefix.
        if (mPayChannelView.checkBox.getVisibility() == View.VISIBLE) {
            if (mPayChannelView.checkBox.isChecked()) {
                checkedDescription = mPayChannelView.getContext().getString(R.string.lib_cashier_pre_pay_accessible_payment_checked_text);
            } else {
                checkedDescription = mPayChannelView.getContext().getString(R.string.lib_cashier_pre_pay_accessible_payment_unchecked_text);
            }
        }
        String contentDescription;
        // Statuses "3" and "7" get a short text: name, the can't-use string and nameDesc. Icons,
        // slogans, tips and the collection limit are left out.
        if (!"3".equals(status) && !"7".equals(status)) {
            StringBuilder builder = new StringBuilder();
            builder.append(checkedDescription);
            builder.append(nameDescription);
            builder.append(nameDescDescription);
            builder.append(icon1Description);
            builder.append(icon2Description);
            InstallSuccessListener.appendAll(builder, specialSloganDescription, moreInfoDescription, statusDescDescription, sloganDescription);
            contentDescription = builder.append(tipDescription).append(nameDescTailDescription).append(collectionLimitDescription).toString();
        } else {
            // 不可用的支付方式
            contentDescription = androidx.appcompat.view.menu.a_2.c(nameDescription)
                    .append(mPayChannelView.getContext().getString(R.string.lib_cashier_pre_pay_accessible_payment_cant_use_text))
                    .append(nameDescDescription).toString();
        }
        // Trimming removes any leading or trailing spaces left around the joined parts.
        mPayChannelView.setupItemContentDescription(contentDescription.trim());
        setupItemBackground(payment);
    }

    /**
     * Shows card-face labels only in the horizontal space the name, description, slogan, tip icon,
     * item icons and more-info text leave free. With no image URLs the container is hidden. The
     * method reads mPayChannelView without a null check, so showPayChannel's guard must already
     * have passed.
     */
    private void setDebitCardLayout(PrePayment payment) {
        List<String> imgList = payment != null ? payment.imgUrlList : null;
        if (imgList == null || imgList.isEmpty()) {
            if (mPayChannelView.cardIconContainer == null) {
                return;
            }
            mPayChannelView.cardIconContainer.setVisibility(View.GONE);
            return;
        }

        // The width calculation needs an activity. For any other context the method returns
        // without touching the container, which keeps its previous state.
        if (!(mContext instanceof FragmentActivity)) {
            return;
        }

        // 因为主标题和副标题都是占满所有空间，这里需要重新计算下，如果主标题或者副标题过长，应该优先展示主标题和副标题，不展示卡面标签
        // 屏幕宽度
        int screenWidth = DPIUtil.getAppWidth((FragmentActivity) mContext);
        // 最外层padding
        int rootPadding = DPIUtil.dip2px(10) * 2;
        // 里层区域padding
        int itemPadding = DPIUtil.dip2px(16) * 2;
        // logo layout margin值
        int itemLogoLayoutMargin = DPIUtil.dip2px(20);
        // 右侧区域margin
        int rightIconMargin = DPIUtil.dip2px(12);

        // Each width stays 0 when its view is absent or its text empty, so missing parts leave
        // more room for labels.
        int nameWidth = 0;
        int descWidth = 0;
        int sloganWidth = 0;
        int tipWidth = 0;
        int iconsWidth = 0;
        int moreInfoWidth = 0;
        int iconMargin = DPIUtil.dip2px(12);
        int arrowMargin = DPIUtil.dip2px(12);
        int cardLabelMaxWidth = DPIUtil.dip2px(18);

        float density;
        synchronized (AppHelper.class) {
            density = mContext.getResources().getDisplayMetrics().density;
        }

        // Text widths are estimated with a Paint at the given size times display density. For
        // example, at density 3.0 the name is measured at 48 px text size.
        Paint paint = new Paint();
        if (mPayChannelView.findViewById(R.id.lib_cashier_pre_pay_item_name) != null && !TextUtils.isEmpty(payment.channelName)) {
            paint.setTextSize(16 * density);
            nameWidth = (int) paint.measureText(payment.channelName);
        }
        if (mPayChannelView.findViewById(R.id.lib_cashier_pre_pay_item_status_desc) != null && !TextUtils.isEmpty(payment.availableLimit)) {
            paint.setTextSize(12 * density);
            descWidth = (int) paint.measureText(payment.availableLimit);
        }
        if (mPayChannelView.findViewById(R.id.lib_cashier_pre_pay_item_slogan) != null && !TextUtils.isEmpty(payment.slogan)) {
            paint.setTextSize(10 * density);
            sloganWidth = (int) paint.measureText(payment.slogan);
        }

        // The tip-icon width uses the same condition as showToastIcon, so 16 dp is reserved
        // exactly when that icon is shown.
        boolean isTipShow = false;
        if (payment.toastModel != null) {
            isTipShow = !TextUtils.isEmpty(payment.toastModel.message) && payment.toastModel.canDialogShow() || !TextUtils.isEmpty(payment.toastModel.url);
        }
        boolean showIcon = TextUtils.equals("1", payment.toastNeedInvoke);
        if (isTipShow || showIcon) {
            tipWidth = DPIUtil.dip2px(16);
        }
        // One icon reserves 30 dp and two or more reserve 58 dp, matching setupItemIconList, which
        // shows at most two.
        if (payment.iconList != null && !payment.iconList.isEmpty()) {
            iconsWidth = DPIUtil.dip2px(30);
            if (payment.iconList.size() >= 2) {
                iconsWidth += DPIUtil.dip2px(28);
            }
        }
        if (mPayChannelView.findViewById(R.id.lib_cashier_pre_pay_item_more_info_tip) != null && !TextUtils.isEmpty(payment.statusDesc)) {
            paint.setTextSize(12 * density);
            moreInfoWidth = (int) paint.measureText(payment.statusDesc);
        }
        // 右侧箭头宽度
        int rightArrowWidth = DPIUtil.dip2px(16);

        // Everything measured is subtracted from the screen width. The result can go negative on
        // narrow screens or with long texts.
        int recalculateCardLabelWidth = screenWidth - rootPadding - itemPadding - itemLogoLayoutMargin - rightIconMargin - nameWidth - descWidth - sloganWidth - tipWidth - iconsWidth - moreInfoWidth - rightArrowWidth - iconMargin - arrowMargin;
        // 剩余空间可展示的标签个数
        int cardLabelFinalWidth = recalculateCardLabelWidth / cardLabelMaxWidth;

        // This value is the number of 18 dp label slots that fit. For example, 200 px left with 54
        // px slots gives 200/54 = 3. Integer division turns any remainder below one slot, or a
        // negative total such as -30/54, into 0 or less, which hides the labels.
        if (cardLabelFinalWidth > 0) {
            View cardIconContainer = mPayChannelView.cardIconContainer;
            if (cardIconContainer != null) {
                cardIconContainer.setVisibility(View.VISIBLE);
            }
            List<String> imgUrlList = payment.imgUrlList;
            if (mPayChannelView.cardIconContainer == null) {
                return;
            }
            if (imgUrlList != null && !imgUrlList.isEmpty()) {
                mPayChannelView.cardIconContainer.setVisibility(View.VISIBLE);
                mPayChannelView.cardIconContainer.removeAllViews();
                Context itemContext = mPayChannelView.getContext();
                // At most min(slots, URL count) labels are built. With 3 slots and 5 URLs only the
                // first 3 are considered, and empty URLs are skipped but still use up a slot.
                for (int index = 0; index < Math.min(cardLabelFinalWidth, imgUrlList.size()); index++) {
                    String imgUrl = imgUrlList.get(index);
                    if (!TextUtils.isEmpty(imgUrl)) {
                        ImageView cardLabel = new ImageView(itemContext);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppHelper.dpToPx(itemContext, 16.0F),
                                AppHelper.dpToPx(itemContext, 16.0F));
                        // The first label gets 2 dp on the right. The "last" test uses the full
                        // list size, so when fewer labels fit than URLs exist, each shown label
                        // after the first gets 1 dp on both sides.
                        if (index == 0) {
                            params.setMargins(0, 0, AppHelper.dpToPx(itemContext, 2.0F), 0);
                        } else if (index == imgUrlList.size() - 1) {
                            params.setMargins(AppHelper.dpToPx(itemContext, 2.0F), 0, 0, 0);
                        } else {
                            params.setMargins(AppHelper.dpToPx(itemContext, 1.0F), 0,
                                    AppHelper.dpToPx(itemContext, 1.0F), 0);
                        }
                        cardLabel.setLayoutParams(params);
                        mPayChannelView.cardIconContainer.addView(cardLabel);
                        app.cashier.CashierUtils.showImage(imgUrl, cardLabel, true);
                    }
                }
                return;
            }
            mPayChannelView.cardIconContainer.setVisibility(View.GONE);
        } else {
            View cardIconContainer = mPayChannelView.cardIconContainer;
            if (cardIconContainer == null) {
                return;
            }
            cardIconContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 展示购物金提示语
     *
     * @param isSplitMode
     */
    private void dealGwjToast(PrePayment prePayment, boolean isSplitMode) {
        // Builds the shopping-balance toast parameters from the payment's trialNo and
        // canUseBalance plus split mode, then shows the handler. The activity is set only when the
        // context is a FragmentActivity.
        if (prePayment == null) {
            return;
        }
        // 购物金提示语谈起
        GouWuJinErrorHandler gwj = new GouWuJinErrorHandler();

        GwjToastParam gwjToastParam = new GwjToastParam();
        if (mContext instanceof FragmentActivity) {
            gwjToastParam.setActivity((FragmentActivity) mContext);
        }
        gwjToastParam.trialNo = prePayment.trialNo;
        gwjToastParam.isSplitMode = isSplitMode;
        gwjToastParam.canUseBalance = prePayment.canUseBalance;
        // The result listener gets both the handler and the same parameter object that is passed
        // to show.
        gwj.resultListener = new GouWuJinToastListener(gwj, gwjToastParam);
        gwj.show(gwjToastParam);
    }

    /**
     * A non-empty message wins and opens the common pop dialog. A url is used only when the
     * message is empty, and with neither, nothing happens.
     */
    private void dealToastModel(Context context, SeltaNixCommonPopConfig toastModel, boolean isSplitMode) {
        if (toastModel == null) {
            return;
        }
        if (!TextUtils.isEmpty(toastModel.message)) {
            CashierPopDialogs.showCommonPopDialog(context, toastModel);
        } else if (!TextUtils.isEmpty(toastModel.url)) {
            jumpAgreementDialog(context, toastModel.title, toastModel.url, isSplitMode);
        }
    }

    /**
     * Three states: a new card that calls the SDK shows an arrow without a checkbox; status "9"
     * shows neither; every other status shows the checkbox with isChecked and hides the arrow.
     */
    private void setupRightIconShow(PrePayment payment, boolean isChecked) {
        if (payment == null) {
            return;
        }
        if (payment.isNewCardCallSDK()) { // 新卡跳sdk时的样式，右侧展示箭头
            mPayChannelView.hideCheckBox();
            mPayChannelView.arrowIcon.setImageResource(R.drawable.lib_cashier_pre_pay_channel_right_arrow);
            mPayChannelView.arrowIcon.setVisibility(View.VISIBLE);
        } else if ("9".equals(payment.status)) { // 状态9：勾选框和箭头都不展示
            mPayChannelView.hideCheckBox();
            mPayChannelView.hideArrow();
        } else {
            mPayChannelView.checkBox.setVisibility(View.VISIBLE);
            mPayChannelView.hideArrow();
            mPayChannelView.setChecked(isChecked);
        }
    }

    /**
     * 拼接toast文案
     */
    private void showToastIcon(PrePayment payment) {
        // Shows the tip icon and attaches a click that reports and then opens either the toast
        // model or the shopping-balance toast. It reads mCurrentCashierPayChannelTemplate without
        // a null check, so a template must be bound.
        if (payment == null) {
            return;
        }
        boolean isTipShow = false;
        if (payment.toastModel != null) {
            // Read as (message non-empty && canDialogShow) || url non-empty. For example, an empty
            // message with a url still shows the tip, and a message alone needs canDialogShow.
            isTipShow = !TextUtils.isEmpty(payment.toastModel.message) && payment.toastModel.canDialogShow() || !TextUtils.isEmpty(payment.toastModel.url);
        }
        boolean showIcon = TextUtils.equals("1", payment.toastNeedInvoke);

        // Split mode and tip state are captured as finals now, so a click uses the values from
        // this bind even if the config changes later.
        boolean isSplitMode = false;
        FloorData floorData = mCurrentCashierPayChannelTemplate.mFloorData;
        if (floorData != null && floorData.config != null) {
            isSplitMode = floorData.config.isSplitMode;
        }

        if (isTipShow || showIcon) {
            boolean finalIsSplitMode = isSplitMode;
            boolean finalIsTipShow = isTipShow;

            // DebounceClickListener is built with 1000, which limits repeated taps. doClick
            // reports the tap with the current template's requireUUID before it opens anything.
            DebounceClickListener clickListener = new DebounceClickListener(1000) {
                @Override
                public void doClick(View view) {
                    PrePayNormalChannelTemplate template = mCurrentCashierPayChannelTemplate;
                    if (template != null) {
                        String requireUUID = "";
                        FloorData floorData = template.mFloorData;
                        if (floorData != null && floorData.prePayEntity != null) {
                            requireUUID = floorData.prePayEntity.requireUUID;
                        }
                        CashierMtaReporter.sendPayClickTip(mContext, requireUUID, mCurrentCashierPayChannelTemplate.payment);
                    }
                    // The toast model takes priority. The shopping-balance toast runs only when
                    // the icon was shown because toastNeedInvoke is "1".
                    if (finalIsTipShow) {
                        dealToastModel(mContext, payment.toastModel, finalIsSplitMode);
                    } else {
                        dealGwjToast(payment, finalIsSplitMode);
                    }
                }
            };
            mPayChannelView.toastIcon.setVisibility(View.VISIBLE);
            mPayChannelView.toastIcon.setOnClickListener(clickListener);
        } else {
            mPayChannelView.toastIcon.setVisibility(View.GONE);
            mPayChannelView.toastIcon.setOnClickListener(null);
        }
    }

    /**
     * 设置item的背景，上下左右分别是否需要圆角
     */
    private void setupItemBackground(PrePayment payment) {
        // payment must be non-null here; its split-line type alone decides which rounded-corner
        // background the root gets.
        SplitLineType splitLineType = payment.splitLineType;
        setUpCashierItemRoundCorner(splitLineType);
    }

    /**
     * 展示优惠券信息
     *
     * @param template
     */
    private void setCouponText(PrePayNormalChannelTemplate template) {
        // Status "3" always clears the promotion text, even when promotionDesc is present.
        PrePayment payment = template.payment;

        if (!TextUtils.isEmpty(payment.promotionDesc) && !TextUtils.equals("3", payment.status)) {
            mPayChannelView.setNewerCoupon(payment.promotionDesc);
        } else {
            mPayChannelView.setNewerCoupon("");
        }
    }

    /**
     * A selected Baitiao payment shows btPlanCouponList in place of couponDescList. Any other
     * payment keeps couponDescList, which may be null and is passed as is.
     */
    private void initializeCoupon(PrePayNormalChannelTemplate template) {
        PrePayment payment = template.payment;

        List<String> couponList = payment.couponDescList;
        //这里做一个修改： 首次展示白条的时候，需要显示白条的数据，当用户点选了分期数目的时候，需要展示分期的优惠券
        boolean isPlanVisibility = payment.selected && PayCodeChecks.isBaitiaoCode(payment.code);

        // isPlanVisibility depends only on selection and code, not on the plan stub state, so it
        // can be true when plansExpand is false.
        if (isPlanVisibility) {
            couponList = payment.btPlanCouponList;
        }
        mPayChannelView.setCouponText(couponList);
    }

    /**
     * An empty url opens nothing. The dialog gets no dismiss callback here, unlike
     * jumpWebDialogWithDismiss.
     */
    private void jumpAgreementDialog(Context context, String agreementTitle, String agreementUrl, boolean isSplitMode) {
        if (TextUtils.isEmpty(agreementUrl)) {
            return;
        }
        // The check is made on the context argument while the dialog is shown with mContext.
        // Callers in this class pass mContext or the context showAgreement received.
        if (context instanceof FragmentActivity) {
            new AgreementDialog().show((FragmentActivity) mContext, agreementUrl, agreementTitle, null, isSplitMode);
        }
    }

    /**
     * Opens a web dialog for the horizontal bar and, through its callback, asks for a payment
     * refresh. It does nothing without a url, a context or a bound template with a payment.
     */
    private void jumpWebDialogWithDismiss(Context context, String popupTitle, String popupUrl) {
        if (TextUtils.isEmpty(popupUrl)) {
            return;
        }
        if (context == null) {
            return;
        }
        if (mCurrentCashierPayChannelTemplate == null || mCurrentCashierPayChannelTemplate.payment == null) {
            return;
        }
        FloorData floorData = mCurrentCashierPayChannelTemplate.mFloorData;
        boolean isSplitMode = false;

        if (floorData != null && floorData.config != null) {
            isSplitMode = floorData.config.isSplitMode;
        }

        if (context instanceof FragmentActivity) {
            // The Function0 callback posts a pay-channel-checked event with op
            // "refreshComTransferPayInfo", built from the template that is current when it runs.
            // It returns null because Unit is not used.
            new AgreementDialog().show((FragmentActivity) mContext, popupUrl, popupTitle, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // The template is read again when the callback runs, which can be after
                    // another showData has replaced it.
                    Bundle payloads = new Bundle();
                    PrePayNormalChannelTemplate template = mCurrentCashierPayChannelTemplate;
                    PrePayment payment = template.payment;
                    // cashierPay底层支付方式的点击事件
                    payloads.putString("seltaNixTransferMap", PrePayEventParamManager.getCheckPaymentWrapParam(template.mFloorData, payment, "refreshComTransferPayInfo"));
                    PrePayEventManager.sendEvent("cashier_pre_pay_action", "cashier_pre_pay_action_pay_channel_checked", payloads);
                    return null;
                }
            }, isSplitMode);
        }
    }

    /**
     * 展示白条分期的view
     */
    private void initializeBaiTiaoPlanView(List<PlanFeeEntitySeltaNix> planList, PrePayment payment) {
        // needPadding becomes true as soon as one plan has non-empty flag text, and the loop stops
        // there. For example, plans with flags "", "" and "hot" set it at index 2. Null entries
        // are skipped.
        needPadding = false;
        for (int index = 0; index < planList.size(); index++) {
            PayPlanEntity payPlanPay = planList.get(index);
            if (payPlanPay != null) {
                String flag = payPlanPay.getFlagText();
                if (!TextUtils.isEmpty(flag)) {
                    needPadding = true;
                    break;
                }
            }
        }

        // The plan selection follows the payment's selected state before the plan list is bound.
        if (payment != null) {
            payment.setSelectPlan(payment.selected);
        }

        // Requires the stub to have been inflated by isViewStubVisible; otherwise the lookup can
        // return null and the calls below fail.
        mPayPlanView = (SeltaNixPlanView) findViewById(R.id.lib_cashier_pre_pay_channel_floor_item_plan);
        mPayPlanView.setPlanList(planList, needPadding);
        mPayPlanView.applyTheme();
        mPayPlanView.setOnItemClickListener(new OnPlanItemClickListener() {
            @Override
            public void onClick(@NonNull PayPlanEntity pre, @Nullable PayPlanEntity current) {
                // Both plans must be PlanFeeEntitySeltaNix, or the click is ignored. The event
                // always goes out first, and tracking follows only if floor data and
                // firstSelectedPayment exist.
                if (pre instanceof PlanFeeEntitySeltaNix && current instanceof PlanFeeEntitySeltaNix) {
                    PlanFeeEntitySeltaNix lastPlan = (PlanFeeEntitySeltaNix) pre;
                    PlanFeeEntitySeltaNix newPlan = (PlanFeeEntitySeltaNix) current;
                    CashierUtils.logDebug(TAG, "payPlanItemView initializePayPlanView payPlanView.setOnItemClickListener");
                    PrePayment payment = mCurrentCashierPayChannelTemplate.payment;
                    Bundle payloads = new Bundle();
                    payloads.putString("seltaNixTransferMap", PrePayEventParamManager.getCheckBTPlanWrapParam(mCurrentCashierPayChannelTemplate.mFloorData, payment, lastPlan, newPlan));
                    PrePayEventManager.sendEvent("cashier_pre_pay_action", "cashier_pre_pay_action_pay_channel_checked", payloads);

                    // 打点处理
                    if (payment != null) {
                        PrePayNormalChannelTemplate t = mCurrentCashierPayChannelTemplate;
                        FloorData mFloorData = t.mFloorData;
                        // This return skips only the tracking; the event above has already been
                        // sent.
                        if (mFloorData == null || mFloorData.firstSelectedPayment == null) {
                            return;
                        }
                        Context context = mContext;
                        PrePayNormalChannelTemplate baseFloorTemplate = mCurrentCashierPayChannelTemplate;

                        if (context != null && baseFloorTemplate != null && pre != null) {
                            Map<String, Object> data = new ParamMap2();
                            data.put("pay_method_code", payment.code);
                            data.put("openstatus", payment.openStatus());

                            if (payment.equals(baseFloorTemplate.mFloorData.firstSelectedPayment)) {
                                data.put("is_first_defalut_pay", "1");
                            } else {
                                data.put("is_first_defalut_pay", "0");
                            }
                            data.put("pay_way_text", payment.getPayWayText());
                            // The period number and flag text are taken from pre, the first
                            // listener argument, not from current.
                            data.put("js_periodization", pre.getPlanNum()); //分期期数
                            data.put("js_baitiao_text", pre.getFlagText()); //分期期数标签

                            data.put("pay_method_channelid", payment.channelId);

                            // 白条分期展开时，上报该分期是否被选中
                            if (PayCodeChecks.isBaitiaoCode(payment.code) && payment.plansExpand) {
                                // Reported only for an expanded Baitiao payment: "1" when
                                // selectedPlan equals pre's plan number, "0" otherwise, including
                                // when selectedPlan is empty.
                                if (!TextUtils.isEmpty(payment.selectedPlan)
                                        && payment.selectedPlan.equals(pre.getPlanNum())) {
                                    data.put("is_select_periodization", "1");
                                } else {
                                    data.put("is_select_periodization", "0");
                                }
                            }
                            FloorData floorData = baseFloorTemplate.mFloorData;
                            if (floorData != null && floorData.prePayEntity != null) {
                                data.put("requireUUID", floorData.prePayEntity.requireUUID);
                                data.put("sessionId", baseFloorTemplate.mFloorData.prePayEntity.sessionId);
                            }
                            CashierMtaUtils.sendSpmClick(context, CashierMtaReporter.createSettleAccountsData(context, "SettleAccounts_Pay_Instalment", JsonUtil.toJson(data), "a0003.b000010.c00000268.instalment"));
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows assetInfo in collectionLimit. Baitiao codes need the payment to be selected, and other
     * codes need only non-empty text. The view is hidden when the row is not visible or the text
     * is missing.
     */
    public void showPayExtraTip() {
        PrePayNormalChannelTemplate mCurrentPayChannelFloorEntity = mCurrentCashierPayChannelTemplate;
        if (mCurrentPayChannelFloorEntity == null) {
            return;
        }
        PrePayment payment = mCurrentPayChannelFloorEntity.payment;
        if (payment == null) {
            return;
        }

        SeltaNixItemVIew mPayChannelView = this.mPayChannelView;

        if (mPayChannelView == null) {
            return;
        }

        boolean isSplitMode = false;
        FloorData floorData = mCurrentPayChannelFloorEntity.mFloorData;
        if (floorData != null && floorData.config != null) {
            isSplitMode = floorData.config.isSplitMode;
        }

        // Only a VISIBLE row is handled. An INVISIBLE or GONE row goes straight to hiding the
        // collection limit.
        if (mPayChannelView.getVisibility() == View.VISIBLE) {
            SeltaNixAgreementInfo extraTip = mCurrentPayChannelFloorEntity.payment.assetInfo;
            boolean isExtraTipShow = extraTip != null && !TextUtils.isEmpty(extraTip.text);
            boolean isTipShow = false;
            if (isExtraTipShow && extraTip.toastModel != null) {
                isTipShow = !TextUtils.isEmpty(extraTip.toastModel.message) && extraTip.toastModel.canDialogShow() || !TextUtils.isEmpty(extraTip.toastModel.url);
            }
            boolean isShowExtraTip = false;

            if (PayCodeChecks.isBaitiaoCode(payment.code)) {
                if (payment.selected && isExtraTipShow) {
                    isShowExtraTip = true;
                }
            } else if (isExtraTipShow) {
                isShowExtraTip = true;
            }
            if (isShowExtraTip) {
                boolean finalIsSplitMode = isSplitMode;
                HighlightClickListener highlightClickListener = new HighlightClickListener() {
                    @Override
                    public void onTextListener(SeltaNixHighLightInfo highLightInfo) {
                        if (highLightInfo != null && !TextUtils.isEmpty(highLightInfo.popupUrl)) {
                            jumpAgreementDialog(
                                    mContext,
                                    highLightInfo.popupTitle,
                                    highLightInfo.popupUrl,
                                    finalIsSplitMode);
                        }
                    }
                };
                AgreementClickCallback agreementClickCallback = new AgreementClickCallback() {
                    @Override
                    public void onTextListener() {
                        dealToastModel(mContext, extraTip.toastModel, finalIsSplitMode);
                    }
                };
                // A missing collectionLimit view returns without hiding anything, since there is
                // no view to act on.
                if (mPayChannelView.collectionLimit == null) {
                    return;
                }
                if (TextUtils.isEmpty(extraTip.text)) {
                    ViewVisibilityUtil.hideView(mPayChannelView.collectionLimit);
                    return;
                }
                ViewVisibilityUtil.showView(mPayChannelView.collectionLimit);
                mPayChannelView.collectionLimit.showContentWithHighlight(extraTip.text, extraTip.highLightList, "", isTipShow, highlightClickListener, agreementClickCallback);
                return;
            }
        }
        // Reached when the row is not visible or the tip is not to be shown, so a tip from an
        // earlier bind is hidden.
        ViewVisibilityUtil.hideView(mPayChannelView.collectionLimit);
    }

    /**
     * Shows attributeSubTitle in bigAmountDesc whenever its text is present, with no selection or
     * code condition, and uses the toast-model result to decide whether the tail is clickable.
     */
    private void showCreditLimitTips() {
        PrePayNormalChannelTemplate mCurrentCashierPayChannelTemplate = this.mCurrentCashierPayChannelTemplate;
        if (mCurrentCashierPayChannelTemplate == null || mCurrentCashierPayChannelTemplate.payment == null) {
            return;
        }

        SeltaNixItemVIew mPayChannelView = this.mPayChannelView;
        if (mPayChannelView == null) {
            return;
        }

        boolean isSplitMode = false;
        FloorData floorData = mCurrentCashierPayChannelTemplate.mFloorData;
        if (floorData != null && floorData.config != null) {
            isSplitMode = floorData.config.isSplitMode;
        }

        // A non-visible row skips to the hide call at the end, the same way as showPayExtraTip.
        if (mPayChannelView.getVisibility() == View.VISIBLE) {
            SeltaNixAgreementInfo tips = mCurrentCashierPayChannelTemplate.payment.attributeSubTitle;
            boolean isTipShow = tips != null && !TextUtils.isEmpty(tips.text);
            boolean isTipTextShow = false;

            if (isTipShow && tips.toastModel != null) {
                isTipTextShow = !TextUtils.isEmpty(tips.toastModel.message) && tips.toastModel.canDialogShow() || !TextUtils.isEmpty(tips.toastModel.url);
            }

            if (isTipShow) {
                boolean finalIsSplitMode = isSplitMode;
                HighlightClickListener highlightClickListener = new HighlightClickListener() {
                    @Override
                    public void onTextListener(SeltaNixHighLightInfo highLightInfo) {
                        if (highLightInfo != null && !TextUtils.isEmpty(highLightInfo.popupUrl)) {
                            jumpAgreementDialog(
                                    mContext,
                                    highLightInfo.popupTitle,
                                    highLightInfo.popupUrl,
                                    finalIsSplitMode);
                        }
                    }
                };
                AgreementClickCallback agreementClickCallback = new AgreementClickCallback() {

                    @Override
                    public void onTextListener() {
                        dealToastModel(mContext, tips.toastModel, finalIsSplitMode);
                    }
                };
                // The spannable view, its container and tipText are all shown, because an earlier
                // hideContent may have hidden them one by one.
                SeltaNixSpannableView bigAmountDescView = mPayChannelView.bigAmountDesc;
                if (bigAmountDescView == null) {
                    return;
                }
                String text = tips.text;
                if (TextUtils.isEmpty(text)) {
                    ViewVisibilityUtil.hideView(bigAmountDescView);
                    return;
                }
                ViewVisibilityUtil.showView(bigAmountDescView);
                ViewVisibilityUtil.showView(bigAmountDescView.container);
                ViewVisibilityUtil.showView(bigAmountDescView.tipText);
                if (isTipTextShow) {
                    text = BabelStartupTasks.concat(text, "");
                }
                List<SeltaNixHighLightInfo> highLightList = tips.highLightList;
                // A non-empty highlight list is rendered as spans with clickable popups. Otherwise
                // the text is shown plain, and only the agreement callback stays active.
                if (highLightList != null && !highLightList.isEmpty()) {
                    if (TextUtils.isEmpty(text)) {
                        bigAmountDescView.hideContent();
                        return;
                    }
                    ViewVisibilityUtil.showView(bigAmountDescView.container);
                    ViewVisibilityUtil.showView(bigAmountDescView.tipText);
                    bigAmountDescView.showSpannable(HighlightSpanBuilder.buildHighlightText(text, highLightList, highlightClickListener), text, isTipTextShow, agreementClickCallback);
                    return;
                }
                bigAmountDescView.showPlainText(text, isTipTextShow, agreementClickCallback);
                return;
            }
        }
        ViewVisibilityUtil.hideView(mPayChannelView.bigAmountDesc);
    }

    /**
     * Shows the bank-card points row from promotionBanner only while the payment is selected and
     * its text is non-empty. The checkbox reflects selected "1", and a tap runs
     * mClickBankCardPointJob.
     */
    private void showBankCard() {
        PrePayNormalChannelTemplate mCurrentCashierPayChannelTemplate = this.mCurrentCashierPayChannelTemplate;
        if (mCurrentCashierPayChannelTemplate == null) {
            return;
        }
        PrePayment mPayment = mCurrentCashierPayChannelTemplate.payment;
        if (mPayment == null) {
            return;
        }
        SeltaNixItemVIew mPayChannelView = this.mPayChannelView;
        if (mPayChannelView == null) {
            return;
        }
        if (mPayChannelView.getVisibility() == View.VISIBLE) {
            SeltaNixAgreementInfo mPayExtraTip = mPayment.promotionBanner;
            boolean isExtraTipShow = mPayExtraTip != null && !TextUtils.isEmpty(mPayExtraTip.text);

            boolean isSplitMode = false;
            FloorData floorData = mCurrentCashierPayChannelTemplate.mFloorData;
            if (floorData != null && floorData.config != null) {
                isSplitMode = floorData.config.isSplitMode;
            }

            // Selection is required here, so unselecting a payment on a later bind hides its
            // points row at the end of the method.
            if (mPayment.selected && isExtraTipShow) {
                boolean finalIsSplitMode = isSplitMode;
                HighlightClickListener highlightClickListener = new HighlightClickListener() {
                    @Override
                    public void onTextListener(SeltaNixHighLightInfo highLightInfo) {
                        if (highLightInfo != null && !TextUtils.isEmpty(highLightInfo.popupUrl)) {
                            jumpAgreementDialog(
                                    mContext,
                                    highLightInfo.popupTitle,
                                    highLightInfo.popupUrl,
                                    finalIsSplitMode);
                        }
                    }
                };
                if (mPayChannelView.pointsContainer != null) {
                    if (TextUtils.isEmpty(mPayExtraTip.text)) {
                        ViewVisibilityUtil.hideView(mPayChannelView.pointsContainer);
                    } else {
                        ViewVisibilityUtil.showView(mPayChannelView.pointsContainer);
                        mPayChannelView.pointsName.showHighlightText(mPayExtraTip.text, mPayExtraTip.highLightList, highlightClickListener);
                    }
                }
                // set选中的状态
                SeltaNixAgreementInfo promotionBanner = mPayment.promotionBanner;
                // Only "1" counts as checked, and a null banner gives unchecked.
                boolean isSelected = TextUtils.equals("1", promotionBanner != null ? promotionBanner.selected : "");

                mPayChannelView.setBankCardPointsCheckBox(isSelected);

                // A new debounced listener is set on every bind; it runs the field job, which
                // reads the current template at click time.
                mPayChannelView.setPointsListener(new DebounceClickListener(1000) {
                    @Override
                    public void doClick(View view) {
                        Runnable job = mClickBankCardPointJob;
                        if (job != null) {
                            job.run();
                        }
                    }
                });
                return;
            }
        }
        ViewVisibilityUtil.hideView(mPayChannelView.pointsContainer);
    }

    /**
     * Shows the digital-coupon row from couponBanner with a highlight text and a switch. The
     * switch tap runs mClickDigitalCouponJob, which sends the toggled state.
     */
    private void showDigitalCurrency() {
        PrePayNormalChannelTemplate mCurrentCashierPayChannelTemplate = this.mCurrentCashierPayChannelTemplate;
        if (mCurrentCashierPayChannelTemplate == null) {
            return;
        }
        PrePayment payment = mCurrentCashierPayChannelTemplate.payment;
        if (payment == null) {
            return;
        }
        SeltaNixItemVIew mPayChannelView = this.mPayChannelView;
        if (mPayChannelView == null) {
            return;
        }
        // Only GONE returns here, unlike the other tip methods that require VISIBLE, so an
        // INVISIBLE row is still bound.
        if (mPayChannelView.getVisibility() == View.GONE) {
            return;
        }
        boolean isSplitMode = false;
        FloorData floorData = mCurrentCashierPayChannelTemplate.mFloorData;
        if (floorData != null && floorData.config != null) {
            isSplitMode = floorData.config.isSplitMode;
        }

        boolean finalIsSplitMode = isSplitMode;
        //高亮文本点击
        HighlightClickListener highlightClickListener = new HighlightClickListener() {
            @Override
            public void onTextListener(SeltaNixHighLightInfo highLightInfo) {
                // A highlight tap opens the rules dialog and also sends a click report with the
                // channel id and name.
                if (highLightInfo != null && !TextUtils.isEmpty(highLightInfo.popupUrl)) {
                    jumpAgreementDialog(
                            mContext,
                            highLightInfo.popupTitle,
                            highLightInfo.popupUrl,
                            finalIsSplitMode);
                    if (getContext() != null) {
                        if (payment == null) {
                            return;
                        }
                        Map<String, Object> data = new ParamMap2();
                        data.put("channel_id", payment.channelId);
                        data.put("channel_name", payment.channelName);

                        CashierMtaUtils.sendSpmClick(getContext(), CashierMtaReporter.createSettleAccountsData(getContext(), "", JsonUtil.toJson(data), "a0003.b000010.c00000268.DCspecify_rules"));
                    }
                }
            }
        };
        // Switch Button 点击
        View.OnClickListener switchClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch tap is passed to EventCollector before the coupon job runs.
                EventCollector.onViewPreClickedStatic(v);
                Runnable clickJob = mClickDigitalCouponJob;

                if (clickJob != null) {
                    clickJob.run();
                }
            }
        };
        SeltaNixAgreementInfo couponBanner = payment.couponBanner;
        if (couponBanner != null && !TextUtils.isEmpty(couponBanner.text)) {
            ViewVisibilityUtil.showView(mPayChannelView.digitalCouponView);
            SeltaNixDigitalCurrencyView digitalCouponView = mPayChannelView.digitalCouponView;
            String text = couponBanner.text;
            // All three subviews must exist; otherwise the whole coupon view is hidden.
            if (digitalCouponView.spannableView != null && digitalCouponView.checkBox != null && digitalCouponView.switchContainer != null) {
                if (TextUtils.isEmpty(text)) {
                    digitalCouponView.setVisibility(View.GONE);
                } else {
                    digitalCouponView.spannableView.showHighlightText(text, couponBanner.highLightList, highlightClickListener);
                    String selected = payment.couponBanner != null ? payment.couponBanner.selected : "";
                    boolean isSelected = TextUtils.equals("1", selected);
                    // Both exposures go out on every bind that shows the banner, with no exposed
                    // flag, so repeated showData calls report them again.
                    Context rulesContext = digitalCouponView.getContext();
                    if (rulesContext != null) {
                        Map<String, Object> data = new ParamMap2();
                        data.put("channel_id", payment.channelId);
                        data.put("channel_name", payment.channelName);
                        CashierMtaUtils.sendSpmExposure(rulesContext, CashierMtaReporter.createSettleAccountsData(rulesContext, "", JsonUtil.toJson(data), "a0003.b000010.c00000268.DCspecify_rules"));
                    }
                    Context switchContext = digitalCouponView.getContext();
                    if (switchContext != null) {
                        Map<String, Object> data = new ParamMap2();
                        data.put("channel_id", payment.channelId);
                        data.put("channel_name", payment.channelName);
                        data.put("is_selected", selected);
                        CashierMtaUtils.sendSpmExposure(switchContext, CashierMtaReporter.createSettleAccountsData(switchContext, "", JsonUtil.toJson(data), "a0003.b000010.c00000268.DCspecify"));
                    }
                    digitalCouponView.checkBox.setChecked(isSelected);
                    // The container click is wrapped in DigitalCurrencyClickListener along with
                    // the view and payment; the raw listener is its inner action.
                    digitalCouponView.switchContainer.setOnClickListener(new DigitalCurrencyClickListener(digitalCouponView, payment, switchClickListener));
                }
            } else {
                digitalCouponView.setVisibility(View.GONE);
            }
        } else {
            ViewVisibilityUtil.hideView(mPayChannelView.digitalCouponView);
        }
    }

    /**
     * Shows the payment's agreement text. For Xxhf, Xjk, Baitiao, Jincai and FastPay codes the
     * payment must be selected, while every other code shows whenever the text is present.
     */
    private void showAgreement(PrePayment payment, Context context) {
        if (mPayAgreementView == null) {
            return;
        }

        // Unlike showHorizontalBar, a null context or payment hides the view rather than leaving
        // it as it was.
        if (context == null || payment == null) {
            ViewVisibilityUtil.hideView(mPayAgreementView);
            return;
        }

        boolean isExtraTipShow = payment.agreementInfo != null && !TextUtils.isEmpty(payment.agreementInfo.text);
        boolean isTipShow = false;

        if (isExtraTipShow && payment.agreementInfo != null && payment.agreementInfo.toastModel != null) {
            isTipShow = !TextUtils.isEmpty(payment.agreementInfo.toastModel.message) && payment.agreementInfo.toastModel.canDialogShow() || !TextUtils.isEmpty(payment.agreementInfo.toastModel.url);
        }

        boolean isShowExtraTip = false;

        if (PayCodeChecks.isXxhfCode(payment.code) || PayCodeChecks.isXjkCode(payment.code) || PayCodeChecks.isBaitiaoCode(payment.code) || PayCodeChecks.isJincaiCode(payment.code) || PayCodeChecks.isFastPayCode(payment.code)) {
            if (payment.selected && isExtraTipShow) {
                isShowExtraTip = true;
            }
        } else if (isExtraTipShow) {
            isShowExtraTip = true;
        }

        // mCurrentCashierPayChannelTemplate is dereferenced without a check, so this must run
        // after showData has stored it.
        boolean isSplitMode = false;
        FloorData floorData = mCurrentCashierPayChannelTemplate.mFloorData;
        if (floorData != null && floorData.config != null) {
            isSplitMode = floorData.config.isSplitMode;
        }

        if (isShowExtraTip) {
            ViewVisibilityUtil.showView(mPayAgreementView);
            boolean finalIsSplitMode = isSplitMode;
            mPayAgreementView.showContentWithHighlight(payment.agreementInfo.text, payment.agreementInfo.highLightList, "", isTipShow, new HighlightClickListener() {
                @Override
                public void onTextListener(SeltaNixHighLightInfo highLightInfo) {

                    if (highLightInfo != null && !TextUtils.isEmpty(highLightInfo.popupUrl)) {
                        jumpAgreementDialog(
                                mContext,
                                highLightInfo.popupTitle,
                                highLightInfo.popupUrl,
                                finalIsSplitMode);
                        CashierMtaReporter.sendPaySponsorText(getContext(), mCurrentCashierPayChannelTemplate, payment);
                    }
                }

            }, new AgreementClickCallback() {
                @Override
                public void onTextListener() {
                    dealToastModel(context, payment.agreementInfo.toastModel, finalIsSplitMode);
                }
            });
        } else {
            // The content is cleared with empty text and null listeners before hiding, so no
            // handler from an earlier payment stays attached.
            mPayAgreementView.showContentWithHighlight("", null, "", false, null, null);
            ViewVisibilityUtil.hideView(mPayAgreementView);
        }
    }

    /**
     * Shows the horizontal bar only for a transfer-pay code that is selected and has non-empty bar
     * text. Tapping it opens the web dialog whose dismissal asks for a refresh.
     */
    private void showHorizontalBar(PrePayment payment, Context context) {
        if (mHorizontalBarView == null) {
            return;
        }
        // A null context or payment returns without hiding, so a bar shown earlier stays visible.
        if (context == null || payment == null) {
            return;
        }

        // 透传支付方式 && horizontalBar有内容，且支付方式被选中，才展示，否则不展示
        if (PayCodeChecks.isTransferPayCode(payment.code) && payment.horizontalBar != null && !TextUtils.isEmpty(payment.horizontalBar.text) && payment.selected) {
            // The listener reads payment.horizontalBar when tapped, so it follows later changes to
            // that field on the same payment.
            ViewVisibilityUtil.showView(mHorizontalBarView);
            OnHorizontalBarLayoutListener layoutListener = new OnHorizontalBarLayoutListener() {
                @Override
                public void onLayoutListener() {
                    if (payment.horizontalBar != null) {
                        jumpWebDialogWithDismiss(mContext, payment.horizontalBar.popupTitle, payment.horizontalBar.popupUrl);
                    }
                }
            };
            HorizontalBar horizontalBar = payment.horizontalBar;
            if (horizontalBar == null) {
                return;
            }
            // Stored on the view so that changeSkin can choose the right background later without
            // the payment.
            mHorizontalBarView.horizontalBar = horizontalBar;
            if (mHorizontalBarView.barBackground == null || mHorizontalBarView.titleText == null || mHorizontalBarView.arrowIcon == null) {
                return;
            }
            mHorizontalBarView.titleText.setText(horizontalBar.text);
            mHorizontalBarView.barBackground.setOnClickListener(new HorizontalBarClickListener(layoutListener));
            // Style "1" uses the "already" background, and any other style uses the default one.
            // Each has a dark-mode variant.
            if (TextUtils.equals("1", mHorizontalBarView.horizontalBar.style)) {
                mHorizontalBarView.barBackground.setBackgroundResource(ThemeUtil.isDarkMode() ? R.drawable.lib_cashier_pre_pay_comtransfer_pay_info_already_bg_dark : R.drawable.lib_cashier_pre_pay_comtransfer_pay_info_already_bg);
            } else {
                mHorizontalBarView.barBackground.setBackgroundResource(ThemeUtil.isDarkMode() ? R.drawable.lib_cashier_pre_pay_comtransfer_pay_info_bg_dark : R.drawable.lib_cashier_pre_pay_comtransfer_pay_info_bg);
            }
            mHorizontalBarView.titleText.setTextColor(ThemeUtil.parseThemeColor(""));
            mHorizontalBarView.arrowIcon.setColorFilter(ThemeUtil.parseThemeColor(""));
        } else {
            ViewVisibilityUtil.hideView(mHorizontalBarView);
        }
    }

    /**
     * Applies theme resources and enabled state to the row and its parts. payment must be
     * non-null. mPayChannelView.digitalCouponView and its spannableView are used without null
     * checks.
     */
    private void changeSkin(PrePayment payment) {
        if (mPayChannelView != null) {
            boolean disable = "3".equals(payment.status);
            mPayChannelView.checkBox.setBackgroundResource(ThemeUtil.isDarkMode() ? R.drawable.lib_cashier_pre_pay_button_i_new_dark : R.drawable.lib_cashier_pre_pay_button_i_new);
            mPayChannelView.pointsCheckBox.setBackgroundResource(ThemeUtil.isDarkMode() ? R.drawable.lib_cashier_pre_pay_button_i_new_dark : R.drawable.lib_cashier_pre_pay_button_i_new);

            // Status "3" makes the row unclickable and disables the checkbox and icon focus, so
            // taps cannot reach mClickJob.
            if (disable) {
                mPayChannelView.rootView.setClickable(false);
                mPayChannelView.checkBox.setEnabled(false);
                mPayChannelView.checkBox.setClickable(false);
                mPayChannelView.listIcon1.setFocusable(false);
                mPayChannelView.listIcon2.setFocusable(false);
            } else {
                mPayChannelView.rootView.setClickable(true);
                mPayChannelView.checkBox.setEnabled(true);
                // The checkbox is not clickable in either branch, so a tap passes to the row and
                // its item click.
                mPayChannelView.checkBox.setClickable(false);
                mPayChannelView.listIcon1.setFocusable(true);
                mPayChannelView.listIcon2.setFocusable(true);
            }

            mPayChannelView.nameText.setTextColor(ThemeUtil.parseThemeColor(""));
            mPayChannelView.moreInfoText.setTextColor(ThemeUtil.parseThemeColor(""));
            mPayChannelView.statusDesc.setTextColor(ThemeUtil.parseThemeColor(""));
            mPayChannelView.slogan.setTextColor(ThemeUtil.parseThemeColor(""));
            mPayChannelView.specialSlogan.setTextColor(ThemeUtil.parseThemeColor(""));
            mPayChannelView.nameDesc.setTextColor(ThemeUtil.parseThemeColor(""));
            mPayChannelView.pointsName.applyTheme();

            SeltaNixDigitalCurrencyView digitalCouponView = mPayChannelView.digitalCouponView;
            digitalCouponView.checkBox.setBackgroundResource(ThemeUtil.isDarkMode() ? R.drawable.lib_cashier_pre_pay_button_i_new_dark : R.drawable.lib_cashier_pre_pay_button_i_new);

            SeltaNixSpannableView spannableView = digitalCouponView.spannableView;
            int textColor = ThemeUtil.parseThemeColor("");
            spannableView.setBackgroundColor(ThemeUtil.parseThemeColor(""));
            TextView contentText = spannableView.tipText;
            if (contentText != null) {
                contentText.setTextColor(textColor);
            }
        }

        // 付款协议换肤
        if (mPayAgreementView != null) {
            // The agreement, plan list and horizontal bar are themed only when they exist. The
            // plan view exists only after a plan list has been shown once.
            mPayAgreementView.applyTheme();
        }

        // 分期列表换肤
        if (mPayPlanView != null) {
            mPayPlanView.applyTheme();
        }
        // 横向文案bar换肤
        if (mHorizontalBarView != null) {
            mHorizontalBarView.setBackgroundColor(ThemeUtil.parseThemeColor(""));
            // The background switch needs horizontalBar to have been stored by showHorizontalBar;
            // before that, only the container color is set.
            if (mHorizontalBarView.barBackground != null && mHorizontalBarView.titleText != null && mHorizontalBarView.arrowIcon != null && mHorizontalBarView.horizontalBar != null) {
                if (TextUtils.equals("1", mHorizontalBarView.horizontalBar.style)) {
                    mHorizontalBarView.barBackground.setBackgroundResource(ThemeUtil.isDarkMode() ? R.drawable.lib_cashier_pre_pay_comtransfer_pay_info_already_bg_dark : R.drawable.lib_cashier_pre_pay_comtransfer_pay_info_already_bg);
                    mHorizontalBarView.titleText.setTextColor(ThemeUtil.parseThemeColor(""));
                    mHorizontalBarView.arrowIcon.setColorFilter(ThemeUtil.parseThemeColor(""));
                } else {
                    mHorizontalBarView.barBackground.setBackgroundResource(ThemeUtil.isDarkMode() ? R.drawable.lib_cashier_pre_pay_comtransfer_pay_info_bg_dark : R.drawable.lib_cashier_pre_pay_comtransfer_pay_info_bg);
                    mHorizontalBarView.titleText.setTextColor(ThemeUtil.parseThemeColor(""));
                    mHorizontalBarView.arrowIcon.setColorFilter(ThemeUtil.parseThemeColor(""));

                }
            }
        }
    }

    /**
     * The first parameter receives needPadding and the second the plan visibility. Flagged plans
     * give 12/8/16/4 dp; a visible plan without flags gives a 6 dp bottom; otherwise the bottom is
     * 8 dp. Left is 12 dp in every case.
     */
    private void updateChannelViewPadding(boolean isPlanVisibility, boolean isSplitMode) {
        if (mPayChannelView == null) {
            return;
        }
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;

        // Each branch sets the padding only when rootView exists, so a missing rootView leaves the
        // old padding.
        if (isPlanVisibility) {
            left = AppHelper.dpToPx(mContext, 12);
            top = AppHelper.dpToPx(mContext, 8);
            right = AppHelper.dpToPx(mContext, 16);
            bottom = AppHelper.dpToPx(mContext, 4);
            if (mPayChannelView.rootView == null) {
                return;
            }
            mPayChannelView.rootView.setPadding(left, top, right, bottom);
        } else {
            // 12dp
            left = AppHelper.dpToPx(mContext, 12);
            if (isSplitMode) {
                top = AppHelper.dpToPx(mContext, 8);
                right = AppHelper.dpToPx(mContext, 16);
                bottom = AppHelper.dpToPx(mContext, 6);
                if (mPayChannelView.rootView == null) {
                    return;
                }
                mPayChannelView.rootView.setPadding(left, top, right, bottom);
            } else {
                top = AppHelper.dpToPx(mContext, 8);
                right = AppHelper.dpToPx(mContext, 16);
                bottom = AppHelper.dpToPx(mContext, 8);
                if (mPayChannelView.rootView == null) {
                    return;
                }
                mPayChannelView.rootView.setPadding(left, top, right, bottom);
            }
        }
    }

    /**
     * 常用商品列表
     *
     * @param payment
     */
    private void setupItemIconList(PrePayment payment) {
        // Handles at most the first two URLs, and a missing or empty URL hides its slot. payment
        // and mPayChannelView must be non-null.
        if (payment.iconList == null || payment.iconList.isEmpty()) {
            mPayChannelView.listIcon1.setVisibility(View.GONE);
            mPayChannelView.listIcon2.setVisibility(View.GONE);
            return;
        }

        int size = payment.iconList.size();

        String firstIcon = payment.iconList.get(0);
        if (!TextUtils.isEmpty(firstIcon)) {
            app.cashier.CashierUtils.showImage(firstIcon, mPayChannelView.listIcon1, true);
        } else {
            mPayChannelView.listIcon1.setVisibility(View.GONE);
        }

        // With a single URL the second icon is hidden, so an icon from an earlier payment cannot
        // linger.
        if (size >= 2) {
            String secondIcon = payment.iconList.get(1);
            if (!TextUtils.isEmpty(secondIcon)) {
                app.cashier.CashierUtils.showImage(secondIcon, mPayChannelView.listIcon2, true);
            } else {
                mPayChannelView.listIcon2.setVisibility(View.GONE);
            }
        } else {
            mPayChannelView.listIcon2.setVisibility(View.GONE);
        }
    }

    /**
     * Registers a one-shot layout listener only while a screen reader is active. Any exception is
     * caught and printed so that showData continues.
     */
    public void onAutoAccessibilityFocus(final PrePayNormalChannelTemplate template) {
        try {
            if (mPayChannelView != null) {
                if (AccessibilityUtil.isScreenReaderActive(mContext)) {
                    mPayChannelView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself first, so it fires once per showData
                            // even though layouts repeat.
                            mPayChannelView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            View view = mPayChannelView;
                            // Only a selected payment moves focus. clickEvent is reset, then
                            // events go out in this order: focus cleared, selected, focused,
                            // accessibility focused.
                            if (view != null && template != null && template.payment.selected) {
                                template.payment.clickEvent = false;
                                view.clearFocus();
                                mPayChannelView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                                mPayChannelView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                                mPayChannelView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                                mPayChannelView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置item外部的背景
     * 支持上下左右圆角动态设置
     *
     * @param green_channel_view_normal
     */
    private void setUpCashierItemRoundCorner(SplitLineType green_channel_view_normal) {

        // Each of the four split-line types chooses a background, and a dark variant is used in
        // dark mode. Any other type leaves the background from an earlier bind.
        if (mRootView != null) {
            if (SplitLineType.NORMAL == green_channel_view_normal) {
                mRootView.setBackgroundColor(ThemeUtil.parseThemeColor(""));
            } else if (SplitLineType.FLOOR_BOTTOM == green_channel_view_normal) {
                mRootView.setBackgroundResource(ThemeUtil.isDarkMode() ? R.drawable.lib_cashier_pre_pay_a_bottom_corner_dark_bg : R.drawable.lib_cashier_pre_pay_a_bottom_corner_bg);
            } else if (SplitLineType.FLOOR_TOP_AND_NORMAL == green_channel_view_normal) {
                mRootView.setBackgroundResource(ThemeUtil.isDarkMode() ? R.drawable.lib_cashier_pre_pay_a_top_corner_dark_bg : R.drawable.lib_cashier_pre_pay_a_top_corner_bg);
            } else if (SplitLineType.FLOOR_TOP_AND_BOTTOM == green_channel_view_normal) {
                mRootView.setBackgroundResource(ThemeUtil.isDarkMode() ? R.drawable.lib_cashier_pre_pay_a_top_bottom_corner_dark_bg : R.drawable.lib_cashier_pre_pay_a_top_bottom_corner_bg);
            }
        }
    }

}
