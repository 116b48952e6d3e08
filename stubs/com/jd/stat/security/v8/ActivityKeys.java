// Stand-in for the argument array of a V8 call to a Java callback (the V8 engine is not part of
// this build): it holds the arguments as JSON; an engine array it cannot read gives no arguments.
package com.jd.stat.security.v8;

import org.json.JSONArray;

public final class ActivityKeys {
    public final JSONArray values;

    public ActivityKeys(JSONArray values) {
        this.values = values != null ? values : new JSONArray();
    }

    public static ActivityKeys toParams(Object array) {
        return new ActivityKeys(array instanceof JSONArray ? (JSONArray) array : null);
    }
}
