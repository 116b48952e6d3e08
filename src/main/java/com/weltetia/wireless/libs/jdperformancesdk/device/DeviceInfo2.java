/*
 * Collects device fields once per process into a lazily created singleton: model, OS brand and
 * version, device id, and a hex digest derived from that id. The constructor does all the work,
 * and getInstance hands back the same instance after the first call. The first caller therefore
 * pays for the reflective lookup and the hashing. Fields the constructor does not set, such as
 * batteryLevel at -1, keep their initial values.
 */
package com.weltetia.wireless.libs.jdperformancesdk.device;

import android.os.Build;
import android.text.TextUtils;

import com.weltetia.sdk.baseinfo.BaseInfoForThird;

import device.info.DeviceIdHelper;
import device.info.HexCodec;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 设备信息
 */

public final class DeviceInfo2 {

    public String name = "";
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public String deviceModel = "";
    public String osBrand = "";
    public String osVersion = "";
    public String channel = "";
    public String deviceId = "";
    public String md5Id = "";
    public String serial = "";
    public String networkType = "";
    public String extra = "";
    public int batteryLevel = -1;
    public String imsi = "";
    public String pkgName = "";
    public String androidId = "";

    /**
     * The field is volatile so that the double-checked lock in getInstance never publishes a
     * partly constructed object to another thread.
     */
    public static volatile DeviceInfo2 instance;

    public DeviceInfo2() {
        deviceModel = BaseInfoForThird.getDeviceModel("com/weltetia/wireless/libs/jdperformancesdk/g/a.<init>");
        try {
            // The model is capped at 40 characters; for example, a 52-character model string keeps
            // only its first 40.
            if (deviceModel != null && deviceModel.length() > 40) {
                deviceModel = deviceModel.substring(0, 40);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean harmonyFlag = false;
        // Any failure in the reflective class lookup, method lookup or invocation is caught as
        // Throwable and leaves the brand as android. A null result from invoke lands there too,
        // through the NullPointerException on toString.
        try {
            Class<?> buildExClass = Class.forName("");
            Method getOsBrand = buildExClass.getMethod("getOsBrand");
            if (TextUtils.equals("harmony", getOsBrand.invoke(null).toString())) {
                harmonyFlag = true;
            }
        } catch (Throwable e) {
            harmonyFlag = false;
        }

        if (harmonyFlag) {
            osBrand = "harmony";
        } else {
            osBrand = "android";
        }

        osVersion = Build.VERSION.RELEASE;
        channel =  "";
        // deviceId must be non-null, because concat on null throws out of the constructor and
        // getInstance would then leave instance null.
        deviceId = DeviceIdHelper.getDeviceId();
        String idSource = deviceId.concat("");
        MessageDigest digester;
        try {
            digester = MessageDigest.getInstance("");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("System doesn't support MD5 algorithm.");
        }
        try {
            // The id is hashed as UTF-8 bytes, so the same id always yields the same digest.
            digester.update(idSource.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("System doesn't support your  EncodingException.");
        }
        byte[] digest = digester.digest();
        // hex-encode the digest, high nibble first
        char[] hexChars = new char[digest.length << 1];
        int pos = 0;
        // Each byte becomes two characters, so an n-byte digest gives 2n. For example, byte 0x3A
        // maps to HEX_DIGITS[3] then HEX_DIGITS[10]. Masking before the shift stops a negative
        // byte such as 0xF0 from sign-extending into an out-of-range index.
        for (int idx = 0; idx < digest.length; idx++) {
            byte b = digest[idx];
            hexChars[pos++] = HexCodec.HEX_DIGITS[(b & 0xf0) >>> 4];
            hexChars[pos++] = HexCodec.HEX_DIGITS[b & 0xf];
        }
        md5Id = new String(hexChars);
        extra = "";
    }

    public static DeviceInfo2 getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building an instance.
            synchronized (DeviceInfo2.class) {
                if (instance == null) {
                    instance = new DeviceInfo2();
                }
            }
        }
        return instance;
    }

}
