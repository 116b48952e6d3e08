/*
 * Login dialog callback. The left button does nothing. The right button logs the user out, opens
 * login and, once login succeeds, repeats the cashier pay request if the activity is still alive.
 * LoginFallback is passed as doLogin's other callback.
 */
package cashier.popup;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.login.ILogin;
import com.jd.lib.cashier.sdk.common.dialog.interfaces.SecureExceptionDialogCallback;

import util.ActivityUtil;
import supplier.PayViewModel;

import org.jetbrains.annotations.Nullable;

public final class LoginRetryCallback implements SecureExceptionDialogCallback {
    public final PopDialogObserver owner;

    public LoginRetryCallback(PopDialogObserver owner) { this.owner = owner; }

    @Override
    public final void onLeftBtnListener(@Nullable String opCode, @Nullable String data) {

    }

    @Override
    public final void onRightBtnListener(@Nullable String opCode, @Nullable String data) {
        ILogin iLogin = DependInitializer.getLogin();
        // When no login implementation is registered, the right button has no effect.
        if (iLogin != null) {
            // 先登出
            iLogin.logout();
            // 跳转登录
            iLogin.doLogin(owner.activity, new Bundle(), new Runnable() {
                @Override
                public final void run() {
                    // Login finishes later, so this check keeps a finished activity from being
                    // used as the ViewModel owner.
                    if (ActivityUtil.isActivityAlive(owner.activity)) {
                        // 登录后重新请求收银台数据
                        PayViewModel viewModel = new ViewModelProvider(owner.activity).get(PayViewModel.class);
                        // ViewModelProvider returns the activity's existing PayViewModel, so the
                        // request runs against the same state the cashier page uses.
                        viewModel.doCashierPayRequest(owner.activity, "onShowExceptionDialog");
                    }
                }
            }, new LoginFallback());
        }
    }
}
