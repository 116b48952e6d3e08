package pay;

import androidx.fragment.app.FragmentActivity;

import app.json.CashierReporter;

import com.jd.cashier.app.jdlibcutter.protocol.pay.wxpay.ICashierWxListener;

import u4.PayType;

import wxpay.WxPayLauncher;

import x4.PayChannel;

public final class WxPayResultListener implements ICashierWxListener {

    public final FragmentActivity activity;
    public final PayChannel callback;

    public WxPayResultListener(FragmentActivity fragmentActivity, PayChannel payChannel) {
        this.activity = fragmentActivity;
        this.callback = payChannel;
    }

    /**
     * Reports the status string first, then restarts WeChat pay with it, so the report is made
     * even if the launch throws.
     */
    @Override
    public final void interruptPayStatus(String str) {
        CashierReporter.report(this.activity, PayType.WEIXIN, "", str, "");
        WxPayLauncher.startPay(this.activity, this.callback, str);
    }
}
