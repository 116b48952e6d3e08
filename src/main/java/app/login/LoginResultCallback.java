/*
 * Handles the outcome of a login risk check delivered through the SDK's OnDataCallback, timed from
 * a start time the caller supplies. On success it notifies the registration and login observers.
 * It then picks analytics fields and the lasting login way from a temporary way kept in
 * SafetyManager, sends one report, saves user info and clears the temporary way. On fail or error
 * it signals registration failure, reports the failed check with its code and message, and shows
 * the message as a toast on the current activity.
 */
package app.login;

import androidx.core.graphics.j;

import app.json.LoginRiskUtil;

import com.weltetia.common.login.AccessibilityHelper;
import com.weltetia.common.login.BusinessRegistObserverManager;
import com.weltetia.common.login.LoginConstans;
import com.weltetia.common.login.LoginObserverManager;
import com.weltetia.common.login.LoginReportUtil;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.login.SafetyManager;
import com.weltetia.common.widget.custom.discovery.MyFrameUtil;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.jdtoast.ToastUtils;
import com.weltetia.sdk.oklog.OKLog;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.SuccessResult;

public final class LoginResultCallback extends OnDataCallback<SuccessResult> {
	public final WJLoginHelper helper;
	/**
	 * Caller-supplied start in milliseconds, passed with endTime into the value reported as
	 * elapsed_time and into both failure reports.
	 */
	public final long startTime;

	public LoginResultCallback(String thirdVender, WJLoginHelper helper, long startTime) {
		this.helper = helper;
		this.startTime = startTime;
	}

	@Override
	public void onSuccess(SuccessResult result) {
		if (OKLog.D) {
			helper.getPin();
		}

		// Captured before the observer notifications, so time spent in them is not part of
		// elapsed_time.
		long endTime = System.currentTimeMillis();

		// 发送新注册的消息
		BusinessRegistObserverManager.getInstance().notifyRegistSuccess();
		LoginObserverManager.getInstance().notifyLoginSuccess();
		// Temporary way saved before the risk check; a missing entry reads as empty and reaches
		// the final branch unless it equals one of the compared constants.
		String riskway = SafetyManager.getString(LoginConstans.LOGIN_LAST_WAY_TEMP,"");
		String eventName;
		String eventId;
		String page_id;
		String elapsed_time;

		// Each branch sends an exposure or action event whose last argument is "1" when
		// accessibility is enabled and "0" otherwise, stores the lasting login way, and sets all
		// four report fields.
		if (LoginConstans.LOGIN_LAST_WAY_WX_SENDMSG.equals(riskway)) {
			if(AccessibilityHelper.isAccessibilityEnabled(JdSdk.getInstance().getApplication()))
				LoginRiskUtil.sendLoginExposure("NewLogin_WXRiskLogSucExpo", "NewLogin", "1");
			else
				LoginRiskUtil.sendLoginExposure("NewLogin_WXRiskLogSucExpo", "NewLogin", "0");

			SafetyManager.putString(LoginConstans.LOGIN_LAST_WAY, LoginConstans.LOGIN_LAST_WAY_WX);
			eventName = LoginConstans.EVENTNAME_WXCCLOGIN;
			eventId = "wechatLogin-riskCheckSuccess";
			page_id = "1148";
			elapsed_time = j.c(endTime, startTime, new StringBuilder(""));
		} else if (LoginConstans.LOGIN_LAST_WAY_PHONENUM.equals(riskway)) {
			if(AccessibilityHelper.isAccessibilityEnabled(JdSdk.getInstance().getApplication()))
				LoginRiskUtil.sendLoginExposure("NewLogin_CodeRiskSucExpo", "PhoneLogin_MsgCode", "1");
			else
				LoginRiskUtil.sendLoginExposure("NewLogin_CodeRiskSucExpo", "PhoneLogin_MsgCode", "0");

			SafetyManager.putString(LoginConstans.LOGIN_LAST_WAY, LoginConstans.LOGIN_LAST_WAY_PHONENUM);
			eventName = LoginConstans.EVENTNAME_PHONELOGIN;
			eventId = "phoneLogin-riskCheckSuccess";
			page_id = "1148";
			elapsed_time = j.c(endTime, startTime, new StringBuilder(""));
		}else if(LoginConstans.LOGIN_LAST_WAY_SMS_DAILOG.equals(riskway)){//走这个通道的时候加入曝光统计
			// The page id falls back to DialogLogin when none was stored; the way is saved as
			// phone number, as on the plain SMS path.
			String dalogpageId = SafetyManager.getString(LoginConstans.DIALOGLOGIN_PAGEID,"DialogLogin");

			if (AccessibilityHelper.isAccessibilityEnabled(JdSdk.getInstance().getApplication())) {
				LoginRiskUtil.sendLoginExposure("NewLogin_CodeRiskSucToastExpo", dalogpageId, "1");
			} else {
				LoginRiskUtil.sendLoginExposure("NewLogin_CodeRiskSucToastExpo", dalogpageId, "0");
			}
			SafetyManager.putString(LoginConstans.LOGIN_LAST_WAY, LoginConstans.LOGIN_LAST_WAY_PHONENUM);
			eventName = LoginConstans.EVENTNAME_PHONELOGIN;
			eventId = "phoneLogin-riskCheckSuccess";
			page_id = "1148";
			elapsed_time = j.c(endTime, startTime, new StringBuilder(""));
		}else if(LoginConstans.LOGIN_BIND_WX_LAST_WAY_SMS.equals(riskway)){
			if(AccessibilityHelper.isAccessibilityEnabled(JdSdk.getInstance().getApplication()))
				LoginRiskUtil.sendLoginAction("MessageBind_LoginRisk", "MessageBind_MessageNumber", "1");
			else
				LoginRiskUtil.sendLoginAction("MessageBind_LoginRisk", "MessageBind_MessageNumber", "0");

			SafetyManager.putString(LoginConstans.LOGIN_LAST_WAY, LoginConstans.LOGIN_LAST_WAY_PHONENUM);
			eventName = LoginConstans.EVENTNAME_PHONELOGIN;
			eventId = "phoneBind-riskCheckSuccess";
			page_id = "1148";
			elapsed_time = j.c(endTime, startTime, new StringBuilder(""));
		}else if(LoginConstans.LOGIN_BIND_WX_LAST_WAY_ACCOUNT.equals(riskway)){
			if(AccessibilityHelper.isAccessibilityEnabled(JdSdk.getInstance().getApplication()))
				LoginRiskUtil.sendLoginAction("AccountPasswordBind_RiskSucExpo", "NativeUnionBind", "1");
			else
				LoginRiskUtil.sendLoginAction("AccountPasswordBind_RiskSucExpo", "NativeUnionBind", "0");

			SafetyManager.putString(LoginConstans.LOGIN_LAST_WAY, LoginConstans.LOGIN_LAST_WAY_ACCOUNT);
			eventName = LoginConstans.EVENTNAME_ACCOUNTLOGIN;
			eventId = "accountBind-riskCheckSuccess";
			page_id = "4010";
			elapsed_time = j.c(endTime, startTime, new StringBuilder(""));
		} else {
			if (AccessibilityHelper.isAccessibilityEnabled(JdSdk.getInstance().getApplication())) {
				LoginRiskUtil.sendLoginExposure("NewLogin_PassRiskSucExpo", "NewLogin", "1");
			} else {
				LoginRiskUtil.sendLoginExposure("NewLogin_PassRiskSucExpo", "NewLogin", "0");
			}
			SafetyManager.putString(LoginConstans.LOGIN_LAST_WAY, LoginConstans.LOGIN_LAST_WAY_ACCOUNT);

			eventName = LoginConstans.EVENTNAME_ACCOUNTLOGIN;
			eventId = "accountLogin-riskCheckSuccess";
			page_id = "4010";
			elapsed_time = j.c(endTime, startTime, new StringBuilder(""));
		}
		// Sent once per success, after the branch chain has assigned every field it uses.
		LoginReportUtil.performMainBroadReport(eventName, "info", "", eventId, page_id, "", "", "", "", "", elapsed_time, "");

		String pin = "";
		// The previous pin stays empty when the result or its token login result is null.
		if (result != null && result.getTokenLoginResult() != null) {
			pin = result.getTokenLoginResult().getPreviousPin();
		}
		// 实名 token 登录时记录切换前的 pin
		if (LoginConstans.VALUE_REALNAMETOKENLOGIN.equals(riskway)) {
			// Records this way under NEED_SEND_USER_SWITCH, together with the previous pin under
			// USER_SWITCH_LAST_PIN.
			SafetyManager.putString(LoginConstans.NEED_SEND_USER_SWITCH, LoginConstans.VALUE_REALNAMETOKENLOGIN);
			SafetyManager.putString(LoginConstans.USER_SWITCH_LAST_PIN, pin);
			LoginUserBase.saveInfoAfterLogin(0, 2);
			// Overrides whatever LOGIN_LAST_WAY the branch chain stored, so this way leaves no
			// last way.
			SafetyManager.putString(LoginConstans.LOGIN_LAST_WAY, "");
		} else {
			LoginUserBase.saveInfoAfterLogin();
		}
		// Cleared last, after every read of the temporary way, so a later callback does not reuse
		// this login's way.
		SafetyManager.putString(LoginConstans.LOGIN_LAST_WAY_TEMP, "");
	}

	@Override
	public void onFail(FailResult failResult) {
		// Registration observers get the failure signal even when failResult is null.
		BusinessRegistObserverManager.getInstance().failRegistListener();
		String errorCode = "";
		String errorMessage = "";
		// A null failResult leaves code and message empty, and the empty message is still shown as
		// a toast.
		if (null != failResult) {
			int replyCode = failResult.getReplyCode();
			errorCode = replyCode + "";
			errorMessage = failResult.getMessage();
		}
		// Unlike onError, the failed check is reported even for a null failResult; the last
		// argument tags it as fail.
		LoginRiskUtil.sendRiskCheckFailed(startTime, errorCode, errorMessage, "fail");

		String tips = errorMessage;
		ToastUtils.showToast(MyFrameUtil.getInstance().getCurrentMyActivity(), tips);

	}

	@Override
	public void onError(ErrorResult error) {
		BusinessRegistObserverManager.getInstance().failRegistListener();
		String errorMessage = "";
		String errorCode = "";
			// Any exception while reading the error replaces the message with a fixed generic
			// text, so a toast is still shown.
			try {
				if (null != error) {
					int replyCode = error.getErrorCode();
					errorCode = replyCode + "";
					errorMessage = error.getErrorMsg();
					// Reported only for a non-null error, tagged as error.
					LoginRiskUtil.sendRiskCheckFailed(startTime, errorCode, errorMessage, "error");
					errorMessage = error.getErrorMsg();
				}
			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = "矮油，程序出错了！";
			}
			ToastUtils.showToast(MyFrameUtil.getInstance().getCurrentMyActivity(), errorMessage);
	}

}
