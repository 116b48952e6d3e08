/*
 * Maps each permission-request outcome to a status string passed to the bridge callback: "0"
 * granted, "-1" denied, "-2" cancelled, "-3" ignored, "1" settings opened. Every outcome, denial
 * included, is reported through onSuccess.
 */
package app.bridge2;

import com.jd.xbridge.base.IBridgeCallback;
import com.weltetia.common.permission.PermissionHelper;

public final class BridgePermissionCallback extends PermissionHelper.PermissionResultCallBack {
    public final IBridgeCallback callback;

    public BridgePermissionCallback(IBridgeCallback callback) {
        this.callback = callback;
    }

    @Override
    final public void onGranted() {
        callback.onSuccess("0");
    }

    @Override
    final public void onDenied() {
        callback.onSuccess("-1");
    }

    @Override
    final public void onCanceled() {
        callback.onSuccess("-2");
    }

    @Override
    final public void onIgnored() {
        callback.onSuccess("-3");
    }

    @Override
    final public void onOpenSetting() {
        callback.onSuccess("1");
    }
}
