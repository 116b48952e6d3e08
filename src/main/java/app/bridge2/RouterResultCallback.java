/*
 * Reports the outcome of a router navigation back to the web page through
 * BridgeUtils.callbackToWeb, using the stored callback id and function name. Completion without
 * data sends status "0" with null data; an error sends "-1" with the router error code under
 * jdrouterErrCode; completion with data sends "0" plus that data.
 */
package app.bridge2;

import com.jd.hybrid.bridge.util.BridgeUtils;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.common.unification.router.CallBackWithReturnListener;
import com.weltetia.common.web.util.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;

final public class RouterResultCallback implements CallBackWithReturnListener {

    public final IBridgeWebView webView;
    public final String callbackId;
    public final String callbackFunction;
    public final boolean wrapResult;

    public RouterResultCallback(IBridgeWebView webView, String callbackId, String callbackFunction, boolean wrapResult) {
        this.webView = webView;
        this.callbackId = callbackId;
        this.callbackFunction = callbackFunction;
        this.wrapResult = wrapResult;
    }

    @Override
    public void onComplete() {
        BridgeUtils.callbackToWeb(webView, callbackId, callbackFunction, "0", null, "");
    }

    @Override
    public void onError(int code) {
        JSONObject data = new JSONObject();
        try {
            data.put("jdrouterErrCode", code);
        } catch (Exception ignored) {
        }
        BridgeUtils.callbackToWeb(webView, callbackId, callbackFunction, "-1", data, "JDRouter onError");

    }

    @Override
    public void onComplete(Object object) {
        JSONObject dataJson = null;
        // A string that fails validation or parsing is sent as the raw string, and a non-string
        // object is sent unchanged; only valid JSON text becomes a JSONObject.
        if (object instanceof String && WebUtils.isValidJson((String) object)) {
            try {
                dataJson = new JSONObject((String) object);
            } catch (JSONException ignored) {
            }
        }
        if (dataJson != null) {
            object = dataJson;
        }
        // wrapResult is passed on only for this data-carrying completion.
        BridgeUtils.callbackToWeb(webView, callbackId, callbackFunction, "0", object, "", wrapResult);

    }
}
