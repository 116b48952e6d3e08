/*
 * Turns a web page's "setMtaSpmParam" bridge call into an H5 SPM page-view report: execute parses
 * the JSON params, looks up the page's associate_id and forwards the fields to
 * JDMtaUtils.doH5SpmPvByJs, while destroy holds no state to release.
 */
package com.weltetia.jdsdk.mta;

import config.ConfigSwitch;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.jd.libs.xwin.interfaces.IGetXWinPage;
import com.jd.xbridge.base.Destroyable;
import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;

import org.json.JSONObject;

@Keep
public class JDMAPlugin implements IBridgePlugin, Destroyable {

    private final String TAG = JDMAPlugin.class.getSimpleName();

    @Override
    public boolean execute(@Nullable IBridgeWebView bridgeWebView, @Nullable String action, @Nullable String params, @Nullable IBridgeCallback callback) {
        // Claims the action only when the switch check passes and the action name matches; any
        // other action returns false, leaving it for other handlers.
        if (ConfigSwitch.isEnabled("jdma", "JDMAPluginEnable", "enable", "1", "1") && "setMtaSpmParam".equals(action)) {
            if (!TextUtils.isEmpty(params)) {
                try {
                    String associateId = "";
                    if (bridgeWebView != null) {
                        // Assumes the web view also implements IGetXWinPage; a failed cast or a
                        // null anywhere along this chain falls into the Throwable catch and the
                        // report is dropped.
                        associateId = ((IGetXWinPage) bridgeWebView).getIXWinPage().getXWinBundle().getString("associate_id");
                    }
                    JSONObject jsonObject = new JSONObject(params);
                    JDMtaUtils.doH5SpmPvByJs(associateId, jsonObject.optString("spm")
                            , jsonObject.optString("url_full")
                            , jsonObject.optString("page_id", "placeholder_page")
                            , jsonObject.optString("page_param")
                    );
                } catch (Throwable e) {
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
    }
}
