package androidx.collection;

import android.text.TextUtils;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

/**
 * Remote config switch check R8 moved under this name: true when the value of space/config/key equals
 * expected; no stored value counts as off.
 */
public final class b_2 {
    private b_2() {
    }

    public static boolean b(String space, String config, String key, String expected) {
        try {
            return TextUtils.equals(JDMobileConfig.getInstance().getConfig(space, config, key), expected);
        } catch (Throwable e) {
            return false;
        }
    }
}
