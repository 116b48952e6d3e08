package com.jd.libs.xwin.interfaces.lifecycle;

import com.jd.xbridge.base.IBridgeCallback;

/**
 * Told before an XWin view hands a bridge call to a plugin.
 */
public interface BridgeExecuteCallback {

    void pluginExecute(String pluginName, String action, String params, IBridgeCallback callback);

    void pluginExecuteSync(String pluginName, String action, String params);
}
