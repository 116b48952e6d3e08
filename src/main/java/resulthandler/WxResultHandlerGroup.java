package resulthandler;

import com.jd.lib.cashier.sdk.core.lifecycle.IDestroy;
import com.jd.lib.cashier.sdk.quickpay.handler.CashierQuickWxPrePayResultProxy;

/** The quick-pay page's result handlers outside pre-pay: WeChat's broadcasts and JD Pay's result. */
public final class WxResultHandlerGroup implements IDestroy {
    public CashierQuickWxPrePayResultProxy wxPayResultProxy;
    public QuickJdPayResultHandler jdPayResultHandler;

    @Override
    public void onDestroy() {
        if (wxPayResultProxy != null) {
            wxPayResultProxy.onDestroy();
            wxPayResultProxy = null;
        }
        if (jdPayResultHandler != null) {
            jdPayResultHandler.onDestroy();
            jdPayResultHandler = null;
        }
    }
}
