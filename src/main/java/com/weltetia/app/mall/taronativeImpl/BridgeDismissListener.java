/*
 * When a popup is dismissed, this listener sends the pop config's bridge callback a JSON object
 * with isShowPop set to false.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.widget.PopupWindow;

import com.jd.taronative.api.interfaces.ITNAppRouter;

import org.json.JSONException;
import org.json.JSONObject;

public final class BridgeDismissListener implements PopupWindow.OnDismissListener {
    public final ITNAppRouter.PopViewConfig config;

    public BridgeDismissListener(ITNAppRouter.PopViewConfig config) {
        this.config = config;
    }

    @Override
    public void onDismiss() {
        if (this.config.bridgeCallback != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("isShowPop", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.config.bridgeCallback.call(jsonObject);
            // Clearing the callback means the report fires at most once per config, even if
            // dismiss is called again.
            this.config.bridgeCallback = null;
        }
    }
}
