// Stand-in for a V8 script object handed to a Java callback (the V8 engine is not part of this
// build): it holds the object's fields as JSON.
package com.jd.stat.security.v8;

import org.json.JSONObject;

public final class InteractionModule {
    public final JSONObject fields;

    public InteractionModule(JSONObject fields) {
        this.fields = fields != null ? fields : new JSONObject();
    }
}
