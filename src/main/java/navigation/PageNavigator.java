package navigation;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.pay.jdpay.IJDPay;

import app.json.CashierReporter;
import base.ViewState;
import cashier.param.ErrorCodeParam;
import jma.util.MivaRen;
import param.JdPayParam;
import param.RequestParam;
import param.WxAutoPayParam;
import payment.PayParam;
import report.ParamInvalidInfo;
import pay.server.CashierPayServer;
import state.CashierState;

/**
 * The cashier page's navigator, bound to the state of the view model that made it (callers cast it
 * to their page's state type).
 */
public class PageNavigator {
    public ViewState state;

    /**
     * One poll of the WeChat auto-pay poller: asks the pay server whether the bound state's order
     * is paid, and returns the answer.
     */
    public boolean navigate(FragmentActivity activity, String queryType, String extra, String pollCount) {
        return CashierPayServer.isPaid(((CashierState) state).orderId, queryType, pollCount);
    }

    /**
     * Asks the pay server once whether the bound state's order is paid (queryType "1" after the
     * page comes back, "2" after a WeChat result), and returns the answer.
     */
    public boolean queryPayResult(FragmentActivity activity, String queryType) {
        return CashierPayServer.isPaid(((CashierState) state).orderId, queryType, "");
    }

    /**
     * Opens the JD Pay page for the pay id of the param (with its channel, environment and the
     * page's error code) through the wallet SDK; without the SDK nothing opens.
     */
    public void openJdPay(FragmentActivity activity, PayParam payParam) {
        IJDPay iJdPay = DependInitializer.getJDPay();
        if (activity == null || payParam == null || iJdPay == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("JDPAY_PAY_ID", payParam.payId);
        bundle.putString("JDPAY_CHANNEL_CODE", payParam.channelCode);
        bundle.putString("JDPAY_ENV", payParam.env);
        bundle.putString("JDPAY_ERROR_CODE", payParam.payEnumCode);
        bundle.putString("JDPAY_PAGE_NAME", payParam.pageName);
        bundle.putString("JDPAY_EXTRA_PARAM", payParam.extraParam);
        iJdPay.doPay(activity, bundle);
    }

    /**
     * Reports the cashier's error code of the param, with the bound state's order fields, to the
     * exception monitor.
     */
    public void doErrorCodeMtaRequest(FragmentActivity activity, ErrorCodeParam param) {
        CashierReporter.fillMonitorParam(state, param);
        String page = activity != null ? activity.getClass().getSimpleName() : "";
        MivaRen.reportException("errorCode", param.errorCode,
                page + " orderId=" + param.orderId + " channelCode=" + param.channelCode + " extraInfo=" + param.extraInfo,
                param.errorMessage);
    }

    /** Reports the invalid pay parameter of the info to the exception monitor. */
    public void reportParamInvalid(FragmentActivity activity, ParamInvalidInfo info) {
        String page = activity != null ? activity.getClass().getSimpleName() : "";
        MivaRen.reportException("paramInvalid", info.code,
                page + " orderId=" + info.orderId + " payOrderId=" + info.payOrderId
                        + " channelCode=" + info.channelCode + " sceneFlag=" + info.sceneFlag,
                "");
    }

    /** Copies the bound state's order fields into the request. */
    public void fillBaseParam(RequestParam param) {
        CashierState s = (CashierState) state;
        if (s == null || param == null) {
            return;
        }
        CashierReporter.fillCommonParams(s, param);
        param.paySign = s.paySign;
        param.groupOrders = s.groupOrders;
        param.channelStatus = s.channelStatus;
    }

    /** Copies the bound state's device fields (risk ids, location, installed pay apps) into the request. */
    public void fillDeviceParam(RequestParam param) {
        CashierState s = (CashierState) state;
        if (s == null) {
            return;
        }
        if (param instanceof WxAutoPayParam) {
            WxAutoPayParam p = (WxAutoPayParam) param;
            p.fk_aid = s.aid;
            p.fk_appId = s.packageId;
            p.fk_traceIp = s.localIpAddress;
            p.fk_terminalType = s.terminalType;
            p.fk_latitude = s.latitude;
            p.fk_longtitude = s.longitude;
            p.hasUPPay = s.hasUnionPay;
            p.hasOCPay = s.hasOctopusApp;
            p.hasCyberMoneyPay = s.hasCyberApp;
            p.supportNFC = s.supportNfc;
            p.hasHuaweiPay = s.hasHuaweiPay;
            p.hasAndroidPay = s.hasAndroidPay;
            p.hasAliPay = s.hasAliPay;
        }
    }

    /** Copies the bound state's pass-through values (session, channel, plan, submit flags) into the request. */
    public void fillExtParam(RequestParam param) {
        CashierState s = (CashierState) state;
        if (s == null) {
            return;
        }
        if (param instanceof WxAutoPayParam) {
            WxAutoPayParam p = (WxAutoPayParam) param;
            p.sessionTransInfo = s.sessionTransInfo;
            p.channelTransInfo = s.channelTransInfo;
            p.planTransInfo = s.planTransInfo;
            p.backData = s.backData;
            p.submitOrderExtFlag = s.submitOrderExtFlag;
        }
        if (param instanceof JdPayParam) {
            ((JdPayParam) param).clickLeftButton = s.clickLeftButton;
            ((JdPayParam) param).leftButtonType = s.leftButtonType;
        }
    }
}
