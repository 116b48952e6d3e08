package ui;

import com.jd.hybrid.bridge.util.BridgeUtils;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.common.utils.ShareUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the web page that asked for a share callback how the share ended, as a "shareResult"
 * event whose detail holds the result ("success", "cancel" or "fail") and the message.
 */
public final class ShareCallbackListener implements ShareUtil.CallbackListener {
    public final IBridgeWebView webView;

    public ShareCallbackListener(IBridgeWebView webView) {
        this.webView = webView;
    }

    private void send(String result, String message) {
        if (webView == null) {
            return;
        }
        JSONObject detail = new JSONObject();
        try {
            detail.put("result", result);
            detail.put("message", message == null ? "" : message);
        } catch (JSONException e) {
            return;
        }
        BridgeUtils.dispatchEvent(webView, "shareResult", detail);
    }

    @Override
    public final void onComplete(Object result) {
        send("success", result != null ? String.valueOf(result) : "");
    }

    @Override
    public final void onCancel() {
        send("cancel", "");
    }

    @Override
    public final void onError(String msg) {
        send("fail", msg);
    }
}
