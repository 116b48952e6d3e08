/*
 * Serves two bridge actions about privacy permissions: one reports whether a feature's permission
 * is on, and the other sends the user to grant or manage it. execute resolves the Activity from
 * the bridge view, builds a task for the action and posts it to the view so it runs on the UI
 * thread, returning true before the task runs. Both tasks parse params as JSON and read
 * functionId. Location is handled through scene-based helpers and a switch from
 * LBSSceneSwitchHelper, while other ids are checked through PermissionHelper or sent to the app's
 * system settings page.
 */
package com.weltetia.common.xbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jd.hybrid.bridge.util.BridgeUtils;
import com.jd.lib.annotation.DongBridge;
import com.jd.xbridge.base.Destroyable;
import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.login.LoginUserHelper;
import com.weltetia.common.permission.LBSSceneSwitchHelper;
import com.weltetia.common.permission.PermissionHelper;
import com.weltetia.corelib.utils.Log;
import com.weltetia.sdk.platform.business.utils.JumpHelper;

import org.json.JSONObject;

@DongBridge(plugin = "MyJdPrivacyXBridgePlugin")
public class MyJdPrivacyXBridgePlugin implements IBridgePlugin, Destroyable {

    /**
     * 权限相关的常量
     */
    public static final String FUNCTION_ID_LOCATION = "diliweizhi";
    public static final String FUNCTION_ID_AUDIO = "fangwenyinpin";
    public static final String FUNCTION_ID_CAMERA = "fangwenxiangji";
    public static final String PERMISSION_MODULE_NAME = "setting";
    public static final String PERMISSION_MOTHOD_NAME = "onItemClick";

    /**
     * 获取权限管理页隐私权限开关状态
     */
    private static final String PERMISSION_STATUS = "permissionStatusAction";
    /**
     * 请求对应权限
     */
    private static final String PERMISSION_REQUEST = "permissionRequestAction";

    @Override
    public boolean execute(@Nullable IBridgeWebView iBridgeWebView, @Nullable String action, @Nullable String params, @Nullable IBridgeCallback callback) {
        if(TextUtils.isEmpty(action)) {
            return false;
        }
        Runnable task = null;
        // Without a view there is no Activity to resolve and no way to post to the UI thread, so
        // the call is rejected.
        if(iBridgeWebView == null || iBridgeWebView.getView() == null){
            return false;
        }
        final Activity activity = BridgeUtils.getActivity(iBridgeWebView.getView());
        switch (action) {
            //获取权限管理页隐私权限开关状态
            case PERMISSION_STATUS:
                // The status reply is the string "1" or "0", not a boolean.
                task = () -> checkStatusCallback(callback, activity, params);
                break;
            //请求对应权限
            case PERMISSION_REQUEST:
                // The request reply is always true, whether or not a settings page actually
                // opened.
                task = () -> {
                    if (callback != null) {
                        callback.onSuccess(requestPermission(activity, params));
                    }
                };
                break;
            default:
                return false;
        }
        runOnUIThread(iBridgeWebView, task);
        return true;
    }

    private void checkStatusCallback(IBridgeCallback callback, Activity activity, String params) {
        if (callback != null) {
            callback.onSuccess(checkStatus(activity, params));
        }
    }

    /**
     * 获取权限管理页隐私权限开关状态
     * <p>
     *     @return 0 关闭 1 打开
     */
    private String checkStatus(Activity activity, String params) {

        // Starts as "0", so malformed JSON, null params or an unknown functionId all report off;
        // for example, functionId fangwenxiangji with camera granted gives "1".
        String ret = "0";
        try {
            final JSONObject jsonObject = new JSONObject(params);
            final String functionId = jsonObject.optString("functionId", "");
            // Location ids use the scene-based check, which ignores the activity; any other id
            // goes through the per-feature check, which needs one.
            boolean hasPermission = isGeographicalLocation(functionId) ? hasLocationPermission()
                    : hasPermission(activity, functionId);
            if (hasPermission) {
                ret = "1";
            }
        } catch (Exception e) {}

        return ret;
    }

    /**
     * 打开系统设置
     * */
    private void systemConfig(Activity activity) {
        if(activity == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }catch (Throwable throwable) {
        }
    }

    /**
     * 跳转至本应用的系统权限页
     */
    private void goToApplicationInfo(Activity activity) {
        try {
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Opens this app's detail page in system settings; if that cannot be started,
            // including when activity is null, it falls back to the general settings screen, which
            // does nothing for a null activity.
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(localIntent);
        } catch (Exception e) {
            if (Log.D) {
                e.printStackTrace();
            }
            systemConfig(activity);
        }
    }

    private boolean requestPermission(Activity activity, String params) {
        try {
            final JSONObject jsonObject = new JSONObject(params);
            final String functionId = jsonObject.optString("functionId", "");
            if(isGeographicalLocation(functionId)) {
                handleGeographicalLocation(activity, params);
            } else {
                goToApplicationInfo(activity);
            }
        } catch (Exception e) {}
        return true;
    }

    /**
     * 判断是否是位置授权
     * @return true 是定位授权; false 不是定位授权
     */
    public static boolean isGeographicalLocation(String functionId) {
        // Only an exact match with FUNCTION_ID_LOCATION counts; an empty or null id gives false.
        if(TextUtils.isEmpty(functionId)) {
            return false;
        }
        return TextUtils.equals(FUNCTION_ID_LOCATION, functionId);
    }

    public static boolean hasPermission(Activity activity, String functionId) {
        boolean hasPermission = false;
        // Below Android 6.0 (API 23), or without an activity or id, this reports not granted.
        if(Build.VERSION.SDK_INT <  Build.VERSION_CODES.M || activity == null || TextUtils.isEmpty(functionId)) {
            return hasPermission;
        }
        // The bundle, built from the settings module name, the calling activity's class name and
        // the method name, is passed to each granted check.
        final Bundle permissionBundle = PermissionHelper.generateBundle(PERMISSION_MODULE_NAME, activity.getClass().getName(), PERMISSION_MOTHOD_NAME);
        switch (functionId) {
            case FUNCTION_ID_LOCATION:
                hasPermission = PermissionHelper.hasGrantedLocation(permissionBundle);
                break;
            case FUNCTION_ID_AUDIO:
                hasPermission = PermissionHelper.hasGrantedRecordAudio(permissionBundle);
                break;
            case FUNCTION_ID_CAMERA:
                hasPermission = PermissionHelper.hasGrantedCamera(permissionBundle);
                break;
            default:
                break;
        }
        return hasPermission;
    }

    /**
     * 判断是否已经有定位授权
     */
    public static boolean hasLocationPermission(){
        // When the scene switch is on, location always reads as off here, matching
        // handleGeographicalLocation, which then jumps to a page instead of requesting.
        if(LBSSceneSwitchHelper.isOpenLBSScene()) {
            return false;
        }
        return PermissionHelper.hasLocationPermissionWithScene("basicShoppingProcess","");
    }

    /**
     * 处理定位授权
     */
    private void handleGeographicalLocation(Activity activity, String params) {
        // With the scene switch on, the request opens the jumpUrl from the jumpInfo object in
        // params; a needLogin of 1 goes through login only when the activity is a BaseActivity,
        // and otherwise it jumps directly.
        if(LBSSceneSwitchHelper.isOpenLBSScene()) {
            if(activity == null || TextUtils.isEmpty(params)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(params).optJSONObject("jumpInfo");
                if(jsonObject == null) {
                    return;
                }
                String jumpUrl = jsonObject.optString("jumpUrl");
                int jumpType = jsonObject.optInt("jumpType");
                boolean needLogin = jsonObject.optInt("needLogin") == 1;
                if (!needLogin || LoginUserBase.hasLogin() || !(activity instanceof BaseActivity)) {
                    JumpHelper.jump(activity, jumpUrl, jumpType);
                } else {
                    // The jump is handed to the login helper as a runnable instead of being run
                    // here.
                    LoginUserHelper.getInstance().executeLoginRunnable((BaseActivity) activity, () -> JumpHelper.jump(activity, jumpUrl, jumpType));
                }
            } catch (Exception e) {}
        } else {
            if (!PermissionHelper.hasLocationPermissionWithScene("basicShoppingProcess", "")) {
                // 未授权时申请定位权限，已授权则跳转至应用权限设置页
                PermissionHelper.manualRequestLocationPermissionWithScene(activity,null,"basicShoppingProcess","", "");
            } else {
                goToApplicationInfo(activity);
            }
        }
    }

    public void runOnUIThread(IBridgeWebView iBridgeWebView, Runnable runnable) {
        if(iBridgeWebView == null || iBridgeWebView.getView() == null || runnable == null ) {
            return;
        }
        // View.post queues the task on the view's UI thread, so execute returns before the
        // callback fires.
        iBridgeWebView.getView().post(runnable);
    }

    @Override
    public void destroy() {
    }
}
