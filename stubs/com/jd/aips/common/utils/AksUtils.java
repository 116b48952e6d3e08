// Stand-in for the verification SDK's AKS encryption (com.jd.aips.common.utils.AksUtils), which runs in a
// native key service that is not in this build: nothing can be encrypted, so there is no record (null).
package com.jd.aips.common.utils;

import android.content.Context;

public class AksUtils {
    public static String encryptAndBase64(Context context, byte[] data) {
        return null;
    }
}
