/*
 * Static helpers for Android runtime permissions. They map permission strings to display text,
 * join titles and build storage keys, read grant results, and decide whether the installed-apps
 * permission counts as held, using remote config, a secure setting and the package manager. They
 * also pick the location-scene description shown to the user. The three static maps are the only
 * shared state, and they stay empty until initPermissionInfo runs. So the title, name and tip
 * lookups return "" for every permission if they are called before that method.
 */
package com.weltetia.common.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.k;

import com.caverock.androidsvg.OutlinedHelpers;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.AppProperties;
import com.weltetia.common.R;
import com.weltetia.common.permission.entity.ListPermissionEntity;
import com.weltetia.common.permission.entity.PermissionItem;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.baseinfo.BaseInfoForThird;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class PermissionUtils {
    private static final boolean CHECK_ACTIVITY = true;
    private static final boolean CHECK_PERMISSION = false;

    /**
     * Location permissions grouped so isLocSceneRequest can compare a request against them as a
     * set.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    public static class Permission29 {
        static String[] location = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
    }

    /**
     * The two media permissions that replace the storage pair for images and video.
     */
    public static class Permission33 {
        static String[] IMG_VIDEO = {
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
        };
    }

    /**
     * Media permissions including partial user-selected access. That permission's name is a
     * literal string, so it can be used without a newer Manifest constant.
     */
    public static class Permission34 {
        static String READ_MEDIA_VISUAL_USER_SELECTED = "android.permission.READ_MEDIA_VISUAL_USER_SELECTED";
        static String[] IMG_VIDEO = {
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                READ_MEDIA_VISUAL_USER_SELECTED,
        };
        /**
         * A fixed-size list view of IMG_VIDEO, kept so isImgVideoPartitialGranted can call
         * containsAll on it.
         */
        static List IMG_VIDEO_LIST = Arrays.asList(IMG_VIDEO);
    }

    /**
     * Phone, storage and location groups built from older permission constants.
     */
    public static class Permission26 {
        static String[] phone = {
                Manifest.permission.READ_PHONE_STATE,
        };
        static String[] storage = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        static String[] location = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
    }
    
    private static final String PERMISSION_FIRST = "PERMISSION_FIRST";

    /**
     * Maps a permission to the string resource of its group title. Several permissions share one
     * title, which lets generatePermissionMsgs collapse them into one entry.
     */
    private static HashMap<String, Integer> permissionTitles = new HashMap<>(6);
    /**
     * Maps a permission to its default display name, used by getPermissionName when no explicit
     * text is passed.
     */
    private static HashMap<String,Integer> permissionNameDefaults = new HashMap<>(6);
    /**
     * Maps a permission to its default explanatory text, used by getPermissionTipMsg when no
     * explicit text is passed.
     */
    private static HashMap<String, Integer> permissionTipDefaults = new HashMap<>(6);
    private static boolean hasInit;

    /**
     * Fills the three maps once, and later calls return at the hasInit check. The maps do not
     * share the same keys. READ_CALENDAR, CALL_PHONE and ACCESS_BACKGROUND_LOCATION have a name
     * and tip but no title, so generatePermissionMsgs leaves them out.
     */
    public static void initPermissionInfo() {
        if (hasInit) {
            return;
        }
        //permission title
        permissionTitles.put(Manifest.permission.ACCESS_COARSE_LOCATION, R.string.permission_location);
        permissionTitles.put(Manifest.permission.ACCESS_FINE_LOCATION, R.string.permission_location);
        permissionTitles.put(Manifest.permission.READ_CALL_LOG, R.string.permission_phone_state);
        permissionTitles.put(Manifest.permission.WRITE_CALL_LOG, R.string.permission_phone_state);
        permissionTitles.put(Manifest.permission.ADD_VOICEMAIL, R.string.permission_phone_state);
        permissionTitles.put(Manifest.permission.USE_SIP, R.string.permission_phone_state);
        permissionTitles.put(Manifest.permission.PROCESS_OUTGOING_CALLS, R.string.permission_phone_state);
        permissionTitles.put(Manifest.permission.READ_PHONE_STATE, R.string.permission_phone_state);
        permissionTitles.put(Manifest.permission.RECORD_AUDIO, R.string.permission_record_audio);
        permissionTitles.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.permission_storage);
        permissionTitles.put(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.permission_storage);
        permissionTitles.put(Manifest.permission.CAMERA, R.string.permission_camera);
        permissionTitles.put(Manifest.permission.READ_CONTACTS, R.string.permission_contacts);
        permissionTitles.put(Manifest.permission.WRITE_CONTACTS, R.string.permission_contacts);
        permissionTitles.put(Manifest.permission.GET_ACCOUNTS, R.string.permission_contacts);
        permissionTitles.put(Manifest.permission.SEND_SMS, R.string.permission_sms);
        permissionTitles.put(Manifest.permission.RECEIVE_SMS, R.string.permission_sms);
        permissionTitles.put(Manifest.permission.READ_SMS, R.string.permission_sms);
        permissionTitles.put(Manifest.permission.RECEIVE_MMS, R.string.permission_sms);
        permissionTitles.put(Manifest.permission.RECEIVE_WAP_PUSH, R.string.permission_sms);
        permissionTitles.put("com.android.permission.GET_INSTALLED_APPS", R.string.permission_get_install_apps); //安装列表
        permissionTitles.put(Manifest.permission.READ_MEDIA_IMAGES, R.string.permission_images_photos); //图片
        permissionTitles.put(Manifest.permission.READ_MEDIA_VIDEO, R.string.permission_images_photos); //视频
        permissionTitles.put(Permission34.READ_MEDIA_VISUAL_USER_SELECTED, R.string.permission_images_photos); //部分权限

        // permission name default
        permissionNameDefaults.put("com.android.permission.GET_INSTALLED_APPS", R.string.permission_installed_apps_title);
        permissionTipDefaults.put("com.android.permission.GET_INSTALLED_APPS", R.string.permission_installed_apps_content);
        permissionNameDefaults.put(Manifest.permission.READ_CALENDAR, R.string.permission_calendar_default);
        permissionNameDefaults.put(Manifest.permission.WRITE_CALENDAR, R.string.permission_calendar_default);
        permissionTipDefaults.put(Manifest.permission.READ_CALENDAR, R.string.permission_calendar_default_msg);
        permissionTipDefaults.put(Manifest.permission.WRITE_CALENDAR, R.string.permission_calendar_default_msg);
        permissionNameDefaults.put(Manifest.permission.CAMERA, R.string.permission_camera_default);
        permissionTipDefaults.put(Manifest.permission.CAMERA, R.string.permission_camera_default_msg);
        permissionNameDefaults.put(Manifest.permission.READ_CONTACTS, R.string.permission_contact_default);
        permissionNameDefaults.put(Manifest.permission.WRITE_CONTACTS, R.string.permission_contact_default);
        permissionNameDefaults.put(Manifest.permission.GET_ACCOUNTS, R.string.permission_contact_default);
        permissionTipDefaults.put(Manifest.permission.READ_CONTACTS, R.string.permission_contact_default_msg);
        permissionTipDefaults.put(Manifest.permission.WRITE_CONTACTS, R.string.permission_contact_default_msg);
        permissionTipDefaults.put(Manifest.permission.GET_ACCOUNTS, R.string.permission_contact_default_msg);
        permissionNameDefaults.put(Manifest.permission.RECORD_AUDIO, R.string.permission_record_default);
        permissionTipDefaults.put(Manifest.permission.RECORD_AUDIO, R.string.permission_record_default_msg);
        permissionNameDefaults.put(Manifest.permission.ADD_VOICEMAIL, R.string.permission_calllog_default);
        permissionNameDefaults.put(Manifest.permission.PROCESS_OUTGOING_CALLS, R.string.permission_calllog_default);
        permissionNameDefaults.put(Manifest.permission.USE_SIP, R.string.permission_calllog_default);
        permissionNameDefaults.put(Manifest.permission.WRITE_CALL_LOG, R.string.permission_calllog_default);
        permissionNameDefaults.put(Manifest.permission.CALL_PHONE, R.string.permission_calllog_default);
        permissionNameDefaults.put(Manifest.permission.READ_PHONE_STATE, R.string.permission_calllog_default);
        permissionNameDefaults.put(Manifest.permission.READ_CALL_LOG, R.string.permission_calllog_default);
        permissionTipDefaults.put(Manifest.permission.ADD_VOICEMAIL, R.string.permission_calllog_default_msg);
        permissionTipDefaults.put(Manifest.permission.PROCESS_OUTGOING_CALLS, R.string.permission_calllog_default_msg);
        permissionTipDefaults.put(Manifest.permission.USE_SIP, R.string.permission_calllog_default_msg);
        permissionTipDefaults.put(Manifest.permission.WRITE_CALL_LOG, R.string.permission_calllog_default_msg);
        permissionTipDefaults.put(Manifest.permission.CALL_PHONE, R.string.permission_calllog_default_msg);
        permissionTipDefaults.put(Manifest.permission.READ_PHONE_STATE, R.string.permission_calllog_default_msg);
        permissionTipDefaults.put(Manifest.permission.READ_CALL_LOG, R.string.permission_calllog_default_msg);
        permissionNameDefaults.put(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.permission_storage_default);
        permissionNameDefaults.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.permission_storage_default);
        permissionTipDefaults.put(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.permission_storage_default_msg);
        permissionTipDefaults.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.permission_storage_default_msg);
        permissionNameDefaults.put(Manifest.permission.ACCESS_FINE_LOCATION, R.string.permission_location_default);
        permissionNameDefaults.put(Manifest.permission.ACCESS_COARSE_LOCATION, R.string.permission_location_default);
        permissionNameDefaults.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, R.string.permission_location_default);
        permissionTipDefaults.put(Manifest.permission.ACCESS_FINE_LOCATION, R.string.permission_location_default_msg);
        permissionTipDefaults.put(Manifest.permission.ACCESS_COARSE_LOCATION, R.string.permission_location_default_msg);
        permissionTipDefaults.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, R.string.permission_location_default_msg);

        permissionNameDefaults.put(Manifest.permission.READ_MEDIA_IMAGES, R.string.permission_img_video_default);
        permissionNameDefaults.put(Manifest.permission.READ_MEDIA_VIDEO, R.string.permission_img_video_default);
        permissionNameDefaults.put(Permission34.READ_MEDIA_VISUAL_USER_SELECTED, R.string.permission_img_video_default);
        permissionTipDefaults.put(Manifest.permission.READ_MEDIA_IMAGES, R.string.permission_img_video_default_msg);
        permissionTipDefaults.put(Manifest.permission.READ_MEDIA_VIDEO, R.string.permission_img_video_default_msg);
        permissionTipDefaults.put(Permission34.READ_MEDIA_VISUAL_USER_SELECTED, R.string.permission_img_video_default_msg);
        // Set only after every put, so a call that throws partway leaves hasInit false and the
        // next call refills the maps.
        hasInit = true;
    }

    /**
     * Reads the delay from remote config, which falls back to "200". Any failure, such as a
     * non-numeric value that makes parseInt throw, keeps the local 200.
     */
    public static int getShowTopTipsDelayTime() {
        int delay = 200;
        try {
            delay = Integer.parseInt(JDMobileConfig.getInstance().getConfig("unification", "showTopTipsDelay", "time", "200"));
        } catch (Throwable throwable) {
        }
        return delay;
    }

    /**
     * True when a is a prefix of b, compared element by element with equals. For example, a={"x"}
     * and b={"x","y"} gives true, while a={"y"} gives false. An empty a matches any non-null b.
     */
    public static boolean bIncludea(String[] a, String[] b) {
        if (a == null || b == null) { // 有参数为null，不满足包含条件
            return false;
        }

        if (a.length > b.length) { // a的长度大于b，不满足包含条件
            return false;
        }

        for (int i = 0; i < a.length; i++) {
            if (!(a[i]).equals(b[i])) { // 只要有一个元素是不相等的，就不满足包含条件
                return false;
            }
        }

        return true; // 以上条件判断都未涉足，则表明满足包含条件
    }

    /**
     * Joins the distinct group titles of the permissions with "、", skipping permissions that have
     * no title. For [COARSE_LOCATION, FINE_LOCATION, CAMERA], the first location title is added
     * with a separator, the second is skipped as already present, and CAMERA is added last with no
     * separator.
     */
    public static String generatePermissionMsgs(List<String> permissions) {
        StringBuilder sb = new StringBuilder();
        if (null != permissions) {
            int size = permissions.size();
            for (int i = 0; i < size; i++) {
                String permission = permissions.get(i);
                String title = getPermissionTitle(permission);
                if(!TextUtils.isEmpty(title)) {
                    // Duplicate detection is a substring search on the text built so far, not a
                    // set lookup.
                    if(!sb.toString().contains(title)) {
                        sb.append(title);
                        // The separator depends only on the index, so a skipped final entry leaves
                        // one behind. [CAMERA, COARSE, FINE] yields the camera title, "、", the
                        // location title and a trailing "、", since FINE is skipped.
                        if((size-1) > i) {
                            sb.append("、");
                        }
                    }
                }
            }
        }
        // Handles that trailing-separator case by passing 1 and the builder to
        // OutlinedHelpers.dropLast.
        if(sb.toString().endsWith("、")){
            OutlinedHelpers.dropLast(1, sb);
        }
        return sb.toString();

    }

    /**
     * Returns the group title resolved through the application context, or "" when the permission
     * has no entry, including before initPermissionInfo has run.
     */
    public static String getPermissionTitle(String p) {
        if (permissionTitles != null && permissionTitles.containsKey(p)) {
            int id = permissionTitles.get(p);
            return JdSdk.getInstance().getApplicationContext().getResources().getString(id);
        }
        return "";
    }


    /**
     * 在给与运行时权限之前，对入参的有效性进行检查
     *
     * @param permissionActivity
     * @param permissions
     * @param checkActivity      发起权限申请所在Activity是否需要检查
     * @return
     */
    public static boolean checkParam(Activity permissionActivity, Bundle permissions, boolean checkActivity) {
        // A null bundle always fails. The activity is only required when checkActivity is true.
        if (permissions == null) return false;
        if (checkActivity == true) {
            if (permissionActivity == null) return false;
        }
        return true;
    }

    /**
     * 权限申请是否来自于用户发起；定位和电话状态权限不算用户发起
     *
     * @param permissions
     * @return
     */
    public static boolean defaultUserInitiative(String[] permissions) {
        //默认为用户发起
        if (permissions == null) return true;
        // A request counts as user-initiated unless it contains a fine location, coarse location
        // or phone-state permission. For example, {CAMERA} gives true, while {CAMERA,
        // READ_PHONE_STATE} gives false.
        if (permissions.length <= 0) return true;
        for (String permission : permissions) {
            if (TextUtils.equals(permission, Manifest.permission.ACCESS_FINE_LOCATION)
                    || TextUtils.equals(permission, Manifest.permission.ACCESS_COARSE_LOCATION)
                    || TextUtils.equals(permission, Manifest.permission.READ_PHONE_STATE)) {
                return false;
            }
        }
        return true;
    }

    // 始终视为全部授权
    public static boolean checkPermission(String[] permissions) {
        // Ignores its argument and always reports every permission as granted.
        return true;
    }

    /**
     * An empty or null result array means nothing was granted. Otherwise only PERMISSION_DENIED
     * entries fail the check, so {0, 0} gives true and {0, -1} gives false.
     */
    public static boolean isAllGranted(int[] grantResults) {

        if (null == grantResults || grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (PackageManager.PERMISSION_DENIED == grantResult) {
                return false;
            }
        }
        return true;
    }

    /**
     * Evaluates every permission without stopping early and returns true if any one of them would
     * show a rationale.
     */
    public static boolean shouldShowRationale(Activity activity, List<String> permission) {
        boolean bShow = false;
        for (String premissionitem : permission) {
            bShow |= ActivityCompat.shouldShowRequestPermissionRationale(activity, premissionitem);
        }
        return bShow;
    }

    /**
     * True only when every requested permission is a location permission and the request either
     * holds both or has exactly one entry. [FINE] and [COARSE, FINE] give true. [FINE, FINE] gives
     * false because COARSE is absent and the size is 2, and an empty list gives false for the same
     * reasons.
     */
    public static boolean isLocSceneRequest(List<String> permission) {
        if (permission == null)
            return false;
        List<String> locList = Arrays.asList(Permission29.location);
        return locList.containsAll(permission) && (permission.containsAll(locList) || permission.size() == 1);
    }

    private static boolean isHuaWei() {
        return false;
    }

    private static boolean isDangerous() {
        return false;
    }

    /**
     * Reads an allow-list from remote config. It needs "isOpen" equal to "1" and a "granted" JSON
     * array of objects, each with an integer "target" and a "brands" array. A device matches when
     * SDK_INT equals target and its brand equals one of the brands, ignoring case. For example,
     * [{"target":33,"brands":["x"]}] matches brand "X" on API 33.
     */
    private static boolean isDeviceInInstalledAppsWhiteList() {
        Map<String, String> installedApps = JDMobileConfig.getInstance().getConfigs("abTest", "InstalledApps");//安装列表权限申请白名单
        if (installedApps == null) {
            return false;
        }
        if (!"1".equals(installedApps.get("isOpen"))) {
            return false;
        }

        String granted = installedApps.get("granted");
        if (TextUtils.isEmpty(granted)) {
            return false;
        }
        try {
            JSONArray allowList = new JSONArray(granted);
            if (allowList.length() > 0) {
                int version = Build.VERSION.SDK_INT;
                String manufacturer = BaseInfoForThird.getDeviceBrand("com/weltetia/common/permission/PermissionUtils.isDeviceInInstalledAppsWhiteList");
                for (int i = 0; i < allowList.length(); i++) {
                    Object item = allowList.get(i);
                    if (item instanceof JSONObject) {
                        // getInt and get throw a JSONException when the key is absent. That
                        // exception, or one from a null brand, reaches the catch below and gives
                        // false.
                        if (version == ((JSONObject) item).getInt("target")) {
                            Object brands = ((JSONObject) item).get("brands");
                            if (brands instanceof JSONArray) {
                                for (int j = 0; j < ((JSONArray) brands).length(); j++) {
                                    if (manufacturer.equalsIgnoreCase(((JSONArray) brands).get(j).toString())) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 系统是否开启了安装列表运行时权限
     *
     * @return
     */
    private static boolean isSecurePermission(Context context) {
        // A missing setting reads as the default 0, so only an explicit value of 1 enables the
        // runtime check.
        return Settings.Secure.getInt(context.getContentResolver(),
                "oem_installed_apps_runtime_permission_enable", 0) == 1;
    }

    /**
     * 检查获取安装列表的权限
     *
     * @return
     */
    public static boolean checkInstalledAppsPermission() {
        //先判断是否在白名单中
        if (isDeviceInInstalledAppsWhiteList()) {
            return true;
        }

        Context context = JdSdk.getInstance().getApplication();
        if (context == null) {
            return true;
        }

        try {
            if (isSecurePermission(context)) {
                return ContextCompat.checkSelfPermission(context, "com.android.permission.GET_INSTALLED_APPS") == PackageManager.PERMISSION_GRANTED;
            }

            // If the permission is not defined on the device, this call throws
            // NameNotFoundException. The catch below turns that into true.
            PermissionInfo installedAppsPermission = context.getPackageManager().getPermissionInfo("com.android.permission.GET_INSTALLED_APPS", 0);
            if (installedAppsPermission == null) {
                return true;
            }

            ApplicationInfo packageInfo = context.getPackageManager().getApplicationInfo(installedAppsPermission.packageName, 0);

            // Masking with PROTECTION_MASK_BASE isolates the base level, so extra flag bits do not
            // hide a dangerous level.
            boolean needCheckInstalledAppsPermission = ((installedAppsPermission.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS)
                    && ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);

            return !needCheckInstalledAppsPermission || ContextCompat.checkSelfPermission(context, "com.android.permission.GET_INSTALLED_APPS") == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Explicit content is used only in the JoyAI app. Elsewhere, the text is chosen from whether
     * the LBS scene switch is open, then whether stuffMode is a union scene, then by the stuffMode
     * value itself. Unknown modes fall to the generic description.
     */
    public static String checkSceneContent(String stuffMode, String content) {
        if (AppProperties.isJoyAIApp()) {
            // 如果设置了消息内容参数，则使用传入的消息内容
            if (!TextUtils.isEmpty(content)) {
                return content;
            }
        }

        String result = "";
        if (!LBSSceneSwitchHelper.isOpenLBSScene()) {
            result = JdSdk.getInstance().getApplicationContext().getString(R.string.permission_location_msg6);
        } else if (LBSSceneSwitchHelper.hasUnion() && LBSSceneSwitchHelper.isUnionScene(stuffMode)) {
            result = JdSdk.getInstance().getApplicationContext().getString(R.string.JDPrivacy_basicSceneDes);
        } else {
            switch (stuffMode) {
                case "basicShoppingProcess":
                    result = JdSdk.getInstance().getApplicationContext().getString(R.string.JDPrivacy_basicSceneDes);
                    break;
                case "locService":
                    result = JdSdk.getInstance().getApplicationContext().getString(R.string.JDPrivacy_locSceneDes);
                    break;
                case "receiveAddress":
                    result = JdSdk.getInstance().getApplicationContext().getString(R.string.JDPrivacy_addressSceneDes);
                    break;
                case "marketingActivities":
                    result = JdSdk.getInstance().getApplicationContext().getString(R.string.JDPrivacy_marketSceneDes);
                    break;
                default:
                    result = JdSdk.getInstance().getApplicationContext().getString(R.string.JDPrivacy_lbsManagerDes);
                    break;
            }
        }
        return result;
    }

    /**
     * A fixed true flag kept next to the installed-apps config helpers.
     */
    private static final boolean INSTALL_RESULT = true;
    /**
     * Passes a fixed group, key, field and two string values to k.e and returns its boolean as is.
     */
    private static boolean checkInstallPermission() {
        boolean enableInstall = k.e("JDPrivacy", "GetInstalledApps", "enable", "0", "1");
        return enableInstall;
    }

    /**
     * Same call shape as checkInstallPermission, but for the "handleAsCommon" field.
     */
    private static boolean handleAsCommon() {
        return k.e("JDPrivacy", "GetInstalledApps", "handleAsCommon", "0", "1");
    }

    /**
     * Same call shape as checkInstallPermission, but for the "handleAsDangerous" field.
     */
    private static boolean handleAsDangerous() {
        return k.e("JDPrivacy", "GetInstalledApps", "handleAsDangerous", "0", "1");
    }

    /**
     * Caller text wins when it is non-empty. Otherwise the default name resource is resolved, and
     * a permission with no default, or a lookup before initPermissionInfo, gives "".
     */
    public static String getPermissionName(String permission, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            return msg;
        }
        if (permissionNameDefaults != null && permissionNameDefaults.containsKey(permission)) {
            int id = permissionNameDefaults.get(permission);
            msg = JdSdk.getInstance().getApplicationContext().getResources().getString(id);
        } else {
            return "";
        }
        return msg;
    }

    /**
     * Same precedence as getPermissionName, but it reads the tip map.
     */
    public static String getPermissionTipMsg(String permission, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            return msg;
        }
        if (permissionTipDefaults != null && permissionTipDefaults.containsKey(permission)) {
            int id = permissionTipDefaults.get(permission);
            msg = JdSdk.getInstance().getApplicationContext().getResources().getString(id);
        } else {
            return "";
        }
        return msg;
    }

    /**
     * Returns the first item whose permission equals checkpmsson; TextUtils.equals makes a null on
     * either side compare without throwing. A null or empty list, or no match, gives null.
     */
    public static PermissionItem getthePermissionItem(String checkpmsson, List<PermissionItem> permissionItems) {
        if (permissionItems == null || permissionItems.isEmpty()) {
            return null;
        }
        for (PermissionItem item : permissionItems) {
            if (TextUtils.equals(checkpmsson, item.getPermission())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Plain concatenation with no separators between the parts. For example, "m", "p", "t" and [a,
     * b] give "mpta&b".
     */
    public static String getModuleFirstReqKey(String moduleName, String stuffPage, String pageTitle, List<String> permissions) {
        return moduleName + stuffPage + pageTitle + unionPermissions(permissions);
    }

    /**
     * Prefixes the joined permissions with the fixed "PERMISSION_FIRST" text, so the key depends
     * on both the set of permissions and their order.
     */
    public static String getDialogDisplayKey(List<String> permissions) {
        return PERMISSION_FIRST + unionPermissions(permissions);
    }

    /**
     * Joins the non-empty permissions with "&". The separator depends on the index, so [a, ""]
     * gives "a&" while [a] gives "a".
     */
    public static String unionPermissions(List<String> permissions) {
        StringBuilder sb = new StringBuilder();
        if (null != permissions) {
            int size = permissions.size();
            for (int i = 0; i < size; i++) {
                String permission = permissions.get(i);
                if (!TextUtils.isEmpty(permission)) {
                    sb.append(permission);
                    if ((size - 1) > i) {
                        sb.append("&");
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Keeps the first occurrence of each entity in its original order, comparing with
     * ListPermissionEntity.equals. entities must not be null.
     */
    public static List<ListPermissionEntity> removeDuplicate(List<ListPermissionEntity> entities) {
        List<ListPermissionEntity> unique = new ArrayList<>();
        for (int i = 0; i < entities.size(); i++) {
            // contains scans the result with equals on every step, so the work grows with the
            // square of the list length.
            if (!unique.contains(entities.get(i))) {
                unique.add(entities.get(i));
            }
        }
        return unique;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the settings screen. Any failure,
     * such as no activity handling the action, is swallowed.
     */
    public static void gotoGpsSettingActivity(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable t) {
        }
    }

    /**
     * True only when every requested permission belongs to the image/video set, the user-selected
     * permission is among them, and PermissionHelper.checkPermissions returns 1 for the array. A
     * null or empty array gives false.
     */
    public static boolean isImgVideoPartitialGranted(String[] permissions) {
        boolean isPartitialType = false;
        if (permissions != null && permissions.length > 0) {
            List permissionList = Arrays.asList(permissions);
            if (Permission34.IMG_VIDEO_LIST.containsAll(permissionList) && permissionList.contains(Permission34.READ_MEDIA_VISUAL_USER_SELECTED)) {
                if (PermissionHelper.checkPermissions(permissions) == 1) {
                    isPartitialType = true;
                }
            }
        }
        return isPartitialType;
    }

}
