package com.weltetia.common.unification.album;

import android.text.TextUtils;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

/** Which sources open the new album whatever the system-album settings say. */
public final class UnAlbumHelper {

    private UnAlbumHelper() {
    }

    /** True when source is listed in the "unification/album/newAlbumSource" config (a substring match). */
    public static boolean openNewAlbum(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        String sources = JDMobileConfig.getInstance().getConfig("unification", "album", "newAlbumSource");
        return !TextUtils.isEmpty(sources) && sources.contains(source);
    }
}
