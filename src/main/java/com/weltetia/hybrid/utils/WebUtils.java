package com.weltetia.hybrid.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * URL helpers of the hybrid delegates.
 */
public final class WebUtils {

    private static final String[] MEDIA_SUFFIXES = {
            ".mp4", ".m3u8", ".mov", ".webm", ".flv", ".avi", ".mkv", ".3gp", ".ts",
            ".mp3", ".m4a", ".aac", ".wav", ".ogg", ".amr", ".flac"
    };

    private WebUtils() {
    }

    /** Whether the URL's path names an audio or video file (by its extension; the query is ignored). */
    public static boolean isAudioOrVideo(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        path = path.toLowerCase(Locale.ROOT);
        for (String suffix : MEDIA_SUFFIXES) {
            if (path.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
