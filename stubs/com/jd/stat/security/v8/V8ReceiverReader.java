// Stand-in for reading a V8 script object into Java (the V8 engine is not part of this build): a
// JSON object is taken as it is; an engine object it cannot read gives no fields.
package com.jd.stat.security.v8;

import org.json.JSONObject;

public final class V8ReceiverReader {
    private V8ReceiverReader() {
    }

    public static InteractionModule read(Object receiver) {
        return new InteractionModule(receiver instanceof JSONObject ? (JSONObject) receiver : null);
    }
}
