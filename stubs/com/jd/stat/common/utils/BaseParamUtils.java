// Stand-in for the security SDK's base device parameters: the device collectors are not rebuilt, so
// the request body goes out as the caller gave it, with no collected parameters added.
package com.jd.stat.common.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class BaseParamUtils {
    private BaseParamUtils() {
    }

    public static JSONObject buildParams(Context context, JSONObject body) throws JSONException {
        return body != null ? new JSONObject(body.toString()) : new JSONObject();
    }
}
