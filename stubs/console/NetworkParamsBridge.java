// Stand-in for the web container's developer console (the page asks it to open with params):
// this build ships no console, so the request is written to the log.
package console;

import android.util.Log;

public final class NetworkParamsBridge {
    private static final NetworkParamsBridge INSTANCE = new NetworkParamsBridge();

    private NetworkParamsBridge() {
    }

    public static NetworkParamsBridge getInstance() {
        return INSTANCE;
    }

    public void openConsole(String params) {
        Log.d("XConsole", "no developer console in this build: " + params);
    }
}
