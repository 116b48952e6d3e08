// Stand-in for the QQ open SDK's listener registry (com.tencent.connect.common.UIListenerManager; the
// SDK is not in this build, so no QQ request ever registers a listener): lookups find none, and data
// handed to a listener is its response JSON passed to onComplete.
package com.tencent.connect.common;

import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public final class UIListenerManager {
    private static final UIListenerManager INSTANCE = new UIListenerManager();

    private UIListenerManager() {
    }

    public static UIListenerManager getInstance() {
        return INSTANCE;
    }

    public IUiListener getListnerWithRequestCode(int requestCode) {
        return null;
    }

    public void handleDataToListener(Intent data, IUiListener listener) {
        if (listener == null) {
            return;
        }
        try {
            listener.onComplete(new JSONObject(data.getStringExtra("key_response")));
        } catch (Exception e) {
            listener.onError(new UiError(-4, "response is not JSON", String.valueOf(e)));
        }
    }
}
