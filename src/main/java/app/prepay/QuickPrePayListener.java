package app.prepay;

import androidx.fragment.app.FragmentActivity;

import app.cashier.http.CashierHttpRequest;
import app.dialog.QuickPayDialog;

import cashier.status.ResultCode;

import com.jd.lib.cashier.sdk.core.utils.CallBack;
import com.weltetia.app.mall.bundle.seltanix.entity.QuickPrePayChangeEntity;

import params.CouponCenterDismissListener;
import prepay.QuickPrePayRequest;

/**
 * Holder of the pre-pay device-info helpers: the location cache option and the report helper
 * (kept untyped; readers cast them).
 * <p>
 * Also the answer of the quick-pay channel list request (request: its parameters, params: the
 * request): the channels go to the quick-pay sheet, a failure shows the sheet's error page.
 */
public class QuickPrePayListener implements CallBack<QuickPrePayRequest.Result<QuickPrePayChangeEntity>> {
    public Object locationOption;
    public Object reportHelper;
    public CouponCenterDismissListener request;
    public CashierHttpRequest params;
    public QuickPayDialog dialog;

    @Override
    public void onResult(QuickPrePayRequest.Result<QuickPrePayChangeEntity> result) {
        final FragmentActivity activity = request != null ? request.getActivity() : null;
        final QuickPayDialog sheet = dialog;
        if (activity == null || sheet == null || result == null) {
            return;
        }
        // The answer may come on a network thread; the sheet is changed on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.getResultCode() == ResultCode.SUC && result.data != null) {
                    sheet.showPayChannels(result.data, activity);
                } else {
                    sheet.showError(activity, result.errorMsg != null ? result.errorMsg : "");
                }
            }
        });
    }
}
