package navigation;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.pay.jdpay.IJDPay;

import app.json.CashierReporter;
import base.ViewState;
import cashier.param.ErrorCodeParam;
import jma.util.MivaRen;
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
}
