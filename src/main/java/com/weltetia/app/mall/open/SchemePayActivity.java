/*
 * Starts a payment through a launcher after a login check, then passes the payment result back to
 * the caller or opens the URL it returns. onCreate sets up a trace session and records the
 * callback type. onActivityResult reads both of these later, so onCreate must run first. Each
 * branch that handles the payment result logs to the trace session and then finishes the activity.
 */
package com.weltetia.app.mall.open;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltetia.app.mall.utils.MyActivity;
import com.weltetia.common.login.LoginUserHelper;
import com.weltetia.common.utils.UserUtil;
import com.weltetia.common.xbridge.JDPayTraceManager;

import app.nornenix.ui.SchemePayLauncher;

public class SchemePayActivity extends MyActivity {


    /**
     * Read from the launch extras in onCreate. A value of "01" returns the result to the caller;
     * any other value, null included, opens the returned URL instead.
     */
    public String callBackType;
    /**
     * Trace session id created in onCreate and used for each log call in onActivityResult.
     */
    public int sessionId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The trace manager is initialised before a session id is requested from it.
        JDPayTraceManager.init(getApplicationContext(), null, "JDPayNuccPay", "1.0");
        sessionId = JDPayTraceManager.createSessionId(UserUtil.getWJLoginHelper().getA2(), "0");
        Intent intent = getIntent();
        String fromWebBz = intent.getStringExtra("from_webbz");
        Bundle bundle = intent.getExtras();

        // Only this marker starts the login-gated launch; any other value leaves the activity open
        // with nothing started.
        if (TextUtils.equals("jdPayNucc", fromWebBz)) {
            callBackType = bundle.getString("callBackType");
            // The launcher runs once a login is ensured, and 1639 is the request code whose cancel
            // result is checked in onActivityResult.
            LoginUserHelper.getInstance().executeLoginRunnable(this, new SchemePayLauncher(this, bundle), 1639);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1639:
                switch (resultCode) {
                    // A result of 0 (RESULT_CANCELED) from the login step closes this activity
                    // with the same result. Other codes leave it open to wait for the payment
                    // result.
                    case 0:
                        setResult(0);
                        finish();
                        break;
                }
                break;
            case 6000:
                if (data != null) {
                    String url = data.getStringExtra("schemePayUrl");
                    String resultJson = data.getStringExtra("schemePayResultJson");
                    Uri uri = null;
                    if (TextUtils.equals(callBackType, "01")) {
                        String resultCode2 = data.getStringExtra("schemePayResultCode");
                        String resultMsg = data.getStringExtra("schemePayResultMsg");
                        String callBackParams = data.getStringExtra("schemePayCallBackParams");

                        // Stays 0 if the code string is missing or not numeric. For "abc",
                        // parseInt throws, the finally block still parses the URL, and the catch
                        // logs the error, so the result is then set with code 0.
                        int resultCodeInt = 0;
                        try {
                            try {
                                resultCodeInt = Integer.parseInt(resultCode2);
                            } finally {
                                uri = Uri.parse(url);
                            }
                        } catch (Exception e) {
                            JDPayTraceManager.getSession(sessionId).development().setEventContent("WebBzActivity onActivityResult call backexception").put("callBackType", callBackType).put("url", url).put("resultJson", resultJson).e("JDPAY_NUCCPAY_ERROR_CALLBACK", e);
                        }

                        Intent intent = new Intent();
                        intent.setData(uri);
                        intent.putExtra("data", resultJson);
                        intent.putExtra("resultCode", resultCode2);
                        intent.putExtra("resultMsg", resultMsg);
                        intent.putExtra("callBackParams", callBackParams);
                        // The parsed code becomes this activity's result code, so a returned "1"
                        // reaches the caller as 1.
                        setResult(resultCodeInt, intent);
                    } else {
                        // An intent carrying only the returned URL is started. If that throws, the
                        // error is logged and the activity closes without logging success.
                        try {
                            uri = Uri.parse(url);
                            Intent intent = new Intent();
                            intent.setData(uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            JDPayTraceManager.getSession(sessionId).development().setEventContent("WebBzActivity onActivityResult call backexception").put("callBackType", callBackType).put("url", url).e("JDPAY_NUCCPAY_ERROR_CALLBACK", e);
                            finish();
                            return;
                        }
                    }
                    JDPayTraceManager.getSession(sessionId).development().put("url", url).put("resultJson", resultJson).put("callBackType", callBackType).i("JDPAY_NUCCPAY_CALLBACK_SUCCESS");

                    finish();
                } else {
                    // Missing result data is treated as a cancel: the error is logged and the
                    // caller receives 0.
                    JDPayTraceManager.getSession(sessionId).development().setEventContent("WebBzActivity onActivityResult data is null").e("JDPAY_NUCCPAY_ERROR_CALLBACK");
                    setResult(0);
                    finish();
                    return;
                }
                break;
        }
    }

    @Override
    public final void setRequestedOrientation(int requestedOrientation) {
        // Orientation requests are dropped on API levels 26 and 27 and passed through on every
        // other level.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

}
