/*
 * Answers navigation-related bridge calls from a web page. execute sends four action names to
 * private handlers and returns false for an empty action, a null view or any other name, including
 * showNativeBarcodeScan. Each handler parses its own params and skips the work when the view lacks
 * the interface it needs. It then replies either by posting a runnable that targets the page's
 * named callback or through the IBridgeCallback. No state is kept between calls.
 */
package com.weltetia.hybrid.bridge;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.w_2;

import com.android.volley.c_2;
import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.jd.hybrid.bridge.util.BridgeUtils;
import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.interfaces.IGetXWinPage;
import com.jd.libs.xwin.interfaces.IGetXWinView;
import com.jd.libs.xwin.interfaces.IXWinInner;
import com.jd.xbridge.annotation.Actions;
import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;
import com.jd.xbridge.base.IXBWebView;
import com.jd.xbridge.base.IXBWebViewKt;
import com.weltetia.common.dialog.WebCallbackRunnable;
import com.weltetia.common.utils.AddressController;
import com.weltetia.common.web.util.ConfigUtil;
import com.weltetia.common.web.util.WebUnifiedMtaUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Actions({"showNativeBarcodeScan", "enableWebControlBack", "getUiState", "configThemeNavigator", "getNaviStatus"})
public class JDAppNaviPlugin implements IBridgePlugin {
    @Override // com.jd.xbridge.base.IBridgePlugin
    public final boolean execute(@Nullable IBridgeWebView iBridgeWebView, @Nullable String action, @Nullable String params, @Nullable IBridgeCallback iBridgeCallback) {
        if (TextUtils.isEmpty(action) || iBridgeWebView == null) {
            return false;
        }
        // The action is known to be non-empty here, so the string switch never sees null.
        switch (action) {
            case "enableWebControlBack":
                enableWebControlBack(iBridgeWebView, params);
                return true;
            case "getUiState":
                getUiState(iBridgeWebView, params);
                return true;
            case "getNaviStatus":
                getNaviStatus(iBridgeWebView, params, iBridgeCallback);
                return true;
            case "configThemeNavigator":
                configThemeNavigator(iBridgeWebView, params);
                return true;
            default:
                return false;
        }
    }

    private void enableWebControlBack(IBridgeWebView iBridgeWebView, @Nullable String params) {
        if (Log.D) {
            w_2.d("JDAppNaviPlugin--> enableWebControlBack: ", params, "XWebView");
        }
        JDJSONObject parseObject = !TextUtils.isEmpty(params) ? JDJSON.parseObject(params) : null;
        // Without params, or without a controlType field, the requested type is 1.
        int controlType = parseObject != null ? parseObject.optInt("controlType", 1) : 1;
        // Type 2 is used whenever wvBackCtrlSlide is on; otherwise unknown types fall back to 1.
        int backType = 2;
        // With the switch off, controlType 3 stays 3 while 5 or 0 becomes 1; with it on, every
        // request ends up as 2.
        if (!ConfigUtil.getBoolean("wvBackCtrlSlide", false)) {
            if (controlType != 1 && controlType != 2 && controlType != 3) {
                backType = 1;
            } else {
                backType = controlType;
            }
        }
        if (iBridgeWebView instanceof IGetXWinView) {
            IGetXWinView xWinView = (IGetXWinView) iBridgeWebView;
            if (xWinView.getIXWinView() != null) {
                IXWinInner ixWinView;
                String key;
                // Type 3 is stored under controlBackClose and types 1 and 2 under controlbacktype,
                // so each call writes only one of the two keys.
                if (backType == 3) {
                    ixWinView = xWinView.getIXWinView();
                    key = "controlBackClose";
                } else {
                    ixWinView = xWinView.getIXWinView();
                    key = "controlbacktype";
                }
                ixWinView.putInt(key, backType);
                // Statistics are sent only when the view exposes an IXWinView.
                WebUnifiedMtaUtil.sendJSBridgeMta("MobileNavi", "MobileNavi_enableWebControlBack", params,
                        xWinView.getIXWinView().getFinalUrl());
            }
        }
        Activity activity = BridgeUtils.getActivity(iBridgeWebView.getView());
        // The callback step runs even when the back setting could not be stored, but it needs a
        // live activity and a non-empty callBackName; the runnable is posted to the UI thread.
        if (activity != null && !activity.isFinishing()) {
            String callBackName = null;
            if (parseObject != null) {
                callBackName = parseObject.optString("callBackName", null);
            }
            if (TextUtils.isEmpty(callBackName)) {
                return;
            }
            activity.runOnUiThread(new WebCallbackRunnable(iBridgeWebView, callBackName));
        }
    }

    private void getUiState(IBridgeWebView iBridgeWebView, @Nullable String params) {
        JDJSONObject parseObject = !TextUtils.isEmpty(params) ? JDJSON.parseObject(params) : null;
        String callBackName = null;
        if (parseObject != null) {
            callBackName = parseObject.optString("callBackName");
        }
        // Without a callBackName or an IXBWebView the page gets no reply at all.
        if (!TextUtils.isEmpty(callBackName) && iBridgeWebView instanceof IXBWebView) {
            IXBWebViewKt.runOnMain((IXBWebView) iBridgeWebView, new AddressController(iBridgeWebView, callBackName, 1));
        }
    }

    private void getNaviStatus(IBridgeWebView iBridgeWebView, @Nullable String params, @Nullable IBridgeCallback iBridgeCallback) {
        // Without a callback no result can be delivered, so the parsing is skipped.
        if (iBridgeCallback == null) {
            return;
        }
        String error;
        if (iBridgeWebView instanceof IGetXWinPage) {
            if (TextUtils.isEmpty(params)) {
                error = "params is empty!";
            } else {
                // Set in advance so that a JSONException from the array parse or from getString
                // falls through to onError with this text.
                error = "try-catch";
                try {
                    // params must be a JSON array of key names, such as ["refreshEnable"]; a JSON
                    // object or plain text throws JSONException.
                    JSONArray keys = new JSONArray(params);
                    if (keys.length() == 0) {
                        iBridgeCallback.onError("key length is 0 !");
                        return;
                    }
                    JSONObject result = new JSONObject();
                    // Only refreshEnable is answered, and only when the page and its
                    // pull-to-refresh object exist: ["refreshEnable"] with pulling enabled yields
                    // {"refreshEnable":"1"}, while ["other"] yields an empty object that is still
                    // passed to onSuccess.
                    for (int index = 0; index < keys.length(); index++) {
                        String key = keys.getString(index);
                        if ("refreshEnable".equals(key)
                                & ((IGetXWinPage) iBridgeWebView).getIXWinPage() != null
                                && ((IGetXWinPage) iBridgeWebView).getIXWinPage().getPull2Refresh() != null) {
                            result.put(key,
                                    ((IGetXWinPage) iBridgeWebView).getIXWinPage().getPull2Refresh()
                                    .getEnablePull() ? "1" : "0");
                        }
                    }
                    iBridgeCallback.onSuccess(result);
                    return;
                } catch (JSONException e) {
                    // reported below as "try-catch"
                }
            }
        } else {
            // Views that are not IGetXWinPage get this fixed error message.
            error = "\u60a8\u4f7f\u7528\u7684\u662f\u65e7\u67b6\u6784\uff0c\u4e0d\u652f\u6301\u6b64\u529f\u80fd!";
        }
        iBridgeCallback.onError(error);
    }

    private void configThemeNavigator(IBridgeWebView iBridgeWebView, @Nullable String params) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        // A null parse result is treated like a missing callBackName.
        JDJSONObject parseObject = JDJSON.optParseObject(params);
        String callBackName = parseObject != null ? parseObject.optString("callBackName", "") : "";
        // Both view interfaces are required; if either is missing, or callBackName is empty, the
        // call ends silently.
        if (TextUtils.isEmpty(callBackName) || !(iBridgeWebView instanceof IXBWebView) || !(iBridgeWebView instanceof IGetXWinPage)) {
            return;
        }
        IXBWebViewKt.runOnMain((IXBWebView) iBridgeWebView, new c_2(3, iBridgeWebView, callBackName));
    }
}
