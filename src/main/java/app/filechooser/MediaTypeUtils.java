/*
 * Checks the accept-type arrays a file chooser receives. isMediaMimeTypes reports whether every
 * entry names an image or video type, and allContainSubstring reports whether every entry contains
 * a given fragment. Both return false for a null or empty array and as soon as any entry is empty.
 */
package app.filechooser;

import android.text.TextUtils;

import com.jd.libs.xwin.interfaces.impl.SystemFileChooser;

/**
 * 媒体类型判断帮助类
 */
public final class MediaTypeUtils {

    public static SystemFileChooser chooser;

    public static boolean isMediaMimeTypes(String[] mimeTypeArray) {
        if (mimeTypeArray == null || mimeTypeArray.length == 0) {
            return false;
        }
        for (String mimeType : mimeTypeArray) {
            if (TextUtils.isEmpty(mimeType)) {
                return false;
            }
            if (!mimeType.contains("image/") && !mimeType.contains("video/")) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only if substring is non-empty and appears in every entry of a non-empty array.
     */
    public static boolean allContainSubstring(String substring, String[] entries) {
        if (entries != null && entries.length != 0 && !TextUtils.isEmpty(substring)) {
            for (String entry : entries) {
                if (TextUtils.isEmpty(entry)) {
                    return false;
                }
                if (!entry.contains(substring)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
