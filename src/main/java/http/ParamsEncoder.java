package http;

import java.util.Map;

import org.json.JSONObject;

/** Encodes the extra signed parameters ("ep") as one JSON object. */
public final class ParamsEncoder {
    public static String encode(Map params) {
        return new JSONObject(params).toString();
    }
}
