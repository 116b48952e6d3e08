package taskmodel;

import org.json.JSONObject;

/**
 * What a config item asks the server for: the request body and which kind of request it is.
 */
public class ConfigRequest {

    public enum RequestType {
        CONFIG,
        UPGRADE
    }

    public JSONObject json;

    public RequestType type;
}
