package openapp;

import android.net.Uri;

/** Pieces of openapp links. */
public final class OpenAppUriHelper {

    private OpenAppUriHelper() {
    }

    /**
     * The part of an openapp link before its params value: scheme, host and path, then
     * "?params=". The encoded params are appended to it.
     */
    public static String buildJumpPrefix(Uri uri) {
        StringBuilder prefix = new StringBuilder();
        prefix.append(uri.getScheme()).append("://");
        if (uri.getHost() != null) {
            prefix.append(uri.getHost());
        }
        if (uri.getPath() != null) {
            prefix.append(uri.getPath());
        }
        return prefix.append("?params=").toString();
    }
}
