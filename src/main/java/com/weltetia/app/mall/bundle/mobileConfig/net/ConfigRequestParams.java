package com.weltetia.app.mall.bundle.mobileConfig.net;

/**
 * What a config fetch asks for: the app's config key, the current user and the gateway secret.
 */
public class ConfigRequestParams {
    public String appId;
    public String userId;
    public String gatewaySecKey;
    /** Version of the values already held, so a server may answer only what changed. */
    public String version;
}
