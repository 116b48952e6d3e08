/*
 * Serves as both a CommonCallBack and an IPrivacyCheck for one Context. onCallBack stores a
 * non-empty host string in PayState.extendNextPageJumpHost of the activity's PayViewModel.
 * isUserAgreed asks JDPrivacyHelper about privacy acceptance. For onCallBack, the context must be
 * a CashierPayActivity, or the cast throws.
 */
package cashier.pay;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.jd.cashier.app.jdlibcutter.protocol.callback.CommonCallBack;
import com.jd.lib.cashier.sdk.pay.view.CashierPayActivity;
import com.weltetia.common.utils.JDPrivacyHelper;
import com.weltetia.sdk.baseinfo.IPrivacyCheck;

import cashier.state.PayState;
import cashier.util.ActivityUtil;
import supplier.PayViewModel;

public final class PrivacyCallback implements CommonCallBack, IPrivacyCheck {
    public final Context context;

    public PrivacyCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onCallBack(Object t) {
        // The value must be a String or null. A null or empty value returns early, so a host
        // already stored is never cleared here.
        String nextPageHost = (String) t;
        if (TextUtils.isEmpty(nextPageHost)) {
            return;
        }
        CashierPayActivity activity = (CashierPayActivity) context;
        if (!ActivityUtil.isActivityValid(activity)) {
            return;
        }
        // The value is written only for a valid activity, which keeps a finishing page's state
        // untouched.
        PayViewModel viewModel = new ViewModelProvider(activity).get(PayViewModel.class);
        ((PayState) viewModel.getState()).extendNextPageJumpHost = nextPageHost;
    }

    @Override
    public boolean isUserAgreed() {
        return JDPrivacyHelper.isAcceptPrivacy(context);
    }
}
