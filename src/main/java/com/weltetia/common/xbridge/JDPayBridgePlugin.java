/*
 * Routes two web bridge actions. One forwards a parameter string to a JavaScript router and
 * returns its JSON result through the callback. The other opens a URI string as a browsable VIEW
 * intent. execute returns true for either known action once it is dispatched, even when later
 * checks bail out silently or report errors, and false for a null or unknown action.
 */
package com.weltetia.common.xbridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.jd.lib.annotation.DongBridge;
import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;
import com.branorio.js.router.IRouterCallback;
import com.branorio.js.router.JDPayJSRouter;
import com.weltetia.sdk.oklog.OKLog;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  JDPay桥接插件
 */
@DongBridge(plugin = "JDPayBridgePlugin")
@Keep
public class JDPayBridgePlugin implements IBridgePlugin {

    private static final String TAG = "JDPayBridgePlugin";

    public static final String ACTION_OPEN_JS_ROUTER = "openJSRouter";

    public static final String ACTION_OPEN_SCHEME = "openScheme";

    @Override
    public boolean execute(@Nullable IBridgeWebView iBridgeWebView, @Nullable String action, @Nullable String param, @Nullable IBridgeCallback iBridgeCallback) {

        if(action == null) {
            return false;
        }

        switch (action){
            case ACTION_OPEN_JS_ROUTER:
                // The router path needs a callback to deliver its result, so a null callback
                // rejects the call here; the scheme path never uses one.
                if(iBridgeCallback == null){
                    return false;
                }
                openJDPayJSRouter(iBridgeWebView,param,iBridgeCallback);
                return true;
            case ACTION_OPEN_SCHEME:
                openScheme(iBridgeWebView,param);
                return true;
        }

        return false;
    }

    private void openJDPayJSRouter(@Nullable IBridgeWebView iBridgeWebView, @Nullable String param, IBridgeCallback callback) {
        if((iBridgeWebView != null) && (param != null)){
            View view = iBridgeWebView.getView();
            if(view == null){
                callback.onError("openJDPayJSRouter view为空");
                return;
            }
            if(view.getContext() == null){
                callback.onError("openJDPayJSRouter context为空");
                return;
            }
            // The router answers asynchronously; a result that is not valid JSON becomes an error,
            // and otherwise the parsed object goes to onSuccess.
            JDPayJSRouter.call(param, new IRouterCallback() {
                @Override
                public void onResult(String result) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                    } catch (JSONException e) {
                        callback.onError("openJDPayJSRouter result解析失败");
                        return;
                    }
                    if (OKLog.D) {
                        Objects.toString(jsonObject);
                    }
                    callback.onSuccess(jsonObject);
                }
            });
        }else {
            callback.onError("openJDPayJSRouter iBridgeWebView或param参数为空");
        }
    }

    private void openScheme(@Nullable IBridgeWebView iBridgeWebView, @Nullable String param) {
        if((iBridgeWebView != null) && (param != null)) {
            View view = iBridgeWebView.getView();
            if (view == null) {
                return;
            }
            Context context = view.getContext();
            if(context == null){
                return;
            }
            // Uri.parse does not validate the string, so whether any app can handle it is only
            // learned when startActivity runs.
            Uri uri = Uri.parse(param);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // CATEGORY_BROWSABLE together with the cleared component and selector leaves
            // resolution to implicit matching among activities that accept browsable links.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // NEW_TASK lets the start work even when the view's context is not an Activity; a
            // failure such as a missing handler is caught and printed instead of propagating.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            try {
                context.startActivity(intent);
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
