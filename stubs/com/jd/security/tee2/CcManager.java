// Stand-in for the TEE security SDK's manager: it picks the app's vendor channel (ICc) by the
// device manufacturer and hands invokes to it; with no channel for the device it reports not
// initialized and fails every invoke through the callback. The SDK's init of a channel (its TA
// path and keys) is not reachable, so no channel is initialized here. The vendor index is
// computed from the command.
package com.jd.security.tee2;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

import app.sandbox.CcDelegate;
import app.security3.XiaomiSecurityCc;
import device.credit.VivoCreditManager;
import evsaro.EvsaRoManager;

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

    private static volatile ICc cc;

    /** The manufacturer cc was picked for; null before the first pick. */
    private static volatile String ccManufacturer;

    /** The vendor channel of this device's manufacturer, made once; null when the app has none. */
    static ICc getCc() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        if (!manufacturer.equals(ccManufacturer)) {
            synchronized (CcManager.class) {
                if (!manufacturer.equals(ccManufacturer)) {
                    switch (manufacturer) {
                        case "xiaomi":
                            cc = new XiaomiSecurityCc();
                            break;
                        case "oppo":
                            cc = new CcDelegate();
                            break;
                        case "vivo":
                            cc = new VivoCreditManager();
                            break;
                        case "honor":
                            cc = new EvsaRoManager();
                            break;
                        default:
                            cc = null;
                            break;
                    }
                    ccManufacturer = manufacturer;
                }
            }
        }
        return cc;
    }

    public static boolean isInitSuccess() {
        ICc channel = getCc();
        return channel != null && channel.isInitSuccess();
    }

    /** Hands the command to the vendor channel, which answers through the callback. */
    public static void invokeAsync(final CcInvokeCallback callback, int command, byte[] params) {
        ICc channel = getCc();
        if (channel == null) {
            if (callback != null) {
                callback.onError(ERROR_NOT_INITIALIZED, "the environment is not initialized, command 0x" + Integer.toHexString(command));
            }
            return;
        }
        ResultCallback result = callback instanceof ResultCallback ? (ResultCallback) callback : new ResultCallback() {
            @Override
            public void onFinished(byte[] data) {
                if (callback != null) {
                    callback.onFinished(data);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        };
        channel.invokeAsync(result, command, params);
    }

    /** Describes the device and its vendor channel (supported, version, initialized) as JSON text. */
    public static String getTEEMeta(Context context) {
        JSONObject meta = new JSONObject();
        try {
            meta.put("brand", Build.BRAND);
            meta.put("model", Build.MODEL);
            meta.put("sdk", Build.VERSION.SDK_INT);
            meta.put("pkg", context != null ? context.getPackageName() : "");
            ICc channel = getCc();
            // isSupported comes first: the OPPO channel picks its implementation there.
            meta.put("supported", channel != null && context != null && channel.isSupported(context));
            meta.put("version", channel != null && context != null ? channel.getVersion(context) : "");
            meta.put("init", isInitSuccess());
        } catch (JSONException ignored) {
            // put with these types does not fail
        }
        return meta.toString();
    }
}
