// Stand-in for the security SDK's custom-control fetch: the control list comes from the SDK's server,
// which is not called here, so no control is fetched and the answer is an empty list.
package com.weltetia.common.utils;

import org.json.JSONArray;

public final class JMAUtils {
    private JMAUtils() {
    }

    public static JSONArray getCustomCtrl() {
        return new JSONArray();
    }
}
