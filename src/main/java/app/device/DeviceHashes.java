/*
 * Derives hex-string device identifiers by passing joined device values through CryptoTools.h, and
 * keeps a static list of KeyRecord entries that can be looked up by type. Each hash method builds
 * its input and gives null when an input or the digest is empty, and it swallows failures.
 * computeActivityHash stores its result in the shared activityHash field instead of returning it.
 */
package app.device;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import cn.com.union.fido.ui.finger.FingerActivity;
import cn.com.union.fido.util.CryptoTools;

import com.jd.stat.common.attestation.KeyGenHelper;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.util.ArrayList;

import app.fido.command.KeyRecord;

import info.ActivityKeys;

public final class DeviceHashes {
    public static String activityHash;
    /**
     * Stays null until other code assigns it, and while it is null findParams returns null.
     */
    public static ArrayList cachedParams = null;

    public static String getDeviceHash() {
        try {
            String androidId = BaseInfo.getAndroidId();
            String fingerprint = BaseInfo.getOSFingerprint();
            if (!TextUtils.isEmpty(androidId) && !TextUtils.isEmpty(fingerprint)) {
                // The two strings are joined with no separator before hashing.
                byte[] digest = CryptoTools.h(androidId + fingerprint);
                if (digest != null && digest.length > 0) {
                    // Each byte becomes two lowercase hex digits. For example, 0x0A masks to 10,
                    // gets a leading 0 and then a, giving 0a, so an n-byte digest yields 2n
                    // characters.
                    StringBuilder sb = new StringBuilder(digest.length * 2);
                    for (int i = 0; i < digest.length; ) {
                        int v = digest[i] & 0xff;
                        if (v < 16) sb.append("0");
                        sb.append(Integer.toHexString(v));
                        i++;
                    }
                    return sb.toString();
                }
            }
        } catch (Throwable ignored) {}
        return null;
    }

    public static KeyRecord findParams(short shortId) {
        ArrayList list = cachedParams;
        KeyRecord match = null;
        if (list != null) {
            for (Object o : list) {
                KeyRecord r = (KeyRecord) o;
                // The loop never stops early, so when several records share a type, the last match
                // in the list is returned.
                if (r.type == shortId) {
                    match = r;
                }
            }
        }
        return match;
    }

    public static void computeActivityHash(Activity activity) {
        String hash = null;
        try {
            String info = ActivityKeys.getInfo(activity);
            if (!TextUtils.isEmpty(info)) {
                byte[] digest = CryptoTools.h(info);
                if (digest != null && digest.length > 0) {
                    StringBuilder sb = new StringBuilder(digest.length * 2);
                    for (int i = 0; i < digest.length; ) {
                        int v = digest[i] & 0xff;
                        if (v < 16) sb.append("0");
                        sb.append(Integer.toHexString(v));
                        i++;
                    }
                    hash = sb.toString();
                }
            }
        } catch (Exception e) {
            // Any failure replaces an earlier hash with null rather than keeping the old value.
            hash = null;
        }
        activityHash = hash;
    }

    public static String computeFingerHash(FingerActivity activity) {
        try {
            // Hashing goes ahead below API 26 with no check, and from API 26 on only when
            // KeyGenHelper.checkPhoneStatePermission returns 0; otherwise the method returns null.
            if (Build.VERSION.SDK_INT < 26 || KeyGenHelper.checkPhoneStatePermission(activity) == 0) {
                String androidId = BaseInfo.getAndroidId();
                String serial = BaseInfo.getHardwareSerialNo();
                if (!TextUtils.isEmpty(androidId) && !TextUtils.isEmpty(serial)) {
                    byte[] digest = CryptoTools.h(androidId + serial);
                    if (digest != null && digest.length > 0) {
                        StringBuilder sb = new StringBuilder(digest.length * 2);
                        for (int i = 0; i < digest.length; ) {
                            int v = digest[i] & 0xff;
                            if (v < 16) sb.append("0");
                            sb.append(Integer.toHexString(v));
                            i++;
                        }
                        return sb.toString();
                    }
                }
            }
        } catch (Throwable ignored) {}
        return null;
    }
}
