package com.weltetia.common.utils;

import com.jd.hybrid.bridge.util.BridgeUtils;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.common.web.util.WebUtils;

import org.json.JSONObject;

/**
 * A page answer run on the main thread. Kind 1 (getUiState): the page function callBackName gets the app's UI
 * mode ({"uiMode": 1 in dark mode, else 0}) as the data of a success answer.
 */
public final class AddressController implements Runnable {
    public final IBridgeWebView webView;
    public final String callBackName;
    public final int kind;

    public AddressController(IBridgeWebView webView, String callBackName, int kind) {
        this.webView = webView;
        this.callBackName = callBackName;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            try {
                JSONObject state = new JSONObject();
                state.put("uiMode", DeepDarkChangeManager.getInstance().getUIMode());
                BridgeUtils.callbackToWeb(webView, callBackName, WebUtils.stringfyJSonData("0", state.toString(), "Success"));
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }
}
