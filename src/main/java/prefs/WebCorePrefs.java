package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltetia.jdsdk.JdSdk;

/** The preferences file of the web core (its SDK and core versions). */
public final class WebCorePrefs {
    private WebCorePrefs() {
    }

    public static SharedPreferences getPreferences() {
        return JdSdk.getInstance().getApplicationContext().getSharedPreferences("web_core_prefs", Context.MODE_PRIVATE);
    }
}
