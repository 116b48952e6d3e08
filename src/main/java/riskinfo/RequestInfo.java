package riskinfo;

/**
 * What a risk disposal was asked for: its type (100 login, 101 verify), the scene, business id,
 * token, session key and locale sent on, the force-hand flag of the login handler, and the sid,
 * page url and content header of the verification page.
 */
public class RequestInfo {
    public int type;
    public String scene;
    public String bizId;
    public String token;
    public String sid;
    public String sessionKey;
    public String locale;
    public String forceHand;
    public String url;
    public String content;
    /** The risk page to open from the verification dialog, and its parameters. */
    public String pageType;
    public String pageParam;

    public int getType() {
        return type;
    }

    public String getScene() {
        return scene;
    }

    public String getBizId() {
        return bizId;
    }

    public String getToken() {
        return token;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getLocale() {
        return locale;
    }

    public String getForceHand() {
        return forceHand;
    }

    public String getPageType() {
        return pageType;
    }

    public String getPageParam() {
        return pageParam;
    }
}
