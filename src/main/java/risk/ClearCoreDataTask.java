package risk;

/**
 * One risk request's fields: the session (its request id), the api it is about, its type and
 * source (scene), and the report, token and log fields the requests send.
 */
public final class ClearCoreDataTask {
    public String appId;
    public String bizId;
    public String sessionId;
    public String detail;
    public String content;
    public String scene;
    public int type;
    public String eventId;
    public String version;
    public String extraInfo;
    public String params;
    public String logType;
    public int code;
    public String msg;
    public String apiName;
    public String requestInfo;
    public String responseInfo;
    public String token;
    public String endType;
    public String sid;
    public String sessionKey;
    public String evSid;
    public String hcode;

    public String getSessionId() {
        return sessionId;
    }

    /** Requests are identified by their session id. */
    public String getRequestId() {
        return sessionId;
    }

    public String getEvApi() {
        return apiName;
    }

    public int getEvType() {
        return type;
    }

    public String getSource() {
        return scene;
    }
}
