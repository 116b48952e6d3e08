/*
 * Static access to the application context that JdSdk holds, to that context's resources, and a
 * helper that builds a single-entry string map.
 */
package appcontext;

import android.content.Context;
import android.content.res.Resources;

import com.weltetia.jdsdk.JdSdk;

import java.util.HashMap;

/**
 * The application context and its resources, taken from JdSdk, plus a one-entry map helper.
 */
public final class AppContextProvider {

    private AppContextProvider() {
    }

    public static Context getContext() {
        return JdSdk.getInstance().getApplicationContext();
    }

    public static Resources getResources() {
        Context context = getContext();
        // Without an application context this falls back to Resources.getSystem(), which holds
        // only framework resources, not the app's.
        return context != null ? context.getResources() : Resources.getSystem();
    }

    public static HashMap<String, String> createMap(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
