// Stand-in for the Aura plugin engine's static configuration: of it, the host log callback and the
// security callback are read here; with no engine to hand one over, log lines go to logcat under
// their tag and no security callback is set (bridged intents then go only to the app's own package).
package app.aura2;

import android.util.Log;

import com.weltetia.aura.wrapper.listener.AuraSecurityConfigCallBack;
import com.weltetia.aura.wrapper.listener.IMobileLogCallback;

public final class DclConfig {
    private static final IMobileLogCallback LOGCAT = new IMobileLogCallback() {
        public void verbose(String tag, String msg) { Log.v(tag, msg); }

        public void debug(String tag, String msg) { Log.d(tag, msg); }

        public void info(String tag, String msg) { Log.i(tag, msg); }

        public void warn(String tag, String msg) { Log.w(tag, msg); }

        public void warn(String tag, String msg, Throwable t) { Log.w(tag, msg, t); }

        public void warn(String tag, StringBuffer msg, Throwable t) { Log.w(tag, String.valueOf(msg), t); }

        public void error(String tag, String msg) { Log.e(tag, msg); }

        public void error(String tag, String msg, Throwable t) { Log.e(tag, msg, t); }

        public void error(String tag, StringBuffer msg, Throwable t) { Log.e(tag, String.valueOf(msg), t); }

        public void fatal(String tag, String msg) { Log.wtf(tag, msg); }

        public void fatal(String tag, String msg, Throwable t) { Log.wtf(tag, msg, t); }

        public void fatal(String tag, StringBuffer msg, Throwable t) { Log.wtf(tag, String.valueOf(msg), t); }
    };

    /** The host's answers on bridged intents; null when the host gave none. */
    public static AuraSecurityConfigCallBack securityConfigCallBack;

    private DclConfig() {
    }

    public static IMobileLogCallback getLogger() {
        return LOGCAT;
    }
}
