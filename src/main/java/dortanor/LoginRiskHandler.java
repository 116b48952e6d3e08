/*
 * Handles the login-type risk: it supplies localized tip and button texts and, in handle, sends
 * the user to the login page. Before the jump it registers a proxy that gives the request's scene
 * to the login helper as the anti-crawler id. When the request has a forcehand value, that value
 * is passed in a JSON extra. A LoginTimeoutTimer is restarted after the jump, so a timeout failure
 * is reported if its countdown runs out.
 */
package dortanor;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.weltetia.app.mall.bundle.jdrhsdk.R;
import com.weltetia.app.mall.bundle.jdrhsdk.handle.BaseRiskHandler;

import dispatch.DispatchRunnable;
import jd.wjlogin_sdk.common.WJLoginAntiRpIdProxy;

import org.json.JSONObject;

import dortanor2.DortaNorHelper;

public final class LoginRiskHandler extends BaseRiskHandler {
    /**
     * Created lazily on the main thread and shared with LoginTimeoutTimer, which cancels it when
     * it finishes.
     */
    public LoginTimeoutTimer timeoutTimer;

    public LoginRiskHandler(Activity activity) {
        super(activity);
    }

    @Override
    public final String getActionText() {
        return this.activity == null ? "" : this.activity.getResources().getString(R.string.jdrhsdk_goto_login);
    }

    @Override
    public final String getTipText() {
        return this.activity == null ? "" : this.activity.getResources().getString(R.string.jdrhsdk_please_login);
    }

    @Override
    public final void handle() {
        try {
            if (this.timeoutTimer == null) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // CountDownTimer binds its callbacks to the looper of the thread that creates
                    // it, so creating it here delivers onFinish on the main thread.
                    this.timeoutTimer = new LoginTimeoutTimer(this);
                } else {
                    // the timer has to be created on the main thread
                    new Handler(Looper.getMainLooper()).post(new DispatchRunnable(this, 1));
                }
            }
            WJLoginAntiRpIdProxy antiRpIdProxy = new WJLoginAntiRpIdProxy() {
                @Override
                public final String getAntiCrawlerRpId() {
                    // The result of the first getRequestInfo call is not used; the request's scene
                    // is what is returned as the anti-crawler id.
                    LoginRiskHandler.this.getRequestInfo();
                    return LoginRiskHandler.this.getRequestInfo().getScene();
                }
            };
            try {
                if (DortaNorHelper.getWJLoginHelper() != null) {
                    DortaNorHelper.getWJLoginHelper().setAntiRpIdProxy(antiRpIdProxy);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String loginExtra = "";
            // forcehand is sent only when it is non-empty. Otherwise loginExtra stays an empty
            // string, not an empty JSON object.
            if (!TextUtils.isEmpty(getRequestInfo().getForceHand())) {
                JSONObject json = new JSONObject();
                json.put("forcehand", getRequestInfo().getForceHand());
                loginExtra = json.toString();
            }
            Activity activity = this.activity;
            try {
                if (DortaNorHelper.loginHelper != null && activity != null) {
                    DortaNorHelper.loginHelper.jumpToLogin(activity, loginExtra);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Calling cancel before start restarts the 90-second countdown from the beginning when
            // handle runs again.
            if (this.timeoutTimer != null) {
                this.timeoutTimer.cancel();
                this.timeoutTimer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
