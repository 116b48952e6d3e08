// Stand-in for the TEE security SDK's manager: no trusted environment is set up in this build, so
// it reports not initialized and fails every invoke through the callback; the vendor index is
// computed from the command.
package com.jd.security.tee2;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public final class CcManager {

    /** Error number of a call made before the environment was initialized. */
    public static final int ERROR_NOT_INITIALIZED = -65529;

    /** Number of vendor slots; vendor indexes run from 0 to VENDOR_COUNT - 1. */
    public static final int VENDOR_COUNT = 7;

    public static Context mContext;

    /** Expected batch length as decimal text, or null when not set. */
    public static String mExpectLen;

    private CcManager() {
    }

    /** Result of one vendor command. */
    public interface ResultCallback extends CcInvokeCallback {
    }

    /** Result of one vendor command, as named by the vendor implementations. */
    public interface VendorInvokeCallback extends ResultCallback {
    }

    /** Result of one credit command. */
    public interface CommandCallback extends ResultCallback {
    }

    /**
     * The vendor slot a command belongs to: the command's second byte, folded into 0..6.
     */
    public static int getVendorIndexFromCommand(int command) {
        return ((command >>> 8) & 0xFF) % VENDOR_COUNT;
    }

    public static boolean isInitSuccess() {
        return false;
    }

    public static void invokeAsync(CcInvokeCallback callback, int command, byte[] params) {
        if (callback != null) {
            callback.onError(ERROR_NOT_INITIALIZED, "the environment is not initialized, command 0x" + Integer.toHexString(command));
        }
    }

    /** Describes the device and the (absent) trusted environment as JSON text. */
    public static String getTEEMeta(Context context) {
        JSONObject meta = new JSONObject();
        try {
            meta.put("brand", Build.BRAND);
            meta.put("model", Build.MODEL);
            meta.put("sdk", Build.VERSION.SDK_INT);
            meta.put("pkg", context != null ? context.getPackageName() : "");
            meta.put("init", isInitSuccess());
        } catch (JSONException ignored) {
            // put with these types does not fail
        }
        return meta.toString();
    }
}
