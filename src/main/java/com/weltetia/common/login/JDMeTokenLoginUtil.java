/*
 * Logs in with a token read from a JSON string through the login helper, then records the
 * post-login state according to the login type the helper returns. Every outcome reports a
 * monitoring event through performReport, which strips the token from the payload first. Success
 * reports before it calls the caller's callback, while failures build a code/msg JSON for onFail.
 */
package com.weltetia.common.login;

import android.text.TextUtils;

import com.weltetia.common.utils.UserUtil;
import com.weltetia.jdsdk.JdSdk;

import java.util.HashMap;

import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.SuccessResult;
import jd.wjlogin_sdk.model.TokenLoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import performance.jd.jdreportperformance.JDReportInterface;
import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam;

public class JDMeTokenLoginUtil {

    private static final String TAG = "WJLogin.JDMeTokenLoginUtil";

    /**
     * strVal must be a JSON object; a missing token or codeType becomes "". Invalid JSON is only
     * printed, so no login, report or callback happens.
     */
    public static void jdMeTokenLogin(String strVal, JDMeTokenLoginCallback callback) {
        try {
            JSONObject object = new JSONObject(strVal);
            String token = object.optString("token", "");
            String codeType = object.optString("codeType", "");
            UserUtil.getWJLoginHelper().jdMeTokenLogin(token, codeType, new OnDataCallback<SuccessResult>() {
                @Override
                public void onSuccess(SuccessResult successResult) {
                    try {
                        // A null successResult throws here, and the catch below swallows it, so
                        // neither a report nor a callback follows.
                        TokenLoginResult tokenLoginResult = successResult.getTokenLoginResult();
                        String lastPin = "";
                        // Without a TokenLoginResult the type stays "newLogin", which takes the
                        // plain saveInfoAfterLogin(0) path.
                        String loginType = "newLogin";
                        if (tokenLoginResult != null) {
                            lastPin = tokenLoginResult.getPreviousPin();
                            // 登录类型（cover、switch、newLogin、localSwitch、serviceSwitch）
                            loginType = tokenLoginResult.getLoginType();
                        }
                        if (!TextUtils.isEmpty(loginType)) {
                            // For the three switch types, the switch marker and previous pin are
                            // saved, the second saveInfoAfterLogin argument is 2, and the last
                            // login way is cleared.
                            if (loginType.equals("localSwitch") || loginType.equals("switch") || loginType.equals("serviceSwitch")) {
                                SafetyManager.putString(LoginConstans.NEED_SEND_USER_SWITCH, LoginConstans.VALUE_JDMETOKENLOGIN);
                                SafetyManager.putString(LoginConstans.USER_SWITCH_LAST_PIN, lastPin);
                                LoginUserBase.saveInfoAfterLogin(0, 2);
                                SafetyManager.putString(LoginConstans.LOGIN_LAST_WAY, "");
                            } else if (loginType.equals("cover")) {
                            } else {
                                LoginUserBase.saveInfoAfterLogin(0);
                            }
                        } else {
                            LoginUserBase.saveInfoAfterLogin(0);
                        }
                        performReport("jdMeTokenLoginSuccess", "0", "登录成功", strVal);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ErrorResult errorResult) {
                    if (callback != null) {
                        // Defaults to -102 when errorResult is null. Without a callback only the
                        // report is sent, always with -102.
                        int code = -102;
                        String msg = "矮油，程序出错了";
                        if (errorResult != null) {
                            msg = errorResult.getErrorMsg();
                            code = errorResult.getErrorCode();
                        }
                        JSONObject failObject = new JSONObject();
                        try {
                            failObject.put("code", code);
                            failObject.put("msg", msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        performReport("jdMeTokenLoginError", code + "", msg, strVal);
                        callback.onFail(failObject);
                    } else {
                        performReport("jdMeTokenLoginError", "-102", "矮油，程序出错了", strVal);
                    }
                }

                @Override
                public void onFail(FailResult failResult) {
                    if (callback != null) {
                        // -102 fits in a byte, whose range is -128 to 127, and replyCode is
                        // assigned into it directly.
                        byte code = -102;
                        String msg = "矮油，程序出错了";
                        if (failResult != null) {
                            msg = failResult.getMessage();
                            code = failResult.getReplyCode();
                        }
                        JSONObject failObject = new JSONObject();
                        try {
                            failObject.put("code", code);
                            failObject.put("msg", msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        performReport("jdMeTokenLoginFail", code + "", msg, strVal);
                        callback.onFail(failObject);
                    } else {
                        performReport("jdMeTokenLoginFail", "-102", "矮油，程序出错了", strVal);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The token argument receives the full request JSON; only the withoutToken form is put into
     * customData.
     */
    public static void performReport(String eventName,String code,String msg, String token) {
        try {
            BizMonitorParam param = new BizMonitorParam();
            param.bizId = "77";
            param.eventName = eventName;
            param.page = "jdMeTokenLogin";
            HashMap<String, String> customData = new HashMap<>();
            customData.put("currentTime", (System.currentTimeMillis())+"");
            // 错误码
            customData.put("code",code);
            // 错误信息
            customData.put("msg",msg);
            customData.put("jdMeToken",withoutToken(token));
            JDReportInterface.reportCustomData(JdSdk.getInstance().getApplication(), param, customData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the "token" key, keeping codeType and any other fields. Empty or non-JSON input
     * gives "".
     */
    private static String withoutToken(String strVal) {
        if (TextUtils.isEmpty(strVal)) {
            return "";
        }
        try {
            JSONObject object = new JSONObject(strVal);
            object.remove("token");
            return object.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
