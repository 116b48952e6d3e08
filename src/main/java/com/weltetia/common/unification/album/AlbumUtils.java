package com.weltetia.common.unification.album;

import com.weltetia.common.unification.router.config.JDRouterConfig;

/** The album (media maker) module. */
public final class AlbumUtils {

    private AlbumUtils() {
    }

    /** Whether the album's router module (MediaMakerSimpleRouter) can be loaded. */
    public static boolean isInstalled() {
        return JDRouterConfig.findModuleClass("MediaMakerSimpleRouter") != null;
    }
}
