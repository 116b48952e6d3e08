/*
 * Relays the outcome of a permission request to the web page through PermissionPlugin.sendResult.
 * Each result carries the web view, callback id and permission type captured at construction, with
 * a status string: "0" granted, "-1" denied, "-2" cancelled, "-3" ignored, "1" settings opened.
 */
package app.bridge2;

import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.common.permission.PermissionHelper;
import com.weltetia.hybrid.bridge.PermissionPlugin;

final public class PermissionWebCallback extends PermissionHelper.PermissionResultCallBack {
    public final PermissionPlugin plugin;
    public final IBridgeWebView webView;
    public final String callbackId;
    public final String permissionType;

    /**
     * callbackId selects the pending web call to answer, and permissionType is sent back with
     * every result.
     */
    public PermissionWebCallback(PermissionPlugin plugin,
                                 IBridgeWebView webView,
                                 String callbackId,
                                 String permissionType) {
        this.plugin = plugin;
        this.webView = webView;
        this.callbackId = callbackId;
        this.permissionType = permissionType;
    }

    @Override
    final public void onGranted() {
        PermissionPlugin.sendResult(webView, "0", callbackId, permissionType);
    }

    @Override
    final public void onDenied() {
        PermissionPlugin.sendResult(webView, "-1", callbackId, permissionType);
    }

    @Override
    final public void onCanceled() {
        PermissionPlugin.sendResult(webView, "-2", callbackId, permissionType);
    }

    @Override
    final public void onIgnored() {
        PermissionPlugin.sendResult(webView, "-3", callbackId, permissionType);
    }

    @Override
    final public void onOpenSetting() {
        PermissionPlugin.sendResult(webView, "1", callbackId, permissionType);
    }
}
