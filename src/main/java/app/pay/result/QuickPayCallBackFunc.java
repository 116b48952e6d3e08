/*
 * Wraps one target that plays two roles. As an RxJava FuncN it forwards exactly three arguments to
 * target as a Func3, and as a callback it stores a token into the quick-pay activity's
 * CashierState. Each path casts target to its own type, so an instance suits only one role.
 */
package app.pay.result;

import android.text.TextUtils;

import com.jd.cashier.app.jdlibcutter.protocol.callback.CommonCallBack;
import com.jd.lib.cashier.sdk.quickpay.view.CashierQuickPayActivity;

import state.CashierState;
import viewmodel.CashierPayViewModel;
import cashier.util.ActivityUtil;
import rx.functions.Func3;
import rx.functions.FuncN;

/**
 * 快捷支付callback
 */
public final class QuickPayCallBackFunc implements CommonCallBack, FuncN {

    public final Object target;
    public QuickPayCallBackFunc(Object target){
        this.target=target;
    }
    @Override
    public Object call(Object... args) {
        // Any other count, e.g. two arguments, throws before target is touched.
        if (args.length != 3) {
            throw new RuntimeException("Func3 expecting 3 arguments.");
        }
        return ((Func3<Object, Object, Object, Object>)target).call(args[0], args[1], args[2]);
    }
    @Override
    public void onCallBack(Object obj) {
        String token = (String) obj;
        // A null or empty token is ignored, and any earlier token stays in the state.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        CashierQuickPayActivity activity = (CashierQuickPayActivity) target;
        if (ActivityUtil.isAlive(activity)) {
            ((CashierState) ((CashierPayViewModel) androidx.appcompat.view.menu.a_2.a(activity, CashierPayViewModel.class)).getState()).quickPayToken = token;
        }
    }
}
