package com.jd.stat.security;

/**
 * Switches of the security module with their defaults. Until a remote configuration is applied,
 * every optional collection (TLS certificates, display and screen-record listening, SIM info, hidden
 * APIs, activity monitoring, remote field lists) is off, no task or feature is forbidden, and the
 * TLS request interval is 30 minutes.
 */
public final class SecurityConfig {

    private static final SecurityConfig INSTANCE = new SecurityConfig();

    private SecurityConfig() {
    }

    public static SecurityConfig getInstance() {
        return INSTANCE;
    }

    public boolean isTlsCertEnabled() {
        return false;
    }

    public long getTlsIntervalMinutes() {
        return 30L;
    }

    public boolean isDisplayListenEnabled() {
        return false;
    }

    public boolean isScreenRecordReportEnabled() {
        return false;
    }

    public boolean isFeatureDisabled(String key) {
        return false;
    }

    public boolean isSimInfoEnabled() {
        return false;
    }

    public boolean isHiddenApiEnabled() {
        return false;
    }

    /** Seconds between two location reports; 0 reports every update. */
    public long getReportLocationUpdate() {
        return 0L;
    }

    /** 1 forces sensitive, 2 forces normal; 0 leaves the choice to the field's own setting. */
    public int getSensitiveMode() {
        return 0;
    }

    public boolean isDependentField(String field) {
        return false;
    }

    public boolean isSensitiveField(String field) {
        return false;
    }

    public boolean isRemoteListEnabled() {
        return false;
    }

    /** Per-business configuration; none is known until a remote configuration is applied. */
    public BizConfig getBizConfig(String bizId) {
        return null;
    }

    public boolean isForbidden(String taskId) {
        return false;
    }

    public boolean isFourSegmentMode() {
        return false;
    }

    public boolean isCollectCheckDelegated() {
        return false;
    }

    public boolean isActivityMonitorEnabled() {
        return false;
    }

    /** True closes the script (V8) rule engine; it stays open by default. */
    public boolean isV8CloseEnabled() {
        return false;
    }

    /**
     * Keeps the remote configuration the config request brings back. Which of its fields drive the
     * switches above is not known in this build, so they keep their defaults.
     */
    public void updateConfig(org.json.JSONObject config) {
        remoteConfig = config;
    }

    private volatile org.json.JSONObject remoteConfig;
}
