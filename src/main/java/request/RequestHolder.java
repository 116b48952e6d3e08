/*
 * Pairs an HttpSetting with a Payload holding result fields: both JSON forms, body, code, message,
 * tag and retry count. All fields are public and start unset.
 */
package request;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;

import org.json.JSONObject;

public final class RequestHolder {
    public HttpSetting setting;
    public Payload payload;

    public static final class Payload {
        public JDJSONObject jsonResult;
        public int code;
        public int retryCount;
        public String body;
        public String tag;
        public String message;
        public JSONObject json;
    }
}
