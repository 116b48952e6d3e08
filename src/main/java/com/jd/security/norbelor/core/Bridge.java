/*
 * Static bridge between Java and the native library. entry loads the library lazily and passes
 * calls to the native main. The getters supply values from the initializer, dynamic config, device
 * info and privacy state.
 */
package com.jd.security.norbelor.core;

import android.content.Context;

import app.download.CommonUtils;
import app.guard.DynamicConfig;

import com.jd.security.norbelor.NetworkParamsBridge;
import com.weltetia.common.utils.JDPrivacyHelper;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Locale;
import java.util.Map;

import norbelor.init.GuardInitializer;

public class Bridge {


    private static Context mContext;

    /**
     * Loads the native library on first use and forwards the call to the native entry point.
     */
    public static Object[] entry(int jId, Object[] args) {
        Throwable throwable = null;

        // Loading is tried only while the flag is false. A failed load leaves it false, so the
        // next call tries again.
        if (!NetworkParamsBridge.loaded) {
            try {
                String jni = "jdg".toLowerCase(Locale.getDefault());
                System.loadLibrary(jni);
                NetworkParamsBridge.loaded = true;
            } catch (Throwable e) {
                CommonUtils.logException(e);
                NetworkParamsBridge.loaded = false;
                throwable = new RuntimeException("NorbeLor not init, load library failed.");
                CommonUtils.logException(throwable);
                // Without the library the native entry point cannot be called.
                return null;
            }
        }
        // A missing initParams is only logged. The native call still runs afterwards.
        if (NetworkParamsBridge.initParams == null) {
            throwable = new RuntimeException("NorbeLor not init, call NorbeLor.init first.");
            CommonUtils.logException(throwable);
        }
        return main(jId, args);
    }

    public static native Object[] main(int jId, Object[] args);


    /**
     * Returns the initializer's appKey, or null when there is no initializer or reading it throws.
     */
    public static String getAppKey() {
        String str = null;
        Map<String, String> configs = DynamicConfig.configs;

        GuardInitializer initializer = NetworkParamsBridge.getInitializer();
        try {
            if (initializer != null) {
                str = initializer.appKey;
            }
        } catch (Throwable e) {
            // ignored
        }
        return str;
    }

    /**
     * Returns the initializer's appId, or null when there is no initializer or reading it throws.
     */
    public static String getPicName() {
        String str = null;
        Map<String, String> configs = DynamicConfig.configs;

        GuardInitializer initializer = NetworkParamsBridge.getInitializer();
        try {
            if (initializer != null) {
                str = initializer.appId;
            }
        } catch (Throwable e) {
            // ignored
        }
        return str;
    }

    /**
     * Returns the initializer's sdkVersion, or null when there is no initializer or reading it
     * throws.
     */
    public static String getSecName() {
        String str = null;
        Map<String, String> configs = DynamicConfig.configs;

        GuardInitializer initializer = NetworkParamsBridge.getInitializer();
        try {
            if (initializer != null) {
                str = initializer.sdkVersion;
            }
        } catch (Throwable e) {
            // ignored
        }
        return str;
    }

    /**
     * Reads the context from DynamicConfig, not from mContext.
     */
    public static Context getAppContext() {
        return DynamicConfig.getContext();
    }



    public static String getJDGVN() {
        return "3.5.6";
    }

    public static String getBizNum(String str) {
        return DynamicConfig.getConfig(str);
    }

    /**
     * Any throwable from the device info lookup becomes null.
     */
    public static String androidId() {
        try {
            return BaseInfo.getAndroidId();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns "0" when there is no config at all. Returns "1" when the config sets no privacy
     * object. Otherwise returns "1" or "0" from the privacy helper's check on the application.
     */
    public static String privacyAgreed() {
        if (NetworkParamsBridge.getConfig() == null) {
            return "0";
        }
        if (NetworkParamsBridge.getConfig().privacy == null) {
            return "1";
        }
        boolean agreed = JDPrivacyHelper.isAcceptPrivacy(JdSdk.getInstance().getApplication());
        return agreed ? "1" : "0";
    }

    /**
     * Only stores the context in mContext.
     */
    public static void setContext(Context ctx) {
        mContext = ctx;
    }

    /**
     * Runtime-retained marker for methods. It can be found by reflection and has no members.
     */
    @Documented
    @Target({ElementType.METHOD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface JDG {
    }

}
