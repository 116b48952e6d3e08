/*
 * Provides a static logging facade in which a numeric threshold is turned into five boolean flags,
 * and each message goes either to a pluggable Logger or to android.util.Log. setLevel clamps the
 * level and recomputes the flags; the default NO_LOG leaves every flag false until setLevel is
 * called. Each tag is prefixed with the shared hybrid tag and a hyphen, and the xLog methods send
 * output to the console library's XLog instead. init hooks the console SDK so that a connection
 * raises logging to DEBUG.
 */
package com.jd.libs.xwin;

import android.content.Context;

import androidx.annotation.Keep;

import com.jd.libs.xconsole.XConsoleConnectListener;
import com.jd.libs.xconsole.XConsoleSDK;
import com.jd.libs.xconsole.XLog;

@Keep
public class Log {
    /**
     * Gates checked by every log method; updateLevel derives them from level, and all stay false
     * until the first setLevel call.
     */
    public static boolean E;
    public static boolean D;
    public static boolean I;
    public static boolean W;
    public static boolean V;

    @Keep
    public static abstract class Logger {
        public abstract void e(String tag, String msg);

        public abstract void d(String tag, String msg);

        public abstract void i(String tag, String msg);

        public abstract void w(String tag, String msg);

        public abstract void v(String tag, String msg);

        public abstract void e(String tag, String msg, Throwable tr);

        public abstract void e(String tag, Throwable tr);
    }

    private static Logger logger;

    public static final String TAG = "JDHybrid";

    public static final String TAG_Bridge = "Bridge";
    public static final String TAG_Inject = "Inject";

    public static final String TAG_API = "api";
    public static final String TAG_INIT = "Init";
    public static final String TAG_LOAD_URL = "Load-Url";
    public static final String TAG_LOAD_RESOURCE = "Load-Resource";

    public static final String TAG_FUNCTION = "Function";

    public static final String TAG_ERROR = "Error";

    /**
     * Same values as the android.util.Log priorities, which is why println receives them directly.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int NO_LOG = Integer.MAX_VALUE;
    /**
     * NO_LOG is the largest int, so every comparison in updateLevel is false and nothing is
     * logged.
     */
    private static int level = Integer.MAX_VALUE;

    public static void d(String tag, String msg) {
        if (D) {
            if (logger != null) {
                logger.d("JDHybrid-" + tag, msg);
            } else {
                // A null message is replaced by the text "message : ", so println never receives
                // null.
                android.util.Log.println(DEBUG, "JDHybrid-" + tag, msg == null ? "" + "message : " : msg);
            }
        }
    }

    public static void i(String tag, String msg) {
        if (I) {
            if (logger != null) {
                logger.i("JDHybrid-" + tag, msg);
            } else {
                android.util.Log.println(INFO, "JDHybrid-" + tag, msg == null ? "" + "message : " : msg);
            }
        }
    }

    public static void w(String tag, String msg) {
        if (W) {
            if (logger != null) {
                logger.w("JDHybrid-" + tag, msg);
            } else {
                android.util.Log.println(WARN, "JDHybrid-" + tag, msg == null ? "" + "message : " : msg);
            }
        }
    }

    public static void e(String tag, String msg) {
        if (E) {
            if (logger != null) {
                logger.e("JDHybrid-" + tag, msg);
            } else {
                android.util.Log.println(ERROR, "JDHybrid-" + tag, msg == null ? "" + "message : " : msg);
            }
        }
    }

    /**
     * This overload only reaches a custom Logger; with none set it prints nothing.
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (E) {
            if (logger != null) {
                logger.e("JDHybrid-" + tag, msg, tr);
            }
        }
    }

    public static void e(String tag, Throwable tr) {
        if (E) {
            if (logger != null) {
                logger.e("JDHybrid-" + tag, tr);
            } else {
                if (tr != null) {
                    tr.getMessage();
                }
            }
        }
    }

    public static void setLevel(int level) {
        // Values at or below VERBOSE are clamped to VERBOSE; for example, setLevel(0) stores 2 and
        // enables all five flags, while setLevel(NO_LOG) disables all of them.
        if (level <= VERBOSE) {
            level = VERBOSE;
        }
        Log.level = level;
        updateLevel();
    }

    /**
     * The logger is also handed to XLog, and any Throwable from XLog is swallowed so the local
     * logger stays set.
     */
    public static void setLogger(Logger logger) {
        Log.logger = logger;
        try {
            XLog.setExternalLogger(logger);
        } catch (Throwable ignored) {
        }
    }

    public static void xLogD(String tag, String msg) {
        xLogD(tag, null, msg);
    }

    public static void xLogD(String tag, String subTag, Object msg) {
        // The module defaults to webview, and the shorter overload passes a null subTag.
        xLogD(tag, subTag, msg, "webview");
    }

    public static void xLogD(String tag, String subTag, Object msg, String xcLogModule) {
        if (D) {
            // Only the D flag gates this call; there is no fallback to android.util.Log.
            XLog.d("JDHybrid-" + tag, subTag, msg, xcLogModule);
        }
    }

    public static void xLogE(String tag, String msg) {
        xLogE(tag, null, msg);
    }

    public static void xLogE(String tag, String subTag, Object msg) {
        xLogE(tag, subTag, msg, "webview");
    }

    public static void xLogE(String tag, String subTag, Object msg, String xcLogModule) {
        if (E) {
            XLog.e("JDHybrid-" + tag, subTag, msg, xcLogModule);
        }
    }

    private static void updateLevel() {
        // Example: level INFO (4) gives V=false and D=false, while I, W and E are true.
        V = level <= VERBOSE;
        D = level <= DEBUG;
        I = level <= INFO;
        W = level <= WARN;
        E = level <= ERROR;
    }

    public static void init(Context application) {
        // Any Throwable from the console SDK is swallowed, so init never throws.
        try {
            XConsoleSDK.init(application);
            XConsoleSDK.connectListener = new XConsoleConnectListener() {
                @Override
                public void onConnected() {
                    super.onConnected();
                    // When the console connects, logging is lowered to DEBUG unless DEBUG is
                    // already enabled, and setLevel recomputes the flags.
                    if (!D) {
                        Log.setLevel(Log.DEBUG);
                    }
                }
            };
        } catch (Throwable ignored) {
        }
    }

    public static void v(String tag, String msg) {
        if (V) {
            // Verbose messages only reach a custom Logger and are dropped when none is set.
            if (logger != null) {
                logger.v("JDHybrid-" + tag, msg);
            }
        }
    }
}
