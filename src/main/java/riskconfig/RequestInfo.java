package riskconfig;

/**
 * The risk reporter's current settings: app id, business id, session id, SDK version and scene.
 * A reporter with no settings uses one made from an empty app id.
 */
public class RequestInfo {
    public String appId;
    public String bizId;
    public String sessionId;
    public String version;
    public String scene;

    public RequestInfo(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getBizId() {
        return bizId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getVersion() {
        return version;
    }

    public String getScene() {
        return scene;
    }
}
