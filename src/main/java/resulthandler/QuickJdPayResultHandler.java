package resulthandler;

import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.jd.lib.cashier.sdk.core.lifecycle.IDestroy;
import com.jd.lib.cashier.sdk.quickpay.view.CashierQuickPayActivity;

import org.json.JSONObject;

import state.CashierState;
import util.ActivityUtil;
import viewmodel.CashierPayViewModel;

/**
 * Handles the JD Pay SDK's result for the quick-pay page (the page's onActivityResult reads the
 * result's fields through it); holds the page until it is destroyed.
 */
public class QuickJdPayResultHandler implements IDestroy {
    public CashierQuickPayActivity activity;

    /** The field of the SDK's JSON result as text; "" when the result or the field is missing. */
    public static String parseField(String jdPayResult, String key) {
        if (TextUtils.isEmpty(jdPayResult)) {
            return "";
        }
        try {
            return new JSONObject(jdPayResult).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /** Ends the current payment without a result, so the page goes back to the cashier. */
    public final void finishPay() {
        if (ActivityUtil.isAlive(activity)) {
            new ViewModelProvider(activity).get(CashierPayViewModel.class).getPayRepository().finishPay();
        }
    }

    /** The order the result belongs to, as the monitor report's parameters. */
    public final String buildMonitorParam() {
        if (!ActivityUtil.isAlive(activity)) {
            return "";
        }
        CashierState state = new ViewModelProvider(activity).get(CashierPayViewModel.class).getState();
        return "orderId=" + state.orderId + ";channelCode=" + state.channelCode + ";payId=" + state.payId;
    }

    @Override
    public void onDestroy() {
        activity = null;
    }
}
