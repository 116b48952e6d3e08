package com.weltetia.common.unification.album;

import android.net.Uri;
import android.text.TextUtils;

/** One photo or video the album router returns: its file path and/or its content URI. */
public class LocalMedia {
    public String path;
    public String uri;

    public String getPath() {
        return path;
    }

    /** Null when the album gave no URI. */
    public Uri getUri() {
        return TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
    }
}
