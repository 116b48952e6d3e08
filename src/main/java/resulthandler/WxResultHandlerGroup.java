/*
 * Groups three result handlers of the quick-pay page so that one onDestroy call destroys each one
 * that is set and clears its field, which makes a second call do nothing. Unlike
 * PayResultHandlerGroup, it holds no activity of its own.
 */
package resulthandler;

import com.jd.lib.cashier.sdk.core.lifecycle.IDestroy;
import com.jd.lib.cashier.sdk.quickpay.handler.CashierQuickPayResultCommonProxy;
import com.jd.lib.cashier.sdk.quickpay.handler.CashierQuickWxPrePayResultProxy;

/** The quick-pay page's result handlers outside pre-pay: WeChat's broadcasts, JD Pay's result and the common pay failures. */
public final class WxResultHandlerGroup implements IDestroy {
    public CashierQuickWxPrePayResultProxy wxPayResultProxy;
    public QuickJdPayResultHandler jdPayResultHandler;
    public CashierQuickPayResultCommonProxy commonResultProxy;

    @Override
    public void onDestroy() {
        if (wxPayResultProxy != null) {
            wxPayResultProxy.onDestroy();
            wxPayResultProxy = null;
        }
        // A QuickJdPayResultHandler's onDestroy drops its activity reference.
        if (jdPayResultHandler != null) {
            jdPayResultHandler.onDestroy();
            jdPayResultHandler = null;
        }
        if (commonResultProxy != null) {
            commonResultProxy.onDestroy();
            commonResultProxy = null;
        }
    }
}
