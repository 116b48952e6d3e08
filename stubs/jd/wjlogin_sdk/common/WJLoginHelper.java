// Stand-in for the account sign-in SDK's helper (WJLogin): the sign-in server and its local
// ticket store are not rebuilt. The stand-in sign-in screen (login.SignInActivity) signs an account
// in here without a server check: then hasLogin() is true and pin and account are that account; no
// server issues an A2 ticket, so it stays empty. getConfig() is the empty config the SDK keeps until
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
    /** The sign-in SDK would add this hook's risk id to sign-ins; the stand-in's sign-ins send nothing. */
    public void setAntiRpIdProxy(WJLoginAntiRpIdProxy proxy) {
    }

    private String account = "";

    /** Signs the account in (kept in memory only). */
    public void signIn(String account) {
        this.account = account;
    }

    public boolean hasLogin() {
        return !account.isEmpty();
    }

    public String getPin() {
        return account;
    }

    public String getA2() {
        return "";
    }

    public String getUserAccount() {
        return account;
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
