// Stand-in for the account sign-in SDK's helper (WJLogin): the sign-in server and its local
// ticket store are not rebuilt. With no server there is never a signed-in user: pin, A2 ticket and
// account are empty and hasLogin() is false; getConfig() is the empty config the SDK keeps until
// it has fetched one. Requests that need the server (country code by IP, token sign-in) answer a
// local "no sign-in server" error on the main thread, after the call returns.
package jd.wjlogin_sdk.common;

import android.os.Handler;
import android.os.Looper;

import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.SuccessResult;

import org.json.JSONObject;

public class WJLoginHelper {
    /** The sign-in SDK would add this hook's risk id to sign-ins; nobody signs in here. */
    public void setAntiRpIdProxy(WJLoginAntiRpIdProxy proxy) {
    }

    public boolean hasLogin() {
        return false;
    }

    public String getPin() {
        return "";
    }

    public String getA2() {
        return "";
    }

    public String getUserAccount() {
        return "";
    }

    public JSONObject getConfig() {
        return new JSONObject();
    }

    public static final int ERROR_NO_SERVER = -1;

    private void answerNoServer(OnDataCallback<SuccessResult> callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onError(new ErrorResult(ERROR_NO_SERVER, "no sign-in server", null)));
        }
    }

    /** Looks up the country JSON of the device's IP address. */
    public void getCountryCodeByIP(OnDataCallback<SuccessResult> callback) {
        answerNoServer(callback);
    }

    /** Signs in with a token of the given code type. */
    public void jdMeTokenLogin(String token, String codeType, OnDataCallback<SuccessResult> callback) {
        answerNoServer(callback);
    }
}
