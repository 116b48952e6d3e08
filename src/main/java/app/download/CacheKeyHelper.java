package app.download;

import android.text.TextUtils;

import com.weltetia.jdsdk.utils.Md5Encrypt;

/** The disk-cache key of a pre-downloaded resource. */
public final class CacheKeyHelper {
    private CacheKeyHelper() {
    }

    /**
     * The md5 of the micro-app name when there is one (so every version of its resource shares a
     * key), else the md5 of the url; "" when both are empty.
     */
    public static String resolveMd5Key(String microApp, String url) {
        if (!TextUtils.isEmpty(microApp)) {
            return Md5Encrypt.md5(microApp);
        }
        if (!TextUtils.isEmpty(url)) {
            return Md5Encrypt.md5(url);
        }
        return "";
    }
}
