/*
 * Checks runtime permissions against the application context or a given activity, and asks for
 * missing ones with the outcome going to a PermissionResultCallBack. Every request goes through
 * request. It answers at once when there is nothing to ask, the activity is gone or the
 * permissions are already held. Otherwise a FragmentActivity whose state is not yet saved gets a
 * RequestFragment added synchronously; the fragment asks the system, removes itself on the answer
 * and rechecks the permissions before calling onGranted or onDenied. Any other activity gets a
 * plain system request, and its callback hears onIgnored instead. Location checks and requests
 * accept either fine or coarse location.
 */
package com.weltetia.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.weltetia.common.permission.entity.SceneStatus;
import com.weltetia.jdsdk.JdSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: checks, and requests whose result reaches a callback. A request from a
 * FragmentActivity goes through a small headless fragment that receives the system's answer.
 * The bundle made by generateBundle names the module, page and method asking, for reports.
 */
public class PermissionHelper {
    /**
     * Keys of the bundle built by generateBundle; the scene keys are added by the five-argument
     * manualRequestLocationPermissionWithScene.
     */
    public static final String KEY_MODULE = "moduleName";
    public static final String KEY_CLASS = "className";
    public static final String KEY_METHOD = "methodName";
    public static final String KEY_USER_INITIATIVE = "userInitiative";
    public static final String KEY_SCENE_ID = "sceneId";
    public static final String KEY_BUSINESS_ID = "businessId";

    /**
     * Results of checkPermissions.
     */
    public static final int ALL_GRANTED = 0;
    public static final int PART_GRANTED = 1;
    public static final int NONE_GRANTED = -1;

    /**
     * Tag under which RequestFragment is added to the fragment manager.
     */
    private static final String FRAGMENT_TAG = "PermissionHelper.request";
    /**
     * Fine then coarse location; every location check and request here is satisfied by either one.
     */
    private static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /** Outcome of a permission request; every method does nothing unless overridden. */
    public abstract static class PermissionResultCallBack {
        public void onGranted() {
        }

        public void onDenied() {
        }

        public void onCanceled() {
        }

        /** The request could not be made or its answer not observed. */
        public void onIgnored() {
        }

        public void onOpenSetting() {
        }
    }

    /** Outcome of a location request for a scene. */
    public abstract static class PermissionSceneCallback extends PermissionResultCallBack {
        public void onAgree() {
        }

        public void onDisagree() {
        }

        public void onSceneIsEmpty() {
        }

        public void onTimeLimited() {
        }
    }

    public static Bundle generateBundle(String moduleName, String className, String methodName) {
        return generateBundle(moduleName, className, methodName, false);
    }

    /**
     * Each value goes in under its own key; the three-argument overload stores userInitiative as
     * false.
     */
    public static Bundle generateBundle(String moduleName, String className, String methodName, boolean userInitiative) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MODULE, moduleName);
        bundle.putString(KEY_CLASS, className);
        bundle.putString(KEY_METHOD, methodName);
        bundle.putBoolean(KEY_USER_INITIATIVE, userInitiative);
        return bundle;
    }

    private static Context appContext() {
        return JdSdk.getInstance().getApplicationContext();
    }

    /**
     * A null context or an empty permission name counts as not granted, so such input never
     * reaches the system check.
     */
    private static boolean granted(Context context, String permission) {
        return context != null && !TextUtils.isEmpty(permission)
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Without an activity the check runs against the application context from JdSdk instead.
     */
    public static boolean hasPermission(Activity activity, String permission) {
        return granted(activity != null ? activity : appContext(), permission);
    }

    /**
     * Every permission of the list must be granted; a null or empty list gives false rather than
     * true.
     */
    public static boolean hasPermission(Activity activity, List<String> permissions) {
        if (permissions == null || permissions.isEmpty()) {
            return false;
        }
        for (String p : permissions) {
            if (!hasPermission(activity, p)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(Bundle bundle, String permission) {
        return granted(appContext(), permission);
    }

    /** True when granted; otherwise starts a request whose outcome reaches callback and returns false. */
    public static boolean hasPermission(Activity activity, Bundle bundle, String permission, PermissionResultCallBack callback) {
        if (hasPermission(activity, permission)) {
            return true;
        }
        requestPermission(activity, bundle, permission, callback, null, null);
        return false;
    }

    public static boolean hasGrantedLocation(Bundle bundle) {
        // Either fine or coarse location is enough.
        return granted(appContext(), LOCATION[0]) || granted(appContext(), LOCATION[1]);
    }

    public static boolean hasGrantedRecordAudio(Bundle bundle) {
        return granted(appContext(), Manifest.permission.RECORD_AUDIO);
    }

    public static boolean hasGrantedCamera(Bundle bundle) {
        return granted(appContext(), Manifest.permission.CAMERA);
    }

    /** ALL_GRANTED, PART_GRANTED or NONE_GRANTED for permissions. */
    public static int checkPermissions(String[] permissions) {
        // A null or empty array is reported as NONE_GRANTED.
        if (permissions == null || permissions.length == 0) {
            return NONE_GRANTED;
        }
        int count = 0;
        for (String p : permissions) {
            if (granted(appContext(), p)) {
                count++;
            }
        }
        // Example: three permissions with two granted give count 2, which is neither 3 nor 0, so
        // PART_GRANTED.
        return count == permissions.length ? ALL_GRANTED : count > 0 ? PART_GRANTED : NONE_GRANTED;
    }

    public static boolean hasLocationPermissionWithScene(String sceneId, String businessId) {
        return hasLocationPermissionWithSceneV2(sceneId, businessId) == SceneStatus.HAS_ALL_PERMISSION;
    }

    /**
     * An empty scene id gives SCENE_EMPTY before any permission is looked at; otherwise either
     * location permission gives HAS_ALL_PERMISSION.
     */
    public static SceneStatus hasLocationPermissionWithSceneV2(String sceneId, String businessId) {
        if (TextUtils.isEmpty(sceneId)) {
            return SceneStatus.SCENE_EMPTY;
        }
        return hasGrantedLocation(null) ? SceneStatus.HAS_ALL_PERMISSION : SceneStatus.NO_PERMISSION;
    }

    public static void manualRequestLocationPermissionWithScene(Activity activity, PermissionSceneCallback callback,
                                                                String sceneId, String businessId, String extra) {
        // The extra string is stored as the method name; a null activity leaves the class name
        // empty.
        Bundle bundle = generateBundle("location", activity != null ? activity.getClass().getName() : "", extra);
        bundle.putString(KEY_SCENE_ID, sceneId);
        bundle.putString(KEY_BUSINESS_ID, businessId);
        manualRequestLocationPermissionWithScene(activity, callback, bundle);
    }

    /** Asks for location for the scene in bundle (KEY_SCENE_ID); granted already tells onGranted at once. */
    public static void manualRequestLocationPermissionWithScene(Activity activity, PermissionSceneCallback callback, Bundle bundle) {
        String sceneId = bundle != null ? bundle.getString(KEY_SCENE_ID) : null;
        if (TextUtils.isEmpty(sceneId)) {
            if (callback != null) {
                callback.onSceneIsEmpty();
            }
            return;
        }
        // anyOf is true, so a user who grants only coarse location still reaches onGranted.
        request(activity, Arrays.asList(LOCATION), callback, true);
    }

    public static void requestPermission(Activity activity, Bundle bundle, String permission, PermissionResultCallBack callback,
                                         String title, String desc) {
        // A null permission becomes an empty list, which request answers with onIgnored.
        request(activity, permission == null ? new ArrayList<String>() : Arrays.asList(permission), callback, false);
    }

    public static void requestPermission(Activity activity, Bundle bundle, List<String> permissions, PermissionResultCallBack callback,
                                         List<String> titles, List<String> descs) {
        request(activity, permissions, callback, false);
    }

    /** anyOf: one granted permission of the list is enough (fine or coarse location). */
    private static void request(Activity activity, List<String> permissions, PermissionResultCallBack callback, boolean anyOf) {
        // Nothing can be asked without a live activity and something to ask for, so the callback
        // hears onIgnored and no dialog appears.
        if (permissions == null || permissions.isEmpty() || activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onIgnored();
            }
            return;
        }
        // Permissions already held skip the system dialog, and onGranted is called synchronously
        // before this method returns.
        if (isGranted(activity, permissions, anyOf)) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        String[] asked = permissions.toArray(new String[0]);
        if (activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            // Adding a fragment after the activity has saved its state would throw, so such a
            // request falls through to the plain system request below.
            if (!fm.isStateSaved()) {
                RequestFragment fragment = new RequestFragment();
                fragment.permissions = asked;
                fragment.callback = callback;
                fragment.anyOf = anyOf;
                // The fields are set before commitNow, which runs the fragment's onCreate straight
                // away, so the fragment issues its request with them in place.
                fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
                return;
            }
        }
        // The answer to this request goes to the activity's own onRequestPermissionsResult, not to
        // this class, so the callback is told onIgnored right away.
        ActivityCompat.requestPermissions(activity, asked, 0);
        if (callback != null) {
            callback.onIgnored();
        }
    }

    /**
     * With anyOf the first granted permission returns true, and an empty or all-denied list gives
     * false. Without it the first denied one returns false, and an empty list gives true. Example:
     * fine denied and coarse granted with anyOf returns true at coarse.
     */
    private static boolean isGranted(Context context, List<String> permissions, boolean anyOf) {
        for (String p : permissions) {
            boolean g = granted(context, p);
            if (anyOf && g) {
                return true;
            }
            if (!anyOf && !g) {
                return false;
            }
        }
        return !anyOf;
    }

    /** Headless fragment that asks for the permissions and hands the answer to the callback. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x5A;
        /**
         * Set by request before the fragment is added and not saved with it, so a fragment the
         * system recreates has them null.
         */
        String[] permissions;
        PermissionResultCallBack callback;
        boolean anyOf;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // recreated by the system without its request: nothing to answer
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // REQUEST_CODE lets onRequestPermissionsResult ignore answers to any other request.
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] asked, @NonNull int[] results) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // The fragment is removed on every answer to its code, even when no callback waits, so
            // it does not stay in the activity.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null) {
                return;
            }
            // An empty result array means the request was interrupted before the user chose.
            if (results.length == 0) {
                callback.onCanceled();
                return;
            }
            // The answer is judged by checking the permissions again rather than from results,
            // with the same anyOf rule the request used.
            boolean ok = isGranted(requireContext(), Arrays.asList(asked), anyOf);
            if (ok) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }
}
