/*
 * Handles four bridge calls from a web view, toast, openWebPopup, openDialog and closeWebPopup,
 * each carrying its arguments as a JSON string. execute checks the method name and the web view,
 * then runs the work through the view's post: toast shows a centered toast, openWebPopup routes
 * the encoded URL and display flags to a popup module, openDialog shows a two-button dialog whose
 * clicks report back which button was pressed, and closeWebPopup asks the registered
 * JDBottomDialogCallback to close. The callback must be set through setCallback before
 * closeWebPopup is handled, and destroy clears it.
 */
package com.weltetia.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.xbridge.base.Destroyable;
import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.common.UnLog;
import com.weltetia.common.ui.JDDialog;
import com.weltetia.common.ui.JDDialogFactory;
import com.weltetia.common.unification.router.CallBackListener;
import com.weltetia.common.unification.router.JDRouter;
import com.weltetia.common.unification.router.JDRouterUrlBuilder;
import com.weltetia.sdk.jdtoast.ToastUtils;
import com.weltetia.tracker.EventCollector;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * webview弹窗
 * openWebPopup
 * openDialog
 * closeWebPopup
 * toast
 */
@Keep
public class JDBPopupWebViewPlugin implements IBridgePlugin, Destroyable {

    private static final String TAG = "JDBPopupWebViewPlugin";

    private static final String TOAST = "toast";
    private static final String OPEN_DIALOG = "openDialog";
    private static final String OPEN_WEB_POPUP = "openWebPopup";
    private static final String CLOSE_WEB_POPUP = "closeWebPopup";

    /**
     * Set by the host through setCallback; while it is null, closeWebPopup is not handled and
     * execute returns false.
     */
    private JDBottomDialogCallback callback = null;

    @Nullable
    private static JSONObject getJsonObject(@Nullable String values) {
        JSONObject jsonObject = null;
        try {
            // Null or malformed input is logged and yields null, which each of the three callers
            // treats as a reason to do nothing.
            jsonObject = new JSONObject(values);
        } catch (Exception e) {
            if (UnLog.E) {
                UnLog.e(TAG, "getJsonObject:" ,e);
            }
        }

        return jsonObject;
    }

    private static void openJDBottomDialog(Context context, @Nullable String values) {
        JSONObject jsonObject = getJsonObject(values);
        if(jsonObject == null)return;
        String url = "";
        try {
            // The URL is encoded before it becomes a router parameter; if encoding fails the
            // parameter stays empty but the popup is still opened.
            url = URLEncoder.encode(jsonObject.optString("url"), "UTF-8");
        } catch (Exception e) {
            if (UnLog.E) {
                UnLog.e(TAG, "openJDBottomDialog: ", e);
            }
        }
        try {
            JDRouterUrlBuilder urlBuilder = new JDRouterUrlBuilder();
            urlBuilder.setModuleName("JDBPopupModule")
                    .setMethodName("webViewDialogShow")
                    .putStringParam("url", url)
                    .putStringParam("title", jsonObject.optString("title"))
                    .putBooleanParam("isPadShowFromRight",jsonObject.optBoolean("isPadShowFromRight",true))
                    .putBooleanParam("showClose",jsonObject.optBoolean("showClose",true));
            // The router listener ignores completion and errors, so the web page gets no result
            // from openWebPopup.
            JDRouter.build(context, urlBuilder.build()).callBackListener(new CallBackListener() {
                @Override
                public void onComplete() {}
                @Override
                public void onError(int errCode) {}
            }).open();
        } catch (Exception e) {
            if (UnLog.E) {
                UnLog.e(TAG, "openJDBottomDialog: ", e);
            }
        }
    }

    private void showDialog(Context context, String values, @Nullable IBridgeCallback bridgeCallback) {
        JSONObject jsonObject = getJsonObject(values);
        if(jsonObject == null){return;}
        try {
            String title = jsonObject.optString("title");
            String content = jsonObject.optString("content");
            String leftButtonText = jsonObject.optString("leftButtonText");
            String rightButtonText = jsonObject.optString("rightButtonText");
            JDDialog dialogStyle6 = JDDialogFactory.getInstance().createJdDialogWithStyle6(context, title, content, leftButtonText, rightButtonText);
            //黑暗模式开关
            dialogStyle6.setAutoTalriTia(true);
            dialogStyle6.setAutoDarkMode(true);
            // Each button dismisses the dialog and, if the page supplied a callback, reports the
            // choice, e.g. the left button sends {"clickButton":"1"} and the right one "2".
            dialogStyle6.setOnLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.onViewPreClickedStatic(v);
                    dialogStyle6.dismiss();
                    if (null != bridgeCallback){
                        bridgeCallback.onSuccess(onBridgeCallback("1"));
                    }
                }
            });
            dialogStyle6.setOnRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.onViewPreClickedStatic(v);
                    dialogStyle6.dismiss();
                    if (null != bridgeCallback){
                        bridgeCallback.onSuccess(onBridgeCallback("2"));
                    }
                }
            });
            dialogStyle6.show();
        } catch (Exception e) {
            if (UnLog.E) {
                UnLog.e(TAG, "showDialog:" ,e);
            }
        }
    }

    private static void showToast(@NonNull IBridgeWebView view, @Nullable String values) {
        // Returns silently when there is no view, the JSON is bad or the content is empty; the
        // toast itself is posted so it runs on the view's thread.
        if(view.getView() == null) return;
        JSONObject jsonObject = getJsonObject(values);
        if(jsonObject == null) return;
        String content = jsonObject.optString("content");
        if(TextUtils.isEmpty(content)) return;
        view.getView().post(() -> dispatchToWebView(view, content));
    }

    public static void dispatchToWebView(@NonNull IBridgeWebView view, String content) {
        ToastUtils.showToastInCenter(view.getView().getContext(), content);
    }

    /**
     * Builds the reply for a dialog click, e.g. "2" gives {"clickButton":"2"}.
     */
    private String onBridgeCallback(String click) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clickButton",click);
        } catch (Exception e) {
            if (UnLog.E) {
                UnLog.e(TAG, "onBridgeCallback:", e);
            }
        }
        return jsonObject.toString();
    }

    @Override
    public boolean execute(@Nullable IBridgeWebView bridge, @Nullable String method, @Nullable String values, @Nullable IBridgeCallback bridgeCallback) {
        // Returning false tells the bridge the method was not handled: a null method or view, an
        // unknown name, or closeWebPopup while no callback is set.
        if(method == null)return false;
        if(bridge == null || bridge.getView() == null) return false;
        if(TextUtils.equals(TOAST,method)){
            showToast(bridge,values);
            return true;
        }

        if(TextUtils.equals(OPEN_WEB_POPUP,method)){
            // Posted to the view, so true is returned before the popup opens and a later failure
            // is only logged.
            bridge.getView().post(() -> openJDBottomDialog(bridge.getView().getContext(), values));
            return true;
        }

        if(TextUtils.equals(OPEN_DIALOG,method)){
            bridge.getView().post(() -> showDialog(bridge.getView().getContext(), values, bridgeCallback));
            return true;
        }

        if(TextUtils.equals(CLOSE_WEB_POPUP,method) && callback != null){
            bridge.getView().post(() -> runScheduled(this));
            return true;
        }
        return false;
    }

    /** The posted close of closeWebPopup. */
    public static void runScheduled(JDBPopupWebViewPlugin plugin) {
        // Reads callback when the posted task runs, not when execute ran, so a destroy in between
        // leaves nothing to close.
        JDBottomDialogCallback current = plugin.callback;
        if (current != null) {
            current.closeDialog();
        }
    }

    @Override
    public void destroy() {
        // Dropping the reference releases the host's callback; a posted close that runs afterwards
        // finds null and does nothing.
        if(callback != null){
            callback = null;
        }
    }

    public void setCallback(JDBottomDialogCallback callback) {
        this.callback = callback;
    }

}
