package com.jd.stat.security;

import android.content.Context;

import com.jd.stat.IMobileConfig;

/**
 * Entry point of the device risk SDK. Hands the host's context, track data and hooks to
 * SdkGlobalContext and, in the main process, schedules the activity monitor's registration.
 * Collection stays behind SdkGlobalContext's privacy and collection gates.
 */
public final class SecurityInit {

    private SecurityInit() {
    }

    /** Child processes only keep the application context; a null context is refused. */
    public static void initInChildProcess(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        SdkGlobalContext.init(context);
    }

    public static void setMobileConfigImplementation(IMobileConfig impl) {
        SdkGlobalContext.setMobileConfig(impl);
    }

    public static void setCcManager(ICcManager manager) {
        SdkGlobalContext.setCcManager(manager);
    }

    /**
     * Deferred setup run with the context alone (no track data): keeps the context and schedules
     * the activity monitor's registration, as init does.
     */
    public static void runInit(Context context) {
        SdkGlobalContext.init(context);
        ActivityMonitor.getInstance().scheduleRegistration();
    }

    /** Main-process setup; a null context is refused. */
    public static void init(Context context, String appId, TrackBaseData data, Object provider) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        SdkGlobalContext.init(context);
        SdkGlobalContext.applyBaseData(data);
        ActivityMonitor.getInstance().scheduleRegistration();
    }
}
