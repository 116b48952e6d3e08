/*
 * Broadcast receiver that answers any received intent by sending the string of an empty JSON
 * object to the login plugin's JavaScript callback for the stored web view.
 */
package app.bridge2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jd.libs.xwin.Log;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.hybrid.bridge.LoginPlugin;

import org.json.JSONObject;

public final class LoginStatusReceiver extends BroadcastReceiver {

    public final LoginPlugin loginPlugin;
    public final IBridgeWebView webView;

    public LoginStatusReceiver(LoginPlugin loginPlugin, IBridgeWebView webView) {
        this.loginPlugin = loginPlugin;
        this.webView = webView;
    }

    @Override
    final public void onReceive(Context context, Intent intent) {
        if (Log.D) {
            Log.d("LoginPlugin", "packData:true  null  " + intent);
        }
        // The intent's action and extras are not read, so every broadcast produces the same "{}"
        // payload.
        String jsonString = new JSONObject().toString();
        this.loginPlugin.callbackToJs(this.webView, jsonString);
    }
}
