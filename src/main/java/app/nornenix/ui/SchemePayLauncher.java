/*
 * Runnable that launches a payment activity for result from SchemePayActivity. It first sets the
 * session key on the trace session chosen by the activity's sessionId. It then builds a fresh
 * Bundle with schemePayUrl and extraInfo copied from params plus fixed entries, and starts the
 * activity with request code 6000.
 */
package app.nornenix.ui;

import android.os.Bundle;

import com.weltetia.app.mall.open.SchemePayActivity;
import com.weltetia.common.deeplinkhelper.DeeplinkJDpaySdkHelper;
import com.weltetia.common.utils.UserUtil;
import com.weltetia.common.xbridge.JDPayTraceManager;

/**
 * Scheme pay launcher.
 * Handles JDPay scheme launch with wrapped bundle.
 */
public final class SchemePayLauncher implements Runnable {

    public final SchemePayActivity activity;
    public final Bundle params;

    public SchemePayLauncher(SchemePayActivity activity, Bundle params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final void run() {
        // The key is the login helper's A2 value, and the "0" passed here matches the
        // JDPAY_CODE_SOURCE value put below.
        JDPayTraceManager.getSession(activity.sessionId).setSessionKey(
                UserUtil.getWJLoginHelper().getA2(),
                "0"
        );

        // A new Bundle is used instead of forwarding params, so only two values carry over; a key
        // missing from params is stored as null.
        Bundle intentParams = new Bundle();
        intentParams.putString("JDPAY_ENTRANCE_VERIFY", "JDPAY_SCHEMEPAY");
        intentParams.putString("schemePayUrl", params.getString("schemePayUrl"));
        intentParams.putString("SESSIONKEY", UserUtil.getWJLoginHelper().getA2());
        intentParams.putString("JDPAY_CODE_SOURCE", "0");
        intentParams.putString("ACCOUNT_MODE", "Native");
        intentParams.putString("JDPAY_EXTRA_INFO", params.getString("extraInfo"));
        intentParams.putBoolean("JDPAY_EXTERNAL", true);

        // Request code 6000 identifies this launch when the result returns to the activity.
        DeeplinkJDpaySdkHelper.startJDPayActivityForResult(activity, intentParams, 6000);
    }
}
