/*
 * Receives an HTTP response and, when the target activity is still valid, stores the response text
 * as commonInfo on that activity's NorteNorViewModel state. The task-chain classes also use this
 * class as a cancellation token, with target holding a bolts CancellationTokenSource.
 */
package app.cashier.callback;

import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import util.ActivityUtil;

import com.selroza.risk.util.httputil.LorasHttpCallback;
import com.weltetia.app.mall.bundle.nortenor.view.CashierUserContentCompleteActivity;

import java.util.Locale;

import nortenor.NorteNorViewModel;

/**
 * toString reads target as a bolts CancellationTokenSource only when mode is 0; onSuccess always casts target
 * to CashierUserContentCompleteActivity, so the instance must be built with a matching target.
 */
public final class CashierResultCallback implements LorasHttpCallback {
    /**
     * The no-argument constructor sets mode 1 and leaves target null.
     */
    public final int mode;
    public Object target;

    public CashierResultCallback() {
        this.mode = 1;
    }

    public CashierResultCallback(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Both failure callbacks are empty, so a failed request leaves the view model untouched.
     */
    @Override
    public void onFailInNetThread(int code, String message) {
    }

    /**
     * Mode 0 prints the class name, the hash in hex and the token's cancellation flag; every other
     * mode uses the default Object form.
     */
    public String toString() {
        switch (this.mode) {
            case 0:
                Locale locale = Locale.US;
                return getClass().getName() + '@' + Integer.toHexString(hashCode()) + "[cancellationRequested=" + Boolean.toString(((bolts.CancellationTokenSource) this.target).isCancellationRequested()) + "]";
            default:
                return super.toString();
        }
    }

    @Override
    public void onSuccess(String result) {
        // Null or empty responses are dropped. ViewModelProvider scoped to the activity returns
        // the view model held in that activity's store and creates it on the first request.
        if (!TextUtils.isEmpty(result)) {
            CashierUserContentCompleteActivity cashierUserContentCompleteActivity = (CashierUserContentCompleteActivity) this.target;
            if (ActivityUtil.isActivityValid(cashierUserContentCompleteActivity)) {
                new ViewModelProvider(cashierUserContentCompleteActivity).get(NorteNorViewModel.class).getState().commonInfo = result;
            }
        }
    }

    @Override
    public void onFailInCurentThread(int code, String message) {
    }
}
