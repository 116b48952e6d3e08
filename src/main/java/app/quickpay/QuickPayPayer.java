/*
 * Starts the actual payment when the view model publishes PayData. It reports an exposure event,
 * then launches WeChat Pay or JD Pay with parameters built from the pay data and the cashier
 * state. It leaves the cashier when data is missing or the request is unknown. Each channel gets
 * an ActivityHolder that is created on first use and cleared in onDestroy. setPayingFlag keeps the
 * state's isPaying flag in step with a WeChat launch.
 */
package app.quickpay;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.cashier.jump.CashierJumpUtil2;
import app.fido.model.ReportData;
import app.json.CashierReporter;

import cashier.finishlimit.PayChannelChecker;
import cashier.report2.CashierMtaHelper;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.pay.wxpay.IWXPay;
import com.jd.lib.cashier.sdk.R;
import com.jd.lib.cashier.sdk.core.paychannel.wxpay.entity.WXPayInfoEntity;
import com.jd.lib.cashier.sdk.core.utils.CashierJumpUtil;
import com.jd.lib.cashier.sdk.quickpay.aac.impl.ICashierQuickPayPaying;
import com.jd.lib.cashier.sdk.quickpay.bean.JDPayServiceEntity;
import com.jd.lib.cashier.sdk.quickpay.view.CashierQuickPayActivity;

import base.BaseViewModel2;

import util.ActivityUtil;
import util.JsonUtil;

import pay.channel.JDPayFunction;
import pay.channel.JDPayWXFailedFunction;
import pay.core.PayChannel;
import pay.model.PayData;
import pay.params.PayApiParam;

import error.PayAppError;
import event.EventParams;
import viewmodel.CashierPayViewModel;
import state.CashierState;
import pay.wxpay.WXPayParam;
import wxpay.WxPayLauncher;

public final class QuickPayPayer implements ICashierQuickPayPaying, Observer {
    /**
     * Created on the first WEIXIN request and kept; it holds the activity that was current at that
     * moment.
     */
    public ActivityHolder wxPayHelper;
    public ActivityHolder jdPayHelper;
    public CashierQuickPayActivity activity;

    @Override
    public final void onChanged(final Object o) {
        PayData payData = (PayData) o;
        if(payData == null || payData.payContext == null) {//如果传递的数据为空，退出收银台
            CashierJumpUtil.exitCashier(activity);
            return;
        }

        // The exposure is sent for every usable pay data while the activity is alive, before the
        // channel is chosen.
        if(ActivityUtil.isAlive(activity)) {
            EventParams params = new EventParams();
            params.clear();
            if((activity instanceof CashierQuickPayActivity)) {
                CashierState state = (CashierState) ((CashierPayViewModel) androidx.appcompat.view.menu.a_2.a(activity, CashierPayViewModel.class)).getState();
                params.put("pay_method_code", state.payMethodCode);
                params.put("orderid", state.orderId);//订单号
                params.put("appid", state.appId);
                params.put("requireUUID", state.requireUUID);
                params.put("sessionId", state.sessionId);
                ReportData channelId = state.channelInfo;
                params.put("pay_method_channelid", channelId != null ? (String) channelId.value : "");
                // BaiTiao payments send the plan's periodization, or an empty string when there is
                // no plan; every other method sends "-100".
                params.put("js_periodization", PayChannelChecker.isBaiTiaoPayment(state.payMethodCode) ? state.payPlanInfo != null ? state.payPlanInfo.periodization : "" : "-100");
            }
            CashierMtaHelper.sendSpmExposure(6000, activity, "SettleAccounts_Pay_CashierSuccess", JsonUtil.toJson(params), "a0003.b000010.c00005664");
        }

        if(payData.request != null){
            // Cleared first, so a non-WeChat request leaves isPaying false.
            setPayingFlag(false);
            switch (payData.request) {
                case WEIXIN://微信支付
                    setPayingFlag(false);
                    if(ActivityUtil.isAlive(activity)){
                        CashierState state = (CashierState) ((CashierPayViewModel) androidx.appcompat.view.menu.a_2.a(activity, CashierPayViewModel.class)).getState();
                        //不等于1的时候才标志为true
                        if(!TextUtils.equals(state.wxPayingMode, "1")){
                            setPayingFlag(true);
                        }
                    }
                    ReportData context = payData.payContext;
                    WXPayInfoEntity wxPayInfo = payData.wxPayInfo;
                    if(wxPayHelper == null){
                        wxPayHelper = new ActivityHolder();
                        wxPayHelper.activity = activity;
                    }
                    ActivityHolder helper = wxPayHelper;
                    IWXPay wxPay = DependInitializer.getWXPay();
                    String message;
                    PayAppError error;
                    // When WeChat is not installed or not supported, the failure is reported and
                    // the user goes back to the cashier with a message. When the holder's activity
                    // is not alive, both checks pass and the path ends in exitCashier.
                    if (wxPay != null && wxPay.isWXInstalled() || !ActivityUtil.isAlive(helper.activity)) {
                        IWXPay wxPaySupport = DependInitializer.getWXPay();
                        if (wxPaySupport != null && wxPaySupport.isWXSupported() || !ActivityUtil.isAlive(helper.activity)) {
                            if (wxPayInfo != null && ActivityUtil.isAlive(helper.activity)) {
                                // The WeChat order fields are copied from wxPayInfo; key comes
                                // from the pay context tag when there is a context.
                                WXPayParam payParam = new WXPayParam();
                                payParam.sign = wxPayInfo.getSign();
                                wxPayInfo.getPayEnum();
                                payParam.prepayId = wxPayInfo.getPrepayId();
                                payParam.nonceStr = wxPayInfo.getNonceStr();
                                payParam.partnerId = wxPayInfo.getPartnerId();
                                payParam.timeStamp = wxPayInfo.getTimeStamp();
                                payParam.packageValue = wxPayInfo.getPackage();
                                if (context != null) {
                                    payParam.key = context.tag;
                                }
                                new JDPayWXFailedFunction(1).pay(helper.activity, payParam);
                            } else {
                                CashierJumpUtil.exitCashier(helper.activity);
                            }
                            break;
                        }
                        message = helper.activity.getString(R.string.JDBC_pay_wx_not_supported);
                        error = PayAppError.PAY_APP_SUPPORT_API;
                    } else {
                        message = helper.activity.getString(R.string.JDBC_wx_not_installed);
                        error = PayAppError.PAY_APP_IS_UNINSTALL;
                    }
                    // Both failure cases share this tail: the error code comes from PayAppError,
                    // key is empty when there is no context, and the cashier is then opened with
                    // the message.
                    WXPayParam failParam = new WXPayParam();
                    failParam.key = context != null ? context.tag : "";
                    CashierReporter.reportPayError(helper.activity, PayChannel.WEIXIN, "", error.getCode(), "");
                    WxPayLauncher.onPayFailed(helper.activity, failParam, error.getCode());
                    CashierJumpUtil2.jumpToCashierWithMessage(helper.activity, message);
                    break;
                case JDPAY://京东支付
                    // Reassigns the context variable declared in the WEIXIN case, because all
                    // switch cases share one scope.
                    context = payData.payContext;
                    JDPayServiceEntity jdPayService = payData.jdPayService;
                    if(jdPayHelper == null){
                        jdPayHelper = new ActivityHolder();
                        jdPayHelper.activity = activity;
                    }
                    // The holder is created even when the activity is dead; in that case the
                    // cashier is exited.
                    if(!ActivityUtil.isAlive(activity)){
                        CashierJumpUtil.exitCashier(activity);
                        break;
                    }
                    BaseViewModel2 viewModel = (CashierPayViewModel) androidx.appcompat.view.menu.a_2.a(activity, CashierPayViewModel.class);
                    boolean orderPay = ((CashierState) viewModel.getState()).isOrderPayFlow();
                    // For the order pay flow, hasXjkTransferUrl records whether the service
                    // returned a non-empty XJK transfer URL; other flows leave it unchanged.
                    if(orderPay) {
                        if (jdPayService != null && !TextUtils.isEmpty(jdPayService.xjkTransferUrl)) {
                            ((CashierState) viewModel.getState()).hasXjkTransferUrl = true;
                        } else {
                            ((CashierState) viewModel.getState()).hasXjkTransferUrl = false;
                        }
                    }
                    if (jdPayService != null && ActivityUtil.isAlive(jdPayHelper.activity)) {
                        PayApiParam payParam = new PayApiParam();
                        payParam.appId = jdPayService.appId;
                        payParam.sdkParam = jdPayService.sdkParam;
                        payParam.xjkTransferUrl = jdPayService.xjkTransferUrl;
                        // An empty controllActionParam is not copied, so the field keeps its
                        // default.
                        if (!TextUtils.isEmpty(jdPayService.controllActionParam)) {
                            payParam.controllActionParam = jdPayService.controllActionParam;
                        }
                        // Order extras and orderId are read from the holder activity's state, and
                        // only for the order pay flow.
                        if (orderPay && ActivityUtil.isAlive(jdPayHelper.activity)) {
                            BaseViewModel2 holderViewModel = (CashierPayViewModel) androidx.appcompat.view.menu.a_2.a(jdPayHelper.activity, CashierPayViewModel.class);
                            payParam.payExtInfo = ((CashierState) holderViewModel.getState()).payExtInfo;
                            payParam.payExtData = ((CashierState) holderViewModel.getState()).payExtData;
                            payParam.orderId = ((CashierState) holderViewModel.getState()).orderId;
                        }
                        // The pay context supplies the channel id, key and extra; value and extra
                        // are cast to String.
                        if (context != null) {
                            payParam.payChannelId = (String) context.value;
                            payParam.key = context.tag;
                            payParam.extra = (String) context.extra;
                        }
                        new JDPayFunction().pay(jdPayHelper.activity, payParam);
                    } else {
                        // Missing service data or a dead holder activity exits the cashier.
                        CashierJumpUtil.exitCashier(jdPayHelper.activity);
                    }
                    break;
                // Any other channel exits the cashier.
                default:
                    CashierJumpUtil.exitCashier(activity);
                    break;
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Drops the activity and both holders, clearing the references they keep.
        if (activity != null) {
            activity = null;
        }

        if(wxPayHelper != null) {
            wxPayHelper.onDestroy();
            wxPayHelper = null;
        }

        if(jdPayHelper != null) {
            jdPayHelper.onDestroy();
            jdPayHelper = null;
        }
    }

    /**
     * Writes isPaying on the state only while the activity is alive; otherwise the call does
     * nothing.
     */
    public final void setPayingFlag(boolean isPaying){
        if(ActivityUtil.isAlive(activity)) {
            ((CashierState) ((CashierPayViewModel) androidx.appcompat.view.menu.a_2.a(activity, CashierPayViewModel.class)).getState()).isPaying = isPaying;
        }
    }

}
