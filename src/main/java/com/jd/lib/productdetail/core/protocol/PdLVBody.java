package com.jd.lib.productdetail.core.protocol;

import com.jd.framework.json.JDJSONObject;

/** The body of a product-page request. */
public class PdLVBody {

    /** Collects the body's key/value pairs. */
    public static class Builder {
        private final JDJSONObject json = new JDJSONObject();

        public Builder add(String key, Object value) {
            json.put(key, value);
            return this;
        }

        public JDJSONObject getJsonValue() {
            return json;
        }
    }
}
