// Stand-in for the account sign-in SDK's helper (WJLogin): the sign-in server and its local
// ticket store are not rebuilt. With no server there is never a signed-in user: pin, A2 ticket and
// account are empty and hasLogin() is false; getConfig() is the empty config the SDK keeps until
// it has fetched one.
package jd.wjlogin_sdk.common;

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
}
