package rallavia.handle;

import java.util.Map;

import org.json.JSONObject;

/** One HTTP response of the risk network layer: status, first value of each header, JSON body. */
public final class HttpResponseData {
    public int statusCode;
    public Map<String, String> headers;
    public JSONObject body;
}
