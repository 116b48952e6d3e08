/*
 * Runs a quick-pay page that starts a payment as soon as it opens, with no layout animation.
 * onCreate copies the order, pay plan and app credentials from the launching Intent into the
 * CashierPayViewModel state, adds flags for installed pay apps and device facts, and signs the
 * order fields. It then registers local-broadcast result receivers, LiveData-style observers and a
 * loading view. Finally it starts payment through the service that matches the channel code, or
 * reports the code as invalid and closes. Results come back three ways: broadcasts,
 * onActivityResult, and pending flags that handlePendingActions acts on when the page resumes. The
 * view model state, the AppSession singleton and PayTaskStackManager carry data across these
 * steps, and onDestroy releases every helper.
 */
package com.jd.lib.cashier.sdk.quickpay.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.aura.config.AuraUpdateConfig2;
import app.aura.config.CashierHelper;
import app.aura.config.MtaBridge;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.config.IConfig;
import com.jd.cashier.app.jdlibcutter.protocol.privacy.IPrivacy;
import com.jd.cashier.app.jdlibcutter.protocol.risk.IRisk;
import com.jd.cashier.app.jdlibcutter.protocol.stackmanager.PayTaskStackManager;
import com.jd.cashier.app.jdlibcutter.protocol.ui.toast.IToast;
import com.jd.lib.cashier.sdk.R;
import com.jd.lib.cashier.sdk.core.activity.AbsCashierActivity;
import com.jd.lib.cashier.sdk.core.utils.CashierJumpUtil;
import com.jd.lib.cashier.sdk.pay.bean.JDPayData;
import com.jd.lib.cashier.sdk.pay.bean.JDPayEvent;
import com.jd.lib.cashier.sdk.pay.bean.monitor.PaymentCodeInvalidExceptionParam;
import com.jd.lib.cashier.sdk.pay.bean.monitor.PrePaymentCodeInvalidExceptionEntity;
import com.jd.lib.cashier.sdk.quickpay.handler.CashierQuickPayResultCommonProxy;
import com.jd.lib.cashier.sdk.quickpay.handler.CashierQuickWxPrePayResultProxy;
import com.jd.lib.cashier.sdk.quickpay.handler.CashierQuickXJKPayResultProxy;
import com.jd.security.tee2.WxAutoPayCallback;
import com.weltetia.app.mall.utils.AuraHelper;

import app.sylanix.CashierUtils;
import app.sylanix.CashierUtils2;
import app.sylanix.PayHelper;
import app.cashier.jump.CashierJumpUtil2;
import app.fido.model.ReportData;
import app.layout.CashierMtaUtils;
import app.pay.result.JDPayService;
import app.pay.result.QuickPayCallBackFunc;
import app.pay.result.QuickPayServiceCallBack;
import app.pay.result.WXPayResultHandler;
import app.sylanix.InteractionModule;
import app.pay.result.WXAutoPayService;
import app.pay.result.WXPayCallback;
import app.quickpay.PageActionObserver;
import app.quickpay.QuickPayForwarder;
import app.quickpay.QuickPayLoadingView;
import app.quickpay.QuickPayPayer;
import app.util.TraceLogger;

import cashier.broadcast.CashierSessionManager;
import cashier.finishlimit.PayChannelChecker;

import pay.model.PayPlanInfo;

import navigation.PageNavigator;
import state.CashierState;
import viewmodel.CashierPayViewModel;
import base.BaseViewModel2;
import http.BaseChannel;
import location.LocationInfoHolder;
import resulthandler.JdAaPayResultHandler;
import resulthandler.JdPayResultHandler;
import resulthandler.PayResultHandlerGroup;
import resulthandler.QuickJdPayResultHandler;
import resulthandler.WxResultHandlerGroup;

import util.ActivityUtil;
import util.AppIdProvider;
import util.AppSession;
import util.JsonUtil;

import param.JdPayParam;
import param.WxAutoPayParam;
import param.WxPayParam;

/**
 * 快捷支付界面
 * 此界面用于引导支付
 */
public class CashierQuickPayActivity extends AbsCashierActivity {
    /**
     * Watches the order repository once onCreate has attached it; it is created only in onCreate
     * and released in onDestroy.
     */
    public QuickPayPayer payStateObserver;
    /**
     * Watches the pay repository and holds the presenter so it can navigate when pay state
     * changes.
     */
    public QuickPayForwarder cashierStateObserver;
    /**
     * Holds the activity that onCreate's channel dispatch reads from; its finishPage closes the
     * page when no payment can be started.
     */
    public PageActionObserver pageActionObserver;
    /**
     * Loading view. It subscribes to this activity before initView receives the window.
     */
    public QuickPayLoadingView cashierViewController;
    /**
     * Set only when the order is not pre-pay. It groups the Wx pay proxy, the quick JD pay handler
     * read by the first onActivityResult block, and the common failure proxy.
     */
    public WxResultHandlerGroup wxResultHandler;
    /**
     * Set only when the order is pre-pay, so after onCreate exactly one of this and
     * wxResultHandler is non-null. It groups the receivers and handlers that onActivityResult and
     * handlePendingActions read.
     */
    public PayResultHandlerGroup payResultHandler;
    /**
     * Toggle that lets handlePendingActions skip the second of two back-to-back resume callbacks.
     */
    public boolean isDealedOnTopResumedActivityChanged;

    @Override
    public final int createLayout() {
        return R.layout.lib_cashier_sdk_quick_pay_layout;
    }

    /**
     * getPresenter results are cast to CashierJumpUtil2 throughout, so this must keep returning
     * that type.
     */
    @Override
    public final CashierJumpUtil2 createPresenter() {
        return new CashierJumpUtil2();
    }

    /**
     * ViewModelProvider returns one instance per owner. So getViewModel and every new
     * ViewModelProvider(activity).get(CashierPayViewModel.class) below read and write the same
     * state object.
     */
    @Override
    public final BaseViewModel2 createViewModel() {
        return new ViewModelProvider(this).get(CashierPayViewModel.class);
    }

    @Override
    public final void overridePendingTransition(int enterAnim, int exitAnim) {
        // Ignores the requested animations and always passes 0, 0, so opening and closing this
        // page never animates.
        super.overridePendingTransition(0, 0);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // The base class runs first, which is where getViewModel and getPresenter get their
        // instances from the create methods above.
        super.onCreate(savedInstanceState);
        // Registers this page so the later removeCashierQuickPayTask and removeAllCashierTask
        // calls can close it as part of the cashier stack.
        PayTaskStackManager.addCashierQuickPay(this);
        CashierPayViewModel viewModel = (CashierPayViewModel) getViewModel();
        // Every has* flag below is stored as the string "1" or "0", not a boolean.
        viewModel.getState().clientAppId = AppIdProvider.getAppId(this);
        viewModel.getState().hasAliPay = AuraUpdateConfig2.isAliPayInstalled(this) ? "1" : "0";
        viewModel.getState().hasOctopusApp = InteractionModule.isOctopusAppInstalled(this) ? "1" : "0";

        boolean unionPayInstalled;
        // Any Throwable from the privacy check, not only an Exception, is reported and counted as
        // not installed. A missing privacy provider also gives "0".
        try {
            IPrivacy privacy = DependInitializer.getPrivacy();
            if (privacy != null) {
                unionPayInstalled = privacy.isPackageInstalled(this, "com.unionpay");
            } else {
                unionPayInstalled = false;
            }
        } catch (Throwable e) {
            TraceLogger.reportException("InitPaySdkFunction", "InitPaySdkNorException",
                    "UnionPayUtil.isWalletInstalled()", e.getMessage());
            unionPayInstalled = false;
        }
        viewModel.getState().hasUnionPay = unionPayInstalled ? "1" : "0";
        viewModel.getState().hasCyberApp = CashierUtils.isCyberAppInstalled(this) ? "1" : "0";
        // This flag is always "0".
        viewModel.getState().hasOtherPayApp = "0";
        viewModel.getState().hasPayMe = CashierMtaUtils.isPayMeInstalled(this) ? "1" : "0";
        // The inner catch logs and falls back to false when the NFC check fails. The outer catch
        // covers a failure while storing the flag, and it also stores "0".
        try {
            boolean nfcAvailable;
            try {
                IPrivacy privacy = DependInitializer.getPrivacy();
                nfcAvailable = privacy != null && privacy.isNFCAvailable(this);
            } catch (Exception e) {
                MtaBridge.logError("a", e.getMessage());
                nfcAvailable = false;
            }
            viewModel.getState().supportNfc = nfcAvailable ? "1" : "0";
        } catch (Exception e) {
            viewModel.getState().supportNfc = "0";
        }

        String jdPaySdkVersion = PayHelper.getJdPaySdkVersion(this);
        // Stores the SDK version in the AppSession singleton so code outside this page can read
        // it.
        AppSession.getInstance().setJdPaySdkVersion(jdPaySdkVersion);
        // 生成获取信息的token
        try {
            // Starts generating a risk token asynchronously. The QuickPayCallBackFunc receives the
            // result, a null risk provider skips this, and a failure is only printed so page setup
            // continues.
            IRisk risk = DependInitializer.getRisk();
            if (risk != null) {
                risk.genRiskToken(new QuickPayCallBackFunc(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 获取传参
        CashierPayViewModel viewModel2 = (CashierPayViewModel) getViewModel();
        Intent intent = getIntent();
        if (intent != null) {
            intent.getStringExtra("jumpApp");
            viewModel2.getState().changeTag = intent.getStringExtra("changetag");
            viewModel2.getState().requireUUID = intent.getStringExtra("requireUUID");
            intent.getStringExtra("prizeId");
            intent.getStringExtra("uniqueChannelId");
            intent.getStringExtra("channelType");
            intent.getStringExtra("payMarketingUUID");
            viewModel2.getState().fromActivity = intent.getStringExtra("fromActivity");


            // A missing or empty appId extra falls back to the SDK config's pay app ID, and to ""
            // when no config exists. For example, with no extra and config ID "X", state.appId
            // becomes "X". The value is also used in the sign below.
            String mAppId = intent.getStringExtra("appId");
            if (TextUtils.isEmpty(mAppId)) {
                IConfig sdkConfig = DependInitializer.getSdkConfig();
                if (sdkConfig != null) {
                    mAppId = sdkConfig.getPayAppID();
                } else {
                    mAppId = "";
                }
            }
            viewModel2.getState().appId = mAppId;

            // appKey uses the same fallback as appId. It is never stored beyond state.appKey and
            // the sign input.
            String appKey = intent.getStringExtra("appKey");
            if (TextUtils.isEmpty(appKey)) {
                IConfig sdkConfig = DependInitializer.getSdkConfig();
                if (sdkConfig != null) {
                    appKey = sdkConfig.getPayAppKey();
                } else {
                    appKey = "";
                }
            }
            viewModel2.getState().appKey = appKey;
            viewModel2.getState().sceneFlag = intent.getStringExtra("sceneFlag");
            viewModel2.getState().autoPayFlag = intent.getStringExtra("autoPayFlag");
            viewModel2.getState().needOpenAutoPay = intent.getStringExtra("needOpenAutoPay");
            viewModel2.getState().canUsePaymentAcc = intent.getStringExtra("canUsePaymentAcc");
            viewModel2.getState().baiTiaoNum = intent.getStringExtra("baiTiaoNum");
            viewModel2.getState().businessTag = intent.getStringExtra("businessTag");
            viewModel2.getState().submitOrderExtFlag = intent.getStringExtra("submitOrderExtFlag");
            viewModel2.getState().isGoodsDetailBaiTiaoFlag = intent.getStringExtra("isGoodsDetailBaiTiaoFlag");
            viewModel2.getState().extParam = intent.getStringExtra("extParam");
            viewModel2.getState().optimalPlanFeeFlag = intent.getStringExtra("optimalPlanFeeFlag");
            viewModel2.getState().mxSplitPlan = intent.getStringExtra("mxSplitPlan");

            viewModel2.getState().sessionTransInfo = intent.getStringExtra("sessionTransInfo");
            viewModel2.getState().channelTransInfo = intent.getStringExtra("channelTransInfo");
            viewModel2.getState().planTransInfo = intent.getStringExtra("planTransInfo");
            viewModel2.getState().backData = intent.getStringExtra("backData");
            viewModel2.getState().channelStatus = intent.getStringExtra("channelStatus");

            viewModel2.getState().tdVerifyData = intent.getStringExtra("tdVerifyData");
            viewModel2.getState().verifyType = intent.getStringExtra("verifyType");

            viewModel2.getState().hasHuaweiPay = intent.getStringExtra("hasHuaweiPay");
            viewModel2.getState().hasAndroidPay = intent.getStringExtra("hasAndroidPay");
            viewModel2.getState().sessionId = intent.getStringExtra("sessionId");

            // Clears the session-wide scene flag first, so a value left by an earlier page cannot
            // leak into this one. It is then replaced under the AppSession lock only when this
            // Intent carries a non-empty sceneFlag.
            AppSession.getInstance().sceneFlag = "";
            if (!TextUtils.isEmpty(viewModel2.getState().sceneFlag)) {
                AppSession appSession = AppSession.getInstance();
                String sceneFlag = viewModel2.getState().sceneFlag;
                synchronized (appSession) {
                    appSession.sceneFlag = sceneFlag;
                }
            }
            // These four fields are assigned only when the extra exists, so an absent extra leaves
            // the state's current value in place instead of overwriting it.
            if (intent.hasExtra("orderIdList")) {
                viewModel2.getState().orderIdList = intent.getStringExtra("orderIdList");
            }
            if (intent.hasExtra("combinedOrderId")) {
                viewModel2.getState().combinedOrderId = intent.getStringExtra("combinedOrderId");
            }
            if (intent.hasExtra("leftButtonType")) {
                viewModel2.getState().leftButtonType = intent.getStringExtra("leftButtonType");
            }
            if (intent.hasExtra("clickLeftButton")) {
                viewModel2.getState().clickLeftButton = intent.getStringExtra("clickLeftButton");
            }

            intent.getStringExtra("subChannelCode");
            viewModel2.getState().orderId = intent.getStringExtra("orderId");
            viewModel2.getState().orderType = intent.getStringExtra("orderType");
            // The single orderPrice extra fills both orderAmount, which is checked and signed
            // below, and orderPrice, which is sent in the invalid-code report.
            viewModel2.getState().orderAmount = intent.getStringExtra("orderPrice");
            viewModel2.getState().orderPrice = intent.getStringExtra("orderPrice");
            viewModel2.getState().orderTypeCode = intent.getStringExtra("orderTypeCode");
            viewModel2.getState().backUrl = intent.getStringExtra("back_url");
            viewModel2.getState().channelCode = intent.getStringExtra("channelCode");
            viewModel2.getState().paySourceId = intent.getStringExtra("paySourceId");

            // Collects channel identity: value holds the channelId extra, tag holds channelCode,
            // and extra holds jdPayChannel.
            viewModel2.getState().channelInfo = new ReportData();
            viewModel2.getState().channelInfo.value = intent.getStringExtra("channelId");
            viewModel2.getState().channelInfo.tag = intent.getStringExtra("channelCode");
            viewModel2.getState().channelInfo.extra = intent.getStringExtra("jdPayChannel");

            // realPlan and repaymentType start as "" and are then assigned from the extras below.
            // The pay services read this plan info when building their parameters.
            PayPlanInfo payPlanInfo = new PayPlanInfo();
            payPlanInfo.realPlan = "";
            payPlanInfo.repaymentType = "";
            viewModel2.getState().payPlanInfo = payPlanInfo;
            viewModel2.getState().payPlanInfo.channelId = intent.getStringExtra("channelId");
            viewModel2.getState().payPlanInfo.channelType = intent.getStringExtra("channelType");
            viewModel2.getState().payPlanInfo.jdPayChannel = intent.getStringExtra("jdPayChannel");
            viewModel2.getState().payPlanInfo.requireUUID = intent.getStringExtra("requireUUID");
            viewModel2.getState().payPlanInfo.prePaySource = intent.getStringExtra("prePaySource");
            viewModel2.getState().payPlanInfo.payToken = intent.getStringExtra("payToken");
            viewModel2.getState().payPlanInfo.couponToken = intent.getStringExtra("couponToken");
            viewModel2.getState().payPlanInfo.backMessage = intent.getStringExtra("backMessage");

            viewModel2.getState().payPlanInfo.planId = intent.getStringExtra("planId");
            viewModel2.getState().payPlanInfo.planInfo = intent.getStringExtra("planInfo");
            viewModel2.getState().payPlanInfo.realPlan = intent.getStringExtra("realPlan");
            viewModel2.getState().payPlanInfo.repaymentType = intent.getStringExtra("repaymentType");
            viewModel2.getState().payPlanInfo.couponId = intent.getStringExtra("couponId");
            viewModel2.getState().payPlanInfo.activityId = intent.getStringExtra("activityId");
            viewModel2.getState().payPlanInfo.payMarketingUUID = intent.getStringExtra("payMarketingUUID");
            // payId goes to the session singleton, not to the view model state.
            AppSession.getInstance().setPayId(intent.getStringExtra("payId"));
            try {
                // Each risk value falls back to "" when no risk provider is configured.
                IRisk risk = DependInitializer.getRisk();
                viewModel2.getState().aid = risk != null ? risk.getAId() : "";
                IRisk risk1 = DependInitializer.getRisk();
                viewModel2.getState().localIpAddress = risk1 != null ? risk1.getLocalIpAddress() : "";
                IRisk risk2 = DependInitializer.getRisk();
                viewModel2.getState().packageId = risk2 != null ? risk2.getPackageId() : "";
                viewModel2.getState().latitude = LocationInfoHolder.getInstance().getLatitude();
                viewModel2.getState().longitude = LocationInfoHolder.getInstance().getLongitude();

                // Joins appId, orderId, orderType, orderAmount and appKey with semicolons before
                // hashing. For example, "A", "100", "0", "9.90" and "K" give "A;100;0;9.90;K". A
                // null field joins as the text "null", per Java string concatenation. Any
                // exception in this block is only logged, leaving sign unset.
                String signData = mAppId + ";" +
                        viewModel2.getState().orderId + ";"
                        + viewModel2.getState().orderType + ";"
                        + viewModel2.getState().orderAmount + ";"
                        + appKey;
                viewModel2.getState().sign = CashierMtaUtils.md5Upper(signData);
            } catch (Exception e) {
                MtaBridge.logDebug("a", e.getMessage());
            }

            // 判断订单是否失效
            CashierPayViewModel viewModel3 = (CashierPayViewModel) getViewModel();
            // orderId, channelCode, orderType, orderAmount and paySourceId must all be non-empty.
            // If any is empty, the page opens the full cashier (unless the channel is MYSS), shows
            // the invalid-data toast and finishes.
            if (TextUtils.isEmpty(viewModel3.getState().orderId)
                    || TextUtils.isEmpty(viewModel3.getState().channelCode)
                    || TextUtils.isEmpty(viewModel3.getState().orderType)
                    || TextUtils.isEmpty(viewModel3.getState().orderAmount)
                    || TextUtils.isEmpty(viewModel3.getState().paySourceId)) {
                // 收银台数据缺失
                cancelPayFlow();
                int stringId = R.string.JDBC_pay_invalid_data;
                IToast toast = DependInitializer.getToast();
                if (toast != null) {
                    toast.showToast(this, stringId);
                }
                // finish only queues the close. The rest of onCreate still runs with whatever
                // state was filled so far.
                finish();
            }
        } else {
            // With no Intent there is no order at all, so the init-exception toast is shown before
            // cancelling and finishing.
            int stringId = R.string.JDBC_pay_init_exception;
            IToast toast = DependInitializer.getToast();
            if (toast != null) {
                toast.showToast(this, stringId);
            }
            cancelPayFlow();
            finish();
        }
        // The pre-pay branch builds PayResultHandlerGroup and the other branch builds
        // WxResultHandlerGroup. Both register their receivers before the payment below starts, so
        // no result broadcast arrives without a listener.
        if (((CashierPayViewModel) getViewModel()).getState().isPrePay()) {
            String orderId = ((CashierPayViewModel) getViewModel()).getState().orderId;
            String channelCode = ((CashierPayViewModel) getViewModel()).getState().channelCode;
            PayResultHandlerGroup payResultHandlerGroup = new PayResultHandlerGroup();
            payResultHandlerGroup.activity = this;
            // For pre-pay Wx channels, the proxy also listens for the two auto-pay actions, which
            // the non-pre-pay Wx proxy further down does not register.
            if (PayChannelChecker.isAllWxPay(channelCode)) {
                CashierQuickPayActivity activity = payResultHandlerGroup.activity;
                CashierQuickWxPrePayResultProxy proxy = new CashierQuickWxPrePayResultProxy();
                proxy.activity = activity;
                // The active flag records that the receiver is registered, so registration happens
                // once per proxy.
                if (!proxy.active) {
                    proxy.active = true;
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.jd.wxPay.invalid.action");
                    filter.addAction("com.jd.wxPayResult");
                    filter.addAction("com.jd.pre.pay.wx.auto.pay.suc.action");
                    filter.addAction("com.jd.wx.auto.pay.degrade.action");
                    LocalBroadcastManager.getInstance(proxy.activity.getApplicationContext()).registerReceiver(proxy, filter);
                }
                payResultHandlerGroup.wxPrePayResultProxy = proxy;
            } else {
                //不是微信支付的话，设置jd支付回调
                CashierQuickPayActivity activity = payResultHandlerGroup.activity;
                // Pre-pay orders on other channels get two handlers: one for JD pay results
                // (request code 10) and one for AA results (request code 4096), both read by
                // onActivityResult.
                JdPayResultHandler jdPayResultHandler = new JdPayResultHandler();
                jdPayResultHandler.activity = activity;
                payResultHandlerGroup.jdPayResultHandler = jdPayResultHandler;
                JdAaPayResultHandler jdAaPayResultHandler = new JdAaPayResultHandler();
                jdAaPayResultHandler.activity = activity;
                payResultHandlerGroup.jdAaPayResultHandler = jdAaPayResultHandler;
                CashierQuickPayActivity groupActivity = payResultHandlerGroup.activity;
                // The XJK proxy is keyed to this order and records the status it receives in its
                // status fields. handlePendingActions reads and clears those fields when the page
                // resumes.
                CashierQuickXJKPayResultProxy proxy = new CashierQuickXJKPayResultProxy();
                proxy.activity = groupActivity;
                proxy.orderId = orderId;
                if (!proxy.active) {
                    proxy.active = true;
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.jd.xjk.pay.result");
                    LocalBroadcastManager.getInstance(proxy.activity.getApplicationContext()).registerReceiver(proxy, filter);
                }
                payResultHandlerGroup.xjkPayResultProxy = proxy;
            }
            CashierQuickPayActivity activity = payResultHandlerGroup.activity;
            // Both branches also listen for the pay-API failure and SDK-start-blocked actions
            // through the common proxy.
            CashierQuickPayResultCommonProxy commonProxy = new CashierQuickPayResultCommonProxy();
            commonProxy.activity = activity;
            if (!commonProxy.active) {
                commonProxy.active = true;
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.jd.query.pay.api.fail.action");
                filter.addAction("block_start_sdk_action");
                LocalBroadcastManager.getInstance(commonProxy.activity.getApplicationContext()).registerReceiver(commonProxy, filter);
            }
            payResultHandlerGroup.commonResultProxy = commonProxy;
            // Published only after every handler is built, so onActivityResult and
            // handlePendingActions never see a partly filled group.
            payResultHandler = payResultHandlerGroup;
        } else {
            //设置微信支付回调
            WxResultHandlerGroup wxResultHandlerGroup = new WxResultHandlerGroup();
            // Outside pre-pay, the Wx proxy listens only for the invalid and result actions.
            CashierQuickWxPrePayResultProxy proxy = new CashierQuickWxPrePayResultProxy();
            proxy.activity = this;
            if (!proxy.active) {
                proxy.active = true;
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.jd.wxPay.invalid.action");
                filter.addAction("com.jd.wxPayResult");
                LocalBroadcastManager.getInstance(proxy.activity.getApplicationContext()).registerReceiver(proxy, filter);
            }
            wxResultHandlerGroup.wxPayResultProxy = proxy;
            // QuickJdPayResultHandler here, not JdPayResultHandler, is what the first
            // onActivityResult block uses.
            QuickJdPayResultHandler jdPayResultHandler = new QuickJdPayResultHandler();
            jdPayResultHandler.activity = this;
            wxResultHandlerGroup.jdPayResultHandler = jdPayResultHandler;
            // The pay failures (a failed pay request, a pay SDK that could not start) end here as in pre-pay.
            CashierQuickPayResultCommonProxy commonProxy = new CashierQuickPayResultCommonProxy();
            commonProxy.activity = this;
            // Set directly because this proxy is fresh and is registered immediately below.
            commonProxy.active = true;
            IntentFilter commonFilter = new IntentFilter("com.jd.query.pay.api.fail.action");
            commonFilter.addAction("block_start_sdk_action");
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(commonProxy, commonFilter);
            wxResultHandlerGroup.commonResultProxy = commonProxy;
            wxResultHandler = wxResultHandlerGroup;
        }
        // The payer observes the order repository and the forwarder observes the pay repository,
        // with this activity as lifecycle owner. Both are skipped when ActivityUtil reports the
        // page as not alive, for example after the finish above.
        QuickPayPayer payPayer = new QuickPayPayer();
        payPayer.activity = this;
        payStateObserver = payPayer;
        if (ActivityUtil.isAlive(this)) {
            new ViewModelProvider(this).get(CashierPayViewModel.class).getOrderRepository().observe(this, payPayer);
        }

        CashierJumpUtil2 presenter = (CashierJumpUtil2) getPresenter();
        QuickPayForwarder forwarder = new QuickPayForwarder();
        forwarder.activity = this;
        forwarder.jumpUtil = presenter;
        cashierStateObserver = forwarder;
        if (ActivityUtil.isAlive(this)) {
            new ViewModelProvider(this).get(CashierPayViewModel.class).getPayRepository().observe(this, forwarder);
        }

        PageActionObserver pageObserver = new PageActionObserver();
        pageObserver.activity = this;
        pageActionObserver = pageObserver;

        // subscribe runs before initView, so the view controller is attached to this activity
        // before it binds to the window.
        QuickPayLoadingView loadingView = new QuickPayLoadingView();
        loadingView.activity = this;
        cashierViewController = loadingView;
        loadingView.subscribe(this);
        cashierViewController.initView(getWindow());

        // 按支付渠道发起支付
        PageActionObserver observer = pageActionObserver;
        if (observer != null) {
            if (ActivityUtil.isAlive(observer.activity)) {
                CashierPayViewModel actionViewModel =
                        new ViewModelProvider(observer.activity).get(CashierPayViewModel.class);
                String payChannelCode = actionViewModel.getState().channelCode;
                if (!TextUtils.isEmpty(payChannelCode)) {
                    // Cleared before payment starts so the resume that follows does not act on
                    // this flag.
                    actionViewModel.getState().needResumeCheck = false;
                    if (PayChannelChecker.isAllWxPay(payChannelCode)) {
                        // autoPayFlag "1" selects the auto-pay service, and any other value uses
                        // the regular Wx pay. If the navigator has no state, nothing is started
                        // but the method still returns and the page stays open.
                        if (TextUtils.equals("1", actionViewModel.getState().autoPayFlag)) {
                            PageNavigator navigator = actionViewModel.getNavigator();
                            CashierQuickPayActivity activity = observer.activity;
                            CashierState state = (CashierState) navigator.state;
                            if (state != null) {
                                BaseChannel wxAutoPayService = new WXAutoPayService();
                                WxAutoPayParam param = new WxAutoPayParam();
                                param.setActivity(activity);
                                param.backUrl = state.backUrl;
                                param.sdkToken = state.sdkToken;
                                param.channelCode = state.channelCode;
                                navigator.fillBaseParam(param);
                                navigator.fillDeviceParam(param);
                                navigator.fillExtParam(param);
                                wxAutoPayService.callback = new WxAutoPayCallback(wxAutoPayService, param);
                                wxAutoPayService.pay(param);
                            }
                            return;
                        }
                        PageNavigator navigator = actionViewModel.getNavigator();
                        CashierQuickPayActivity activity = observer.activity;
                        CashierState state = (CashierState) navigator.state;
                        if (state != null) {
                            WXPayResultHandler wxPayService = new WXPayResultHandler();
                            WxPayParam param = new WxPayParam();
                            param.setActivity(activity);
                            param.returnUrl = state.backUrl;
                            param.sdkToken = state.sdkToken;
                            param.channelCode = state.channelCode;
                            // needOpenAutoPay is copied only when it equals "1"; any other value
                            // leaves the parameter's own default.
                            if (TextUtils.equals("1", state.needOpenAutoPay)) {
                                param.needOpenAutoPay = state.needOpenAutoPay;
                            }
                            navigator.fillBaseParam(param);
                            navigator.fillDeviceParam(param);
                            navigator.fillExtParam(param);
                            wxPayService.callback = new WXPayCallback(wxPayService, param);
                            wxPayService.pay(param);
                        }
                        return;
                    }
                    // The payment-account pre-pay path needs both canUsePaymentAcc "1" and a
                    // pre-pay order. A page that is no longer alive is closed instead of paying.
                    if (TextUtils.equals("1", actionViewModel.getState().canUsePaymentAcc)
                            && actionViewModel.getState().isPrePay()) {
                        if (!ActivityUtil.isAlive(observer.activity)) {
                            observer.finishPage();
                            return;
                        }
                        // optimalPlanFeeFlag "1" hands the order to the full cashier instead of
                        // paying from this page.
                        if (TextUtils.equals(actionViewModel.getState().optimalPlanFeeFlag, "1")) {
                            ((CashierJumpUtil2) observer.activity.getPresenter()).jumpToCashier(observer.activity);
                            return;
                        }
                        PageNavigator navigator = actionViewModel.getNavigator();
                        CashierQuickPayActivity activity = observer.activity;
                        CashierState state = (CashierState) navigator.state;
                        if (state != null) {
                            // Pre-pay payment carries the verification data plus a subset of plan
                            // fields, and fills base, device and extension parameters.
                            JDPayService prePayService = new JDPayService();
                            JdPayParam param = new JdPayParam();
                            param.setActivity(activity);
                            param.sdkToken = state.sdkToken;
                            param.backUrl = state.backUrl;
                            param.tdVerifyData = state.tdVerifyData;
                            param.verifyType = state.verifyType;
                            param.channelCode = state.channelCode;
                            PayPlanInfo planInfo = state.payPlanInfo;
                            if (planInfo != null) {
                                param.backMessage = planInfo.backMessage;
                                param.channelId = planInfo.channelId;
                                param.jdPayChannel = planInfo.jdPayChannel;
                                param.planId = planInfo.planId;
                                param.realPlan = planInfo.realPlan;
                                param.repaymentType = planInfo.repaymentType;
                                param.prePaySource = planInfo.prePaySource;
                                param.channelType = planInfo.channelType;
                            }
                            navigator.fillBaseParam(param);
                            navigator.fillDeviceParam(param);
                            navigator.fillExtParam(param);
                            prePayService.callback = new QuickPayServiceCallBack(prePayService, param);
                            prePayService.pay(param);
                        }
                        return;
                    }
                    // Direct JD Pay SDK payment sends the risk fields gathered in onCreate and
                    // reads location again at send time. It copies the whole plan and fills only
                    // the base parameters.
                    if (PayChannelChecker.isJDPaySDK(payChannelCode)) {
                        PageNavigator navigator = actionViewModel.getNavigator();
                        CashierQuickPayActivity activity = observer.activity;
                        CashierState state = (CashierState) navigator.state;
                        if (state != null) {
                            JDPayService jdPayService = new JDPayService();
                            JdPayParam param = new JdPayParam();
                            param.setActivity(activity);
                            param.fk_aid = state.aid;
                            param.backUrl = state.backUrl;
                            param.fk_appId = state.packageId;
                            param.fk_traceIp = state.localIpAddress;
                            param.channelCode = state.channelCode;
                            param.fk_terminalType = state.terminalType;
                            param.fk_latitude = LocationInfoHolder.getInstance().getLatitude();
                            param.fk_longtitude = LocationInfoHolder.getInstance().getLongitude();
                            PayPlanInfo planInfo = state.payPlanInfo;
                            if (planInfo != null) {
                                param.payToken = planInfo.payToken;
                                param.couponToken = planInfo.couponToken;
                                param.channelId = planInfo.channelId;
                                param.jdPayChannel = planInfo.jdPayChannel;
                                param.channelType = planInfo.channelType;
                                param.requireUUID = planInfo.requireUUID;
                                param.activityId = planInfo.activityId;
                                param.couponId = planInfo.couponId;
                                param.planId = planInfo.planId;
                                param.planInfo = planInfo.planInfo;
                                param.realPlan = planInfo.realPlan;
                                param.repaymentType = planInfo.repaymentType;
                                param.prePaySource = planInfo.prePaySource;
                                param.payMarketingUUID = planInfo.payMarketingUUID;
                            }
                            navigator.fillBaseParam(param);
                            jdPayService.callback = new QuickPayServiceCallBack(jdPayService, param);
                            jdPayService.pay(param);
                        }
                        return;
                    }
                    // Fallback for a non-empty channel code that matches no branch above: when the
                    // page is alive, it reports the order as an invalid payment code with an empty
                    // channel name, then closes the page.
                    CashierQuickPayActivity activity = observer.activity;
                    CashierState state = actionViewModel.getState();
                    if (ActivityUtil.isAlive(activity)) {
                        PaymentCodeInvalidExceptionParam param = new PaymentCodeInvalidExceptionParam();
                        PrePaymentCodeInvalidExceptionEntity entity = new PrePaymentCodeInvalidExceptionEntity();
                        if (state != null) {
                            param.appId = state.appId;
                            param.orderId = state.orderId;
                            param.orderType = state.orderType;
                            param.orderPrice = state.orderPrice;
                            param.paySourceId = state.paySourceId;
                            param.orderTypeCode = state.orderTypeCode;
                            param.combinedOrderId = state.combinedOrderId;
                            param.groupOrders = state.getGroupOrders();
                            param.sceneFlag = state.sceneFlag;
                        }
                        if (state != null) {
                            param.channelName = "";
                            param.channelCode = state.channelCode;
                        }
                        TraceLogger.reportInvalidPaymentCode(activity, param, entity, "", "12_0");
                    }
                }
            }
            observer.finishPage();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Pending flags set while another screen was on top are handled here. The javadoc below
        // explains how a double call is avoided.
        handlePendingActions();
    }

    @Override
    public final void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        super.onTopResumedActivityChanged(isTopResumedActivity);
        // Only gaining top-resumed status triggers the work; losing it does nothing.
        if (isTopResumedActivity) {
            handlePendingActions();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        ((CashierPayViewModel) getViewModel()).getState().getClass();
    }

    /**
     * Runs from both onResume and onTopResumedActivityChanged(true), which can both fire for one
     * return to this page. isDealedOnTopResumedActivityChanged alternates so only the first of a
     * pair does the work. For example, onResume flips it from false to true and acts, then
     * onTopResumedActivityChanged flips it back to false and returns. When no pending flag is set,
     * the method resets the toggle to false and returns.
     */
    public final void handlePendingActions() {
        CashierPayViewModel viewModel = (CashierPayViewModel) getViewModel();
        // No pending work means there is nothing to skip either, so the toggle is reset to keep
        // the next real resume from being ignored.
        if (!viewModel.getState().needJumpCashier && !viewModel.getState().needQueryPayResult
                && !viewModel.getState().needResumeCheck) {
            isDealedOnTopResumedActivityChanged = false;
            return;
        }
        if (isDealedOnTopResumedActivityChanged) {
            isDealedOnTopResumedActivityChanged = false;
            return;
        }
        isDealedOnTopResumedActivityChanged = true;
        // needJumpCashier hands off to the full cashier and finishes. The checks below still run
        // in the same call.
        if (viewModel.getState().needJumpCashier) {
            CashierJumpUtil2 cashierQuickPayPresenter = (CashierJumpUtil2) getPresenter();
            cashierQuickPayPresenter.jumpToCashier(this);
            viewModel.getState().needJumpCashier = false;
            finish();
        }
        if (viewModel.getState().needQueryPayResult) {
            // Queries the pay result, passing "1" as the navigator's second argument, and clears
            // the flag so the next resume does not query again.
            viewModel.getNavigator().queryPayResult(this, "1");
            viewModel.getState().needQueryPayResult = false;
        }
        PayResultHandlerGroup jdPayResultHandler = payResultHandler;
        if (jdPayResultHandler != null) {
            // Only the pre-pay group has an XJK proxy, so non-pre-pay pages stop here.
            CashierQuickXJKPayResultProxy proxy = jdPayResultHandler.xjkPayResultProxy;
            if (proxy != null) {
                // The status fields are checked in a fixed order. Success queries the result with
                // "2". Processing or failed is cleared and then checkXjkPayResult runs. Final
                // opens the result page, clears the cashier stack and returns without checking.
                // For example, when processingStatus and failedStatus are both set, only
                // processingStatus is cleared on this resume. With all fields empty,
                // checkXjkPayResult runs directly.
                if (!TextUtils.isEmpty(proxy.successStatus)) {
                    proxy.successStatus = "";
                    if (ActivityUtil.isAlive(proxy.activity)) {
                        new ViewModelProvider(proxy.activity).get(CashierPayViewModel.class)
                                .getNavigator().queryPayResult(proxy.activity, "2");
                    }
                } else {
                    if (!TextUtils.isEmpty(proxy.processingStatus)) {
                        proxy.processingStatus = "";
                    } else if (!TextUtils.isEmpty(proxy.failedStatus)) {
                        proxy.failedStatus = "";
                    } else if (!TextUtils.isEmpty(proxy.finalStatus)) {
                        proxy.finalStatus = "";
                        if (ActivityUtil.isAlive(proxy.activity)) {
                            CashierJumpUtil.jumpToResultPage(proxy.activity);
                            PayTaskStackManager.removeCashierQuickPayTask();
                        }
                        // The cashier stack is cleared on the final status even when the page is
                        // no longer alive.
                        PayTaskStackManager.removeAllCashierTask();
                        return;
                    }
                    proxy.checkXjkPayResult();
                }
            }
        }
    }

    public final void cancelPayFlow() {
        // 取消支付
        if (!PayChannelChecker.isMYSSPay(((CashierPayViewModel) getViewModel()).getState().channelCode)) {
            CashierJumpUtil2 cashierQuickPayPresenter = (CashierJumpUtil2) getPresenter();
            cashierQuickPayPresenter.openCashier(this);
        }
    }


    @Override
    public final void finish() {
        // Every close path clears the session paying and scene flags before the base finish. This
        // includes the closes from onCreate, onBackPressed and handlePendingActions.
        AppSession.getInstance().payingFlag = "";
        AppSession.getInstance().sceneFlag = "";
        CashierSessionManager.getInstance().onActivityFinish(this);
        super.finish();
    }

    @Override
    public final void onBackPressed() {
        // Back is ignored while the session payingFlag is non-empty. Otherwise it reopens the
        // cashier (unless the channel is MYSS) and closes.
        if (!TextUtils.isEmpty(AppSession.getInstance().payingFlag)) {
            return;
        }
        cancelPayFlow();
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The two blocks below are independent, but only one result group is non-null after
        // onCreate, so at most one of them handles a given result.
        super.onActivityResult(requestCode, resultCode, data);
        WxResultHandlerGroup wxGroup = wxResultHandler;
        if (wxGroup != null) {
            QuickJdPayResultHandler handler = wxGroup.jdPayResultHandler;
            // The non-pre-pay JD result is handled only for request code 10 with result code 1024
            // and non-null data. Each field is parsed from the jdpay_Result JSON string.
            if (handler != null && 10 == requestCode && 1024 == resultCode && data != null) {
                String jdPayResult = data.getStringExtra("jdpay_Result");
                String payStatus = QuickJdPayResultHandler.parseField(jdPayResult, "payStatus");
                String errorCode = QuickJdPayResultHandler.parseField(jdPayResult, "errorCode");
                String errorMessage = QuickJdPayResultHandler.parseField(jdPayResult, "errorMessage");
                boolean btFailHandled = false;
                if (ActivityUtil.isAlive(handler.activity)) {
                    CashierPayViewModel viewModel =
                            new ViewModelProvider(handler.activity).get(CashierPayViewModel.class);
                    // An activation failure on a MYSS channel ends the payment here. The
                    // btFailHandled flag then skips the status handling below; on any other
                    // channel that error code falls through to the normal status branches.
                    if ("ERROR_CODE_ACTIVATE_BT_FAILED".equals(errorCode)
                            && PayChannelChecker.isMYSSPay(viewModel.getState().channelCode)) {
                        AuraUpdateConfig2.trackPayResult(handler.activity, errorMessage, payStatus, errorCode);
                        TraceLogger.reportException("JDPayResultFunction", "PayResultException",
                                "CashierQuickJDPayResultProxy.dealJDPayMYSSBtFail()",
                                "jdPayResult = " + jdPayResult);
                        handler.finishPay();
                        btFailHandled = true;
                    }
                }
                if (!btFailHandled) {
                    if ("JDP_PAY_SUCCESS".equals(payStatus)) {
                        if (ActivityUtil.isAlive(handler.activity)) {
                            new ViewModelProvider(handler.activity).get(CashierPayViewModel.class)
                                    .getNavigator().queryPayResult(handler.activity, "2");
                        }
                    } else if ("JDP_PAY_CANCEL".equals(payStatus)) {
                        // On cancel, a non-MYSS channel returns to the cashier with an empty
                        // message, and a MYSS channel only drops the quick-pay task. A dead page
                        // gets tracking only.
                        AuraUpdateConfig2.trackPayResult(handler.activity, errorMessage, payStatus, errorCode);
                        try {
                            if (ActivityUtil.isAlive(handler.activity)) {
                                CashierQuickPayActivity activity = handler.activity;
                                if (!PayChannelChecker.isMYSSPay(new ViewModelProvider(activity)
                                        .get(CashierPayViewModel.class).getState().channelCode)) {
                                    if (ActivityUtil.isAlive(handler.activity)) {
                                        CashierJumpUtil2 presenter = (CashierJumpUtil2) handler.activity.getPresenter();
                                        presenter.jumpToCashierWithMessage(handler.activity, "");
                                    }
                                } else {
                                    PayTaskStackManager.removeCashierQuickPayTask();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("JDP_PAY_FAIL".equals(payStatus)) {
                        AuraUpdateConfig2.trackPayResult(handler.activity, errorMessage, payStatus, errorCode);
                        try {
                            // On failure, the parsed error message is shown as a toast when
                            // non-empty. finishPay runs in finally, so the payment ends even if
                            // the JSON cannot be parsed.
                            JDPayEvent event = JsonUtil.fromJson(jdPayResult, JDPayEvent.class);
                            if (event != null && !TextUtils.isEmpty(event.errorMessage)) {
                                AuraHelper.showToast(event.errorMessage);
                            }
                            TraceLogger.reportException("JDPayResultFunction", "PayResultException",
                                    "CashierQuickJDPayResultProxy.dealJDPayFail()",
                                    "jdPayResult = " + jdPayResult);
                        } catch (Exception e) {
                            MtaBridge.logError("CashierQuickJDPayResultProxy", e.getMessage());
                        } finally {
                            handler.finishPay();
                        }
                    } else {
                        AuraUpdateConfig2.trackPayResult(handler.activity, errorMessage, payStatus, errorCode);
                        TraceLogger.reportException("JDPayResultFunction", "PayResultException",
                                "CashierQuickJDPayResultProxy.onHandJDPayResult()",
                                "jdPayResult = " + jdPayResult);
                        // For any other status, a non-MYSS channel opens the result page before
                        // the cashier stack is cleared. A MYSS channel only clears the stack, and
                        // a dead page skips both.
                        if (ActivityUtil.isAlive(handler.activity)) {
                            if (!PayChannelChecker.isMYSSPay(new ViewModelProvider(handler.activity)
                                    .get(CashierPayViewModel.class).getState().channelCode)) {
                                CashierJumpUtil.jumpToResultPage(handler.activity);
                                PayTaskStackManager.removeAllCashierTask();
                            } else {
                                PayTaskStackManager.removeAllCashierTask();
                            }
                        }
                    }
                }
            }
        }
        PayResultHandlerGroup resultGroup = payResultHandler;
        if (resultGroup != null) {
            JdPayResultHandler handler = resultGroup.jdPayResultHandler;
            // The pre-pay JD result uses the same request code, result code and data gate as the
            // block above.
            if (handler != null && 10 == requestCode && 1024 == resultCode && data != null) {
                String jdPayResult = data.getStringExtra("jdpay_Result");
                String payStatus = JdPayResultHandler.parseField(jdPayResult, "payStatus");
                String errorCode = JdPayResultHandler.parseField(jdPayResult, "errorCode");
                String errorMessage = JdPayResultHandler.parseField(jdPayResult, "errorMessage");
                // Here the activation-failure code is matched on every channel, not only MYSS, and
                // ends the payment through the else branch after reporting.
                if (!"ERROR_CODE_ACTIVATE_BT_FAILED".equals(errorCode)) {
                    if ("JDP_PAY_SUCCESS".equals(payStatus)) {
                        if (ActivityUtil.isAlive(handler.activity)) {
                            new ViewModelProvider(handler.activity).get(CashierPayViewModel.class)
                                    .getNavigator().queryPayResult(handler.activity, "2");
                        }
                    } else if ("JDP_PAY_PARTIAL_SUCCESS".equals(payStatus)) {
                        handler.onPayFail("", false);
                        PayTaskStackManager.removeCashierQuickPayTask();
                    } else if ("JDP_PAY_CANCEL".equals(payStatus)) {
                        CashierHelper.reportPayResult(handler.activity, payStatus, errorMessage, errorCode);
                        CashierHelper.reportQuickPayFail(handler.activity, payStatus);
                        CashierHelper.reportPayMonitor(handler.activity, handler.buildMonitorParam(), payStatus,
                                errorMessage, errorCode, "10_5_0");
                        handler.finishPay();
                    } else if ("JDP_PAY_FAIL".equals(payStatus)) {
                        CashierHelper.reportPayResult(handler.activity, payStatus, errorMessage, errorCode);
                        CashierHelper.reportQuickPayFail(handler.activity, payStatus);
                        CashierHelper.reportPayMonitor(handler.activity, handler.buildMonitorParam(), payStatus,
                                errorMessage, errorCode, "10_4_0");
                        // failMessage defaults to "" and ignoreErrorMessage to false. If JSON
                        // parsing throws, onPayFail in finally still runs with those defaults.
                        String failMessage = "";
                        boolean ignoreErrorMessage = false;
                        try {
                            JDPayEvent event = JsonUtil.fromJson(jdPayResult, JDPayEvent.class);
                            ignoreErrorMessage = event != null && event.ignoreErrorMessage;
                            if (event != null && !TextUtils.isEmpty(event.errorMessage)) {
                                failMessage = event.errorMessage;
                            } else {
                                failMessage = "";
                            }
                            TraceLogger.reportException("JDPayResultFunction", "PayResultException",
                                    "CashierQuickJDPayResultProxy.dealJDPayFail()",
                                    "jdPayResult = " + jdPayResult);
                        } catch (Exception e) {
                            MtaBridge.logError("CashierQuickJDPayResultProxy", e.getMessage());
                        } finally {
                            handler.onPayFail(failMessage, ignoreErrorMessage);
                        }
                    } else {
                        // Unrecognised statuses are reported, handled as a failure with no
                        // message, and drop the quick-pay task.
                        CashierHelper.reportPayResult(handler.activity, payStatus, errorMessage, errorCode);
                        AuraUpdateConfig2.trackPayResult(handler.activity, errorMessage, payStatus, errorCode);
                        CashierHelper.reportQuickPayFail(handler.activity, payStatus);
                        CashierHelper.reportPayMonitor(handler.activity, handler.buildMonitorParam(), payStatus,
                                errorMessage, errorCode, "10_5_0");
                        TraceLogger.reportException("JDPayResultFunction", "PayResultException",
                                "CashierQuickJDPayResultProxy.onHandJDPayResult()",
                                "jdPayResult = " + jdPayResult);
                        handler.onPayFail("", false);
                        PayTaskStackManager.removeCashierQuickPayTask();
                    }
                } else {
                    CashierHelper.reportPayResult(handler.activity, payStatus, errorMessage, errorCode);
                    CashierHelper.reportQuickPayFail(handler.activity, payStatus);
                    TraceLogger.reportException("JDPayResultFunction", "PayResultException",
                            "CashierQuickJDPayResultProxy.onHandJDPayResult()===MYSSBtFail",
                            "jdPayResult = " + jdPayResult);
                    handler.finishPay();
                }
            }
            JdAaPayResultHandler aaHandler = resultGroup.jdAaPayResultHandler;
            // AA results match request code 4096 with non-null data; the result code is not
            // checked. Status comes from the "status" field rather than "payStatus".
            if (aaHandler != null && 4096 == requestCode && data != null) {
                String jdPayResult = data.getStringExtra("jdpay_Result");
                String status = JdAaPayResultHandler.parseField(jdPayResult, "status");
                String errorCode = JdAaPayResultHandler.parseField(jdPayResult, "errorCode");
                String errorMessage = JdAaPayResultHandler.parseField(jdPayResult, "errorMessage");
                if (TextUtils.equals("SUCCESS", status)) {
                    try {
                        JDPayEvent event = JsonUtil.fromJson(jdPayResult, JDPayEvent.class);
                        JDPayData payData;
                        // On success, a non-empty jumpUrl in the event data is routed to;
                        // otherwise the result page opens. The whole cashier stack is cleared in
                        // finally, even on a parse error.
                        if (event != null && (payData = event.data) != null && !TextUtils.isEmpty(payData.jumpUrl)) {
                            CashierJumpUtil.routeByUrl(aaHandler.activity, event.data.jumpUrl);
                        } else {
                            CashierJumpUtil.jumpToResultPage(aaHandler.activity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        PayTaskStackManager.removeAllCashierTask();
                    }
                } else if (TextUtils.equals("FAILURE", status)) {
                    CashierHelper.reportPayResult(aaHandler.activity, status, errorMessage, errorCode);
                    CashierHelper.reportPayMonitor(aaHandler.activity, aaHandler.buildMonitorParam(), status,
                            errorMessage, errorCode, "10_4_0");
                    try {
                        JDPayEvent event = JsonUtil.fromJson(jdPayResult, JDPayEvent.class);
                        JDPayData payData;
                        // On failure, the same jumpUrl check chooses between routing and
                        // handleFail. A parse error is reported separately, and the stack is still
                        // cleared.
                        if (event != null && (payData = event.data) != null && !TextUtils.isEmpty(payData.jumpUrl)) {
                            CashierJumpUtil.routeByUrl(aaHandler.activity, event.data.jumpUrl);
                        } else {
                            aaHandler.handleFail();
                        }
                        TraceLogger.reportException("JDPayResultFunction", "PayResultException",
                                "JDAAPayResultProxy.dealJDPayFail()", "jdPayResult = " + jdPayResult);
                    } catch (Exception e) {
                        TraceLogger.reportException("JDPayResultFunction", "PayResultException",
                                "JDAAPayResultProxy.dealJDPayFail().parseJsonException()",
                                "jdPayResult = " + jdPayResult);
                    } finally {
                        PayTaskStackManager.removeAllCashierTask();
                    }
                } else if (TextUtils.equals("CANCEL", status)) {
                    CashierHelper.reportPayResult(aaHandler.activity, status, errorMessage, errorCode);
                    CashierHelper.reportPayMonitor(aaHandler.activity, aaHandler.buildMonitorParam(), status,
                            errorMessage, errorCode, "10_5_0");
                    // Cancel returns to the cashier and drops only the quick-pay task, so the
                    // reopened cashier stays on the stack.
                    CashierJumpUtil2.jumpToCashier(aaHandler.activity);
                    PayTaskStackManager.removeCashierQuickPayTask();
                } else {
                    CashierHelper.reportPayResult(aaHandler.activity, status, errorMessage, errorCode);
                    CashierHelper.reportPayMonitor(aaHandler.activity, aaHandler.buildMonitorParam(), status,
                            errorMessage, errorCode, "10_5_0");
                    TraceLogger.reportException("JDPayResultFunction", "PayResultException",
                            "JDAAPayResultProxy.onHandJDPayResult()", "jdPayResult = " + jdPayResult);
                    aaHandler.handleFail();
                    PayTaskStackManager.removeCashierQuickPayTask();
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Each helper is checked for null because only one result group was created, and setup may
        // have stopped early. Each reference is then dropped after its own onDestroy.
        super.onDestroy();
        if (payStateObserver != null) {
            payStateObserver.onDestroy();
            payStateObserver = null;
        }
        if (cashierStateObserver != null) {
            cashierStateObserver.onDestroy();
            cashierStateObserver = null;
        }
        if (wxResultHandler != null) {
            wxResultHandler.onDestroy();
            wxResultHandler = null;
        }
        if (payResultHandler != null) {
            payResultHandler.onDestroy();
            payResultHandler = null;
        }
        if (pageActionObserver != null) {
            pageActionObserver.onDestroy();
            pageActionObserver = null;
        }
        if (cashierViewController != null) {
            cashierViewController.onDestroy();
            cashierViewController = null;
        }
    }
}
