// Stand-in for the config gateway's field cipher: the gateway key and cipher are not part of this
// build, so encrypt hands the bytes back unchanged (a gateway answering 403 "cannot decrypt" makes
// the request go out again unencrypted). encode is plain Base64 without line breaks.
package httputil;

import android.util.Base64;

public final class ByteEncoder {

    public static byte[] encrypt(byte[] data) {
        return data;
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
