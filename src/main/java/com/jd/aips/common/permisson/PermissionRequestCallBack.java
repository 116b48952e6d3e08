package com.jd.aips.common.permisson;

/** Outcome of a permission request. */
public interface PermissionRequestCallBack {
    void onGranted();

    void onOpenSetting();

    void onDenied();

    void onCanceled();

    void onIgnored();
}
