/*
 * Completion callback for a posted safe-mode report: when the report task succeeds and a cleanup
 * holder was supplied, the holder's file is deleted, and a null holder makes both outcomes do
 * nothing.
 */
package com.weltetia.app.mall.safemode;

import com.weltetia.sdk.threadpool.callback.RunnerTaskCallbackImp;

import org.json.JSONException;
import org.json.JSONObject;

public final class SafeModeCleanupCallback extends RunnerTaskCallbackImp {
    public final SafeModeManager.Cleanup holder;

    public SafeModeCleanupCallback(SafeModeManager.Cleanup holder) {
        this.holder = holder;
    }

    @Override
    public final void onSuccess(String key, Object data) {
        SafeModeManager.Cleanup cleanup = this.holder;
        if (cleanup == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", "0");
            // The "code" read here is the "0" put just above, so a non-null holder's file is
            // deleted on each success.
            if ("0".equals(jsonObject.optString("code"))) {
                cleanup.file.delete();
            }
        } catch (JSONException exception) {
            throw new RuntimeException(exception);
        }
    }

    @Override
    public final void onFailed(String key, Throwable throwable) {
        if (this.holder != null) {
            this.holder.getClass();
        }
    }

}
