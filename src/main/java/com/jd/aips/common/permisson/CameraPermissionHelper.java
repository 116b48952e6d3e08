package com.jd.aips.common.permisson;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Camera permission of the verification pages: whether it is granted, asking for it, and handing
 * the answer to the callback of the pending request. The bundle describes the request (module,
 * class, method); the prompt is the reason shown to the user.
 */
public final class CameraPermissionHelper {
    public static final int REQUEST_CODE = 0x4a43;
    private static PermissionRequestCallBack pending;

    private CameraPermissionHelper() {
    }

    public static boolean hasGrantedCamera(Context context) {
        return context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestCameraPermission(Activity activity, Bundle bundle, String prompt, PermissionRequestCallBack callBack) {
        if (hasGrantedCamera(activity)) {
            callBack.onGranted();
            return;
        }
        pending = callBack;
        activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        PermissionRequestCallBack callBack = pending;
        pending = null;
        if (grantResults.length == 0) {
            callBack.onCanceled();
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callBack.onGranted();
        } else {
            callBack.onDenied();
        }
    }
}
