// Stand-in for the risk-handling SDK's shared state and helpers: the host sets the context and the
// helper objects; no device fingerprint (eid, jma finger) is computed in this build, so those answer
// "". The pin is the signed-in user's and sign-in hands on to the app's sign-in page. Reports are
// written to the log; the risk page is opened by intent.
package dortanor2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleInfoHelper;
import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleVerifyHelper;
import com.weltetia.app.mall.bundle.jdrhsdk.net.NetworkParamsBridge;
import com.weltetia.common.deeplinkhelper.DeepLinkLoginHelper;
import com.weltetia.common.login.LoginUserBase;

import java.util.Map;

import jd.wjlogin_sdk.common.WJLoginHelper;

public final class DortaNorHelper {

    private static final String LOG_TAG = "DortaNor";

    /** Application context given at init; reports are made against it. */
    public static Context tag;

    public static RallaViaHandleVerifyHelper verifyHelper;

    public static RallaViaHandleInfoHelper infoHelper;

    /** Opens the host's login page. */
    public interface LoginHelper {
        void jumpToLogin(Activity activity, String extra);
    }

    /** Hands on to the app's sign-in (DeepLinkLoginHelper), which opens its sign-in page. */
    public static LoginHelper loginHelper = (activity, extra) -> DeepLinkLoginHelper.startLoginActivity(activity, null);

    private static WJLoginHelper wjLoginHelper;

    private DortaNorHelper() {
    }

    public static WJLoginHelper getWJLoginHelper() {
        return wjLoginHelper;
    }

    public static void setWJLoginHelper(WJLoginHelper helper) {
        wjLoginHelper = helper;
    }

    /** Device id of the fingerprint SDK; none is computed here. */
    public static String getEid() {
        return "";
    }

    /** Fingerprint token of the security SDK; none is computed here. */
    public static String getJmafinger() {
        return "";
    }

    /** Account of the signed-in user, "" when signed out. */
    public static String getPin2() {
        return LoginUserBase.getUserPin();
    }

    /** Adds the client and OS fields to a risk request. */
    public static void fillAppInfo(NetworkParamsBridge request) {
        if (request == null) {
            return;
        }
        request.addParam("client", "android");
        request.addParam("osVersion", Build.VERSION.RELEASE);
        request.addParam("appid", tag != null ? tag.getPackageName() : "");
    }

    /** Lowercase hex of the bytes. */
    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /** Writes the custom report to the log. */
    public static void reportCustomData(Context context, String type, String eventId, Map<String, String> data) {
        Log.i(LOG_TAG, "report " + type + " " + eventId + " " + data);
    }

    /** Opens the risk page of the given type with its parameter, when a context is there. */
    public static void openRiskPage(Context context, String pageType, String pageParam) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.weltetia.app.mall.bundle.jdrhsdk.RallaViaHandleActivity");
        intent.putExtra("pageType", pageType);
        intent.putExtra("pageParam", pageParam);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Log.w(LOG_TAG, "risk page not opened", e);
        }
    }
}
