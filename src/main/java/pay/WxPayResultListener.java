/*
 * Receives an interrupted WeChat Pay status from the cashier. It first reports that status through
 * CashierReporter on the WEIXIN channel, then passes the same activity, payment parameters and
 * status to WxPayLauncher.startPay.
 */
package pay;

import androidx.fragment.app.FragmentActivity;

import app.json.CashierReporter;

import com.jd.cashier.app.jdlibcutter.protocol.pay.wxpay.ICashierWxListener;

import pay.core.PayChannel;

import wxpay.WxPayLauncher;

import pay.wxpay.WXPayParam;

public final class WxPayResultListener implements ICashierWxListener {

    public final FragmentActivity activity;
    public final WXPayParam callback;

    public WxPayResultListener(FragmentActivity fragmentActivity, WXPayParam payChannel) {
        this.activity = fragmentActivity;
        this.callback = payChannel;
    }

    @Override
    public final void interruptPayStatus(String status) {
        CashierReporter.report(this.activity, PayChannel.WEIXIN, "", status, "");
        WxPayLauncher.startPay(this.activity, this.callback, status);
    }
}
