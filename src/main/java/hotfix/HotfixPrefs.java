package hotfix;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltetia.jdsdk.JdSdk;

/**
 * The hotfix bookkeeping preferences (patch version, versions already reported).
 */
public final class HotfixPrefs {
    private HotfixPrefs() {
    }

    public static SharedPreferences getPreferences() {
        return JdSdk.getInstance().getApplication().getSharedPreferences("hotfix", Context.MODE_PRIVATE);
    }
}
