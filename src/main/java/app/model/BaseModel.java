package app.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One HTTP request: url, method (0 GET, 1 POST), headers and form parameters; POST sends the
 * parameters as a UTF-8 form body.
 */
public class BaseModel {
    public final String url;
    public int method = 1;
    public Map headers;
    public Map params;

    public BaseModel(String url) {
        this.url = url;
    }

    /** The form-encoded parameters, or null when there are none. */
    public byte[] body() {
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        try {
            for (Object key : params.keySet()) {
                Object value = params.get(key);
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(String.valueOf(key), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
            return builder.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
