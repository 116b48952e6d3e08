package resulthandler;

import android.text.TextUtils;

import com.weltetia.app.mall.utils.AuraHelper;

/** Handles the JD Pay SDK's result of a pre-pay quick payment. */
public final class JdPayResultHandler extends QuickJdPayResultHandler {

    /**
     * The payment failed: the message is shown unless the SDK asked to ignore it (or it is empty),
     * then the payment ends without a result.
     */
    public final void onPayFail(String message, boolean ignoreErrorMessage) {
        if (!ignoreErrorMessage && !TextUtils.isEmpty(message)) {
            AuraHelper.showToast(message);
        }
        finishPay();
    }
}
