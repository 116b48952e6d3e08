/*
 * Turns the result intent of an authorization flow into a callback on the listener registered
 * under request code 11101. handleAction reads the result code and, for an OK result, uses
 * isAuthDataValid to check the bundled JSON response. Valid data is then forwarded through
 * UIListenerManager, tagged as a login action. A missing listener is only logged, and a canceled
 * result becomes onCancel. Every other failure becomes onError with code -6, using the same text
 * as both message and detail.
 */
package com.tencent.tauth.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.common.UIListenerManager;
import com.tencent.open.log.SLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class AuthActionHandler implements a_2 {

    @Override
    public void handleAction(Intent intent, Bundle param) {
        // With no listener registered for 11101 there is nobody to notify, so the call only logs
        // and returns.
        final IUiListener listener = UIListenerManager.getInstance().getListnerWithRequestCode(11101);
        if (listener == null) {
            SLog.e("AuthActionHandler", "handleActionAuth " + "listener is null");
            return;
        }

        if (intent == null) {
            SLog.e("AuthActionHandler", "handleActionAuth " + "intent null");
            listener.onError(new UiError(-6,
                    "\u65e0\u6cd5\u89e3\u6790\u56de\u8c03\u6570\u636e\uff1aintent\u6570\u636e\u4e3a\u7a7a",
                    "\u65e0\u6cd5\u89e3\u6790\u56de\u8c03\u6570\u636e\uff1aintent\u6570\u636e\u4e3a\u7a7a"));
            return;
        }

        // A missing extra reads as Integer.MIN_VALUE, which matches neither RESULT_OK (-1) nor
        // RESULT_CANCELED (0). It therefore ends in the default error branch with
        // resultCode=-2147483648 in its text.
        int resultCode = intent.getIntExtra("key_auth_result_code", Integer.MIN_VALUE);
        SLog.i("AuthActionHandler", "handleActionAuth " + "resultCode: " + resultCode);
        switch (resultCode) {
            case Activity.RESULT_OK:
                Bundle authResultData = intent.getBundleExtra("key_auth_result_data");
                if (authResultData == null) {
                    SLog.e("AuthActionHandler", "handleActionAuth resultOk but data is null");
                    listener.onError(new UiError(-6,
                            "\u65e0\u6cd5\u89e3\u6790\u56de\u8c03\u6570\u636e\uff1adata\u4e3a\u7a7a",
                            "\u65e0\u6cd5\u89e3\u6790\u56de\u8c03\u6570\u636e\uff1adata\u4e3a\u7a7a"));
                } else if (isAuthDataValid(authResultData)) {
                    // A fresh intent carries key_action "action_login" plus every extra of the
                    // result bundle, and that combined intent is what handleDataToListener
                    // receives.
                    Intent reformedIntent = new Intent();
                    reformedIntent.putExtra("key_action", "action_login");
                    reformedIntent.putExtras(authResultData);
                    UIListenerManager.getInstance()
                            .handleDataToListener(reformedIntent, listener);
                } else {
                    SLog.e("AuthActionHandler", "handleActionAuth resultOk but data is invalid");
                    listener.onError(new UiError(-6,
                            "\u65e0\u6cd5\u89e3\u6790\u56de\u8c03\u6570\u636e\uff1adata\u89e3\u6790\u5f02\u5e38",
                            "\u65e0\u6cd5\u89e3\u6790\u56de\u8c03\u6570\u636e\uff1adata\u89e3\u6790\u5f02\u5e38"));
                }
                break;
            case Activity.RESULT_CANCELED:
                listener.onCancel();
                break;
            default:
                listener.onError(new UiError(-6,
                        "\u65e0\u6cd5\u89e3\u6790\u56de\u8c03\u6570\u636e\uff1aresultCode=" + resultCode,
                        "\u65e0\u6cd5\u89e3\u6790\u56de\u8c03\u6570\u636e\uff1aresultCode=" + resultCode));
                break;
        }
    }

    /**
     * Data is valid when the JSON under key_response holds either a non-empty openid and
     * access_token, or a non-empty proxy_code with a non-zero proxy_expires_in. A missing or empty
     * response, or text that fails to parse, gives false.
     */
    private static boolean isAuthDataValid(Bundle authData) {
        try {
            String response = authData.getString("key_response");
            if (TextUtils.isEmpty(response)) {
                return false;
            }
            JSONObject jsonResp = new JSONObject(response);
            String openid = jsonResp.optString("openid");
            String access_token = jsonResp.optString("access_token");
            String proxyCode = jsonResp.optString("proxy_code");
            // optLong returns 0 for a missing key, so a response of {"proxy_code":"x"} with no
            // openid or token is rejected.
            long proxyExpiresIn = jsonResp.optLong("proxy_expires_in");
            if (!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(access_token)) {
                SLog.i("AuthActionHandler", "--checkAuthJsonDataValid--openid and token not empty, setResult ACTIVITY_OK");
                return true;
            } else if (!TextUtils.isEmpty(proxyCode) && proxyExpiresIn != 0) {
                SLog.i("AuthActionHandler", "--checkAuthJsonDataValid--proxy_code and proxy_expires_in are valid");
                return true;
            } else {
                // Returning false makes handleAction report the data-invalid onError rather than
                // onCancel.
                SLog.w("AuthActionHandler", "--checkAuthJsonDataValid--openid or token is empty, setResult ACTIVITY_CANCEL");
                return false;
            }
        } catch (Exception e) {
            SLog.e("AuthActionHandler", "--checkAuthJsonDataValid--parse response failed");
            SLog.e("AuthActionHandler", "--checkAuthJsonDataValid--parse response exception", e);
            return false;
        }
    }
}
