// Stand-in for the device-info encryption SDK (PHC): this build has no such SDK, so no encrypted
// text is made and every encryption answers "".
package com.jd.phc;

import android.content.Context;

import java.util.Map;

public final class PHCEngine {

    /** The text encodings the SDK can give its result in. */
    public enum a {
        MODIFIED_BASE64
    }

    private static final PHCEngine INSTANCE = new PHCEngine();

    private PHCEngine() {
    }

    /** The engine of the app. */
    public static PHCEngine d(Context context) {
        return INSTANCE;
    }

    /** The fields encrypted and encoded; "" without the SDK. */
    public String b(Map<String, String> fields, a encoding) {
        return "";
    }
}
