package com.weltetia.common.unification.router.builderimpl;

import android.content.Context;

import com.weltetia.common.unification.video.VideoParam;

/**
 * Hears the album router for a recorder opened with {@link Unification2UGCAlbum#openUGC}; the
 * answer goes back as {@link AlbumCallbackListener} delivers it (with the default requestCode -1,
 * nothing is delivered).
 */
public class MakerCallbackListener extends AlbumCallbackListener {
    public final VideoParam videoParam;

    public MakerCallbackListener(Context context, VideoParam videoParam, int requestCode) {
        super(context, null, requestCode);
        this.videoParam = videoParam;
    }
}
