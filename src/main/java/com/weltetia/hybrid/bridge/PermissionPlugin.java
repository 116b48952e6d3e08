/*
 * Answers web page permission requests: execute handles contact access itself and hands every
 * other action to the parent's execute, while dispatchPermissionAction handles
 * requestDirectPermission and requestPermission. Each path reads JSON parameters, builds a
 * PermissionHelper bundle that names the web page as source, and answers success at once when the
 * permission is held or no activity can be found. Otherwise it asks PermissionHelper to prompt
 * with a title and description, and the outcome reaches the page through the callback object built
 * for that request; immediate answers use status "-4" for bad parameters and "0" for granted.
 */
package com.weltetia.hybrid.bridge;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jd.hybrid.bridge.util.BridgeUtils;
import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.interfaces.IGetXWinPage;
import com.jd.xbridge.annotation.Actions;
import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.common.permission.PermissionHelper;
import com.weltetia.common.web.R;
import com.weltetia.common.web.util.WebUtils;
import com.weltetia.hybrid.ui.JDWebView;
import com.weltetia.jdsdk.JdSdk;

import app.bridge2.BridgePermissionCallback;
import app.bridge2.PermissionWebCallback;
import app.bridge2.PermissionWebCallbackWithLocal;

import org.json.JSONException;
import org.json.JSONObject;

@Actions({"notifyMessageToNative", "requestContactPermission"})
public class PermissionPlugin extends BaseNotifyBridge {

    // Unknown actions fall through the switch and do nothing; JSON parse failures propagate as
    // exceptions to the caller.
    @Override
    public final void dispatchPermissionAction(IBridgeWebView iBridgeWebView, String action, String param, String callback) throws Exception {
        switch (action) {
            case "requestDirectPermission":
                JSONObject jsonObject = new JSONObject(param);
                String permissionName = jsonObject.optString("permission_name");
                String permissionDesc = jsonObject.optString("permission_desc");
                String permissionTitle = jsonObject.optString("permission_title");
                String initiative = jsonObject.optString("initiative");

                //permission_name Android系统权限名称
                //initiative为0是被动，其余为主动
                boolean isactive = !"0".equals(initiative);
                // Name, title and description are all required, and an absent key yields "" from
                // optString, so it counts as empty here. An absent initiative also yields "",
                // which is not "0", so that request is treated as active.
                if (TextUtils.isEmpty(permissionName) || TextUtils.isEmpty(permissionTitle) || TextUtils.isEmpty(permissionDesc)) {
                    sendResult(iBridgeWebView, "-4", callback, permissionName);//参数错误
                    return;
                }
                // The source is the page's final URL when the web view is a JDWebView, otherwise
                // the fixed text "requestPermissions".
                Bundle params = PermissionHelper.generateBundle("webview", "WebJavaScript", (iBridgeWebView instanceof JDWebView) ? ((JDWebView) iBridgeWebView).getFinalUrl() : "requestPermissions", isactive);
                PermissionWebCallback webCallback = new PermissionWebCallback(this, iBridgeWebView, callback, permissionName);
                //检查是否授权
                boolean granted = PermissionHelper.hasPermission(params, permissionName);
                Activity activity = null;
                if (iBridgeWebView != null) {
                    activity = BridgeUtils.getActivity(iBridgeWebView.getView());
                }
                // With no activity there is nothing to prompt from, so the page is told "0" just
                // as if the permission were held.
                if (granted || activity == null) {
                    sendResult(iBridgeWebView, "0", callback, permissionName);//成功
                    return;
                }

                // The prompt's outcome reaches the page later through webCallback, not through
                // this method.
                PermissionHelper.requestPermission(activity, params, permissionName, webCallback, permissionTitle, permissionDesc);
                return;
            case "requestPermission":
                // Without a callback name nothing is parsed or answered, since there is no
                // function to reply to.
                if (!TextUtils.isEmpty(callback)) {
                    JSONObject data = new JSONObject(param);
                    String permission = data.optString("permission");
                    String pageDesc = data.optString("permission_desc");
                    String initiative1 = data.optString("initiative");
                    //permission 权限类型
                    //initiative为0是被动，其余为主动
                    boolean isactive1 = !"0".equals(initiative1);
                    if (TextUtils.isEmpty(permission)) {
                        sendResult(iBridgeWebView, "-4", callback, permission);//参数错误
                        return;
                    }
                    String permissionTitle1 = "", permissionDesc1 = "", name = "";
                    // Maps the page's short type to a system permission; for example "camera"
                    // gives CAMERA with the page's description or a string resource fallback. Any
                    // other type leaves name empty and is answered with "-4" below.
                    switch (permission) {
                        case "audio":
                            permissionTitle1 = "麦克风";
                            name = Manifest.permission.RECORD_AUDIO;
                            permissionDesc1 = TextUtils.isEmpty(pageDesc) ? JdSdk.getInstance().getApplication().getString(R.string.JoyHybrid_Auth_Microphone_Access2) : pageDesc;
                            break;
                        case "camera":
                            permissionTitle1 = "相机";
                            name = Manifest.permission.CAMERA;
                            permissionDesc1 = TextUtils.isEmpty(pageDesc) ? JdSdk.getInstance().getApplication().getString(R.string.permission_camera) : pageDesc;
                            break;
                        case "album":
                            permissionTitle1 = "存储";
                            // This marker is treated as already granted below, so an "album"
                            // request always gets "0" without any prompt.
                            name = "noNeedRequest";
                            permissionDesc1 = TextUtils.isEmpty(pageDesc) ? "示例商城需要申请存储权限，以读取或写入图片、文件、崩溃日志信息，保障客户端稳定运行" : pageDesc;
                            break;

                    }
                    Bundle params1 = PermissionHelper.generateBundle("webview", "WebJavaScript", (iBridgeWebView instanceof JDWebView) ? ((JDWebView) iBridgeWebView).getFinalUrl() : "requestPermissions", isactive1);
                    // Unlike requestDirectPermission, replies carry the short type such as "audio"
                    // rather than the system permission name.
                    PermissionWebCallbackWithLocal webCallback1 = new PermissionWebCallbackWithLocal(this, iBridgeWebView, callback, permission);
                    if (TextUtils.isEmpty(name)) {
                        sendResult(iBridgeWebView, "-4", callback, permission);//参数错误
                        return;
                    }
                    //检查是否授权，noNeedRequest 无需申请
                    boolean granted1 = "noNeedRequest".equalsIgnoreCase(name) || PermissionHelper.hasPermission(params1, name);
                    Activity activity1 = null;
                    if (iBridgeWebView != null) {
                        activity1 = BridgeUtils.getActivity(iBridgeWebView.getView());
                    }
                    if (granted1 || activity1 == null) {
                        sendResult(iBridgeWebView, "0", callback, permission);//成功
                        return;
                    }
                    PermissionHelper.requestPermission(activity1, params1, name, webCallback1, permissionTitle1, permissionDesc1);
                }
                break;
        }
    }

    /**
     * Bridge 接口返回
     */
    public static void sendResult(IBridgeWebView webView, String resultStatus, String callback, String action) {
        // The last argument is whatever the caller passes, here a permission name or short type;
        // the message part is always empty.
        String result = WebUtils.stringfyJSonData(resultStatus, "", action);
        if (Log.D) {
            Log.d("PermissionBridge", result);
        }
        BridgeUtils.callbackToWeb(webView, callback, result);
    }

    @Override
    public boolean execute(@Nullable IBridgeWebView iBridgeWebView, @Nullable String action, @Nullable String param, @Nullable IBridgeCallback iBridgeCallback) {
        // Contact access always checks READ_CONTACTS, and without an IBridgeCallback the request
        // is ignored.
        if ("requestContactPermission".equals(action)) {
            if (iBridgeCallback != null) {
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    String permissionDesc = jsonObject.optString("permission_desc");
                    String permissionTitle = jsonObject.optString("permission_title");
                    String initiative = jsonObject.optString("initiative");
                    // Here only title and description are required, and a failure goes to onError
                    // rather than a "-4" status.
                    if (TextUtils.isEmpty(permissionTitle) || TextUtils.isEmpty(permissionDesc)) {
                        iBridgeCallback.onError("desc and title must not be null");
                    } else {
                        // The page URL comes from IGetXWinPage when the web view provides it,
                        // otherwise an empty string is used.
                        Bundle params = PermissionHelper.generateBundle("webview", "WebJavaScript", (iBridgeWebView instanceof IGetXWinPage) ? ((IGetXWinPage) iBridgeWebView).getIXWinPage().getFinalUrl() : "", !"0".equals(initiative));
                        BridgePermissionCallback webCallback = new BridgePermissionCallback(iBridgeCallback);
                        boolean granted = PermissionHelper.hasPermission(params, Manifest.permission.READ_CONTACTS);
                        Activity activity = null;
                        if (iBridgeWebView != null) {
                            activity = BridgeUtils.getActivity(iBridgeWebView.getView());
                        }
                        // As in the other paths, a missing activity reports success "0" instead of
                        // prompting.
                        if (granted || activity == null) {
                            iBridgeCallback.onSuccess("0");
                        } else {
                            PermissionHelper.requestPermission(activity, params, Manifest.permission.READ_CONTACTS, webCallback, permissionTitle, permissionDesc);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed param JSON is reported through onError with the parser's message.
                    iBridgeCallback.onError(e.getMessage());
                }
            }
        } else {
            super.execute(iBridgeWebView, action, param, iBridgeCallback);
        }
        // True is returned for every action, including ones the parent's execute may not handle.
        return true;
    }
}
