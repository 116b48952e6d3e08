// Stand-in for the security SDK's string decoder: the app hides some of its own strings (class, field
// and interface names) and their scheme is not rebuilt here, so decode answers the encoded text as it
// is. A detector that looks such a name up finds nothing and runs on as far as its code goes.
package com.jd.stat.common.utils;

public final class StringCodec {

    private StringCodec() {
    }

    public static String decode(String encoded, String key) {
        return encoded == null ? "" : encoded;
    }
}
