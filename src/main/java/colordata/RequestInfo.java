package colordata;

/**
 * The risk data of the last risky response: the risk code ("605" verify, "606" sample), the
 * verify type, the risk id, the api and the source it came from.
 */
public class RequestInfo {
    public String xRpCode;
    public String verifyType;
    public String rpId;
    public String evApi;
    public String source;

    public String getXRpCode() {
        return xRpCode;
    }

    public String getVerifyType() {
        return verifyType;
    }

    public String getRpId() {
        return rpId;
    }

    public String getEvApi() {
        return evApi;
    }

    public String getSource() {
        return source;
    }
}
