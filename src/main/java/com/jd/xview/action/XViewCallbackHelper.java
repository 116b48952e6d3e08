/*
 * Static helpers that turn success and failure into calls on an XViewApiCallback. The notify and
 * report methods funnel into onCallback with a success flag, code, message and data. The Default
 * methods fill in omitted arguments before calling onFailure or onSuccess.
 */
package com.jd.xview.action;

import org.jetbrains.annotations.Nullable;

public final class XViewCallbackHelper {
    public static void notifyFailure(XViewApiCallback callback, int code, @Nullable String msg) {
        // A failure carries no data; code and message pass through unchanged, even a null message.
        callback.onCallback(false, code, msg, null);
    }

    public static void notifySuccess(XViewApiCallback callback, @Nullable Object data) {
        // Success always reports code 0 and the message "Success".
        callback.onCallback(true, 0, "Success", data);
    }

    public static void reportFailure(XViewApiCallback callback, int code, String msg) {
        XViewCallbackHelper.notifyFailure(callback, code, msg);
    }

    public static void reportSuccess(XViewApiCallback callback, Object obj) {
        XViewCallbackHelper.notifySuccess(callback, obj);
    }

    // Default-argument bridge: bit 1 of mask defaults the code, bit 2 the message.
    public static void onFailureDefault(XViewApiCallback callback, int code, String msg, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onFailure");
        }
        // With mask 3, this calls onFailure(-1, "Failed") whatever was passed; with mask 0, both
        // values go through as given.
        callback.onFailure((mask & 1) != 0 ? -1 : code, (mask & 2) != 0 ? "Failed" : msg);
    }

    // Default-argument bridge: bit 1 of mask defaults the data to null.
    public static void onSuccessDefault(XViewApiCallback callback, Object data, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onSuccess");
        }
        callback.onSuccess((mask & 1) != 0 ? null : data);
    }
}
