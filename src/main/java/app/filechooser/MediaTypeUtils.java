package app.filechooser;

import android.text.TextUtils;

import com.jd.libs.xwin.interfaces.impl.SystemFileChooser;

/**
 * 媒体类型判断帮助类
 */
public final class MediaTypeUtils {

    public static SystemFileChooser chooser;

    /**
     * True only if the array is non-empty and every entry contains "image/" or "video/". One empty
     * entry makes it false.
     */
    public static boolean isMediaMimeTypes(String[] mimeTypeArray) {
        if (mimeTypeArray == null || mimeTypeArray.length == 0) {
            return false;
        }
        for (String str : mimeTypeArray) {
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            if (!str.contains("image/") && !str.contains("video/")) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only if str is non-empty and appears in every entry of a non-empty array.
     */
    public static boolean allContainSubstring(String str, String[] strArr) {
        if (strArr != null && strArr.length != 0 && !TextUtils.isEmpty(str)) {
            for (String str2 : strArr) {
                if (TextUtils.isEmpty(str2)) {
                    return false;
                }
                if (!str2.contains(str)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
