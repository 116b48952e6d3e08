/*
 * Counts down 90 seconds for a LoginRiskHandler, with one-second ticks that are ignored. When time
 * runs out, it posts failure code -3004 on the main handler, clears the handler's busy and loading
 * state, reports a timeout result and closes the hosting RallaViaHandleActivity.
 */
package dortanor;

import android.app.Activity;
import android.os.CountDownTimer;

import com.weltetia.app.mall.bundle.jdrhsdk.RallaViaHandleActivity;
import com.weltetia.app.mall.bundle.jdrhsdk.handle.FailCallbackTask;

import app.log.RiskReporter;
import app.log.JsonUtils;

public final class LoginTimeoutTimer extends CountDownTimer {
    public final LoginRiskHandler owner;
    public LoginTimeoutTimer(LoginRiskHandler handler) {
        super(90000L, 1000L);
        this.owner = handler;
    }
    @Override
    public final void onTick(long millisUntilFinished) {
    }
    @Override
    public final void onFinish() {
        LoginRiskHandler handler = this.owner;
        JsonUtils.getMainHandler().post(new FailCallbackTask(handler, -3004, "登录处置流程超时"));
        CountDownTimer timer = handler.timeoutTimer;
        if (timer != null) {
            timer.cancel();
        }
        handler.handling = false;
        handler.setLoading(false);
        RiskReporter.reportHandleResult("fail_handle_cancel_timeout", "");
        Activity activity = handler.activity;
        // Only the dedicated handling activity is finished; any other host activity stays open.
        if (activity != null && (activity instanceof RallaViaHandleActivity)) {
            activity.finish();
        }
    }
}
