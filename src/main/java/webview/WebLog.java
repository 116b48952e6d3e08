/*
 * Logger for the xwin library that drops every level; only the debug method looks at its message,
 * and it prints nothing in any case.
 */
package webview;

import com.jd.libs.xwin.Log;

public final class WebLog {
    public static boolean enabled = true;
    /**
     * Defaults to false, which makes d return at once.
     */
    public static boolean debugEnabled;

    public static final class WebLogger extends Log.Logger {
        @Override
        public final void v(String tag, String msg) {
        }

        @Override
        public final void d(String tag, String msg) {
            // Filters known offline-resource messages; nothing is printed
            if (!debugEnabled) return;
            // Plain substring match on the escaped text; a match returns early, the same outcome
            // as falling through.
            if (msg.contains("\u672a\u627e\u5230\u53ef\u66ff\u6362\u7ebf\u4e0a\u8d44\u6e90\u7684\u672c\u5730\u79bb\u7ebf\u6587\u4ef6")) {
                return;
            }
            if (msg.contains("No local resource for")) {
                return;
            }
        }

        @Override
        public final void i(String tag, String msg) {
        }

        @Override
        public final void w(String tag, String msg) {
        }

        @Override
        public final void e(String tag, String msg) {
        }

        @Override
        public final void e(String tag, String msg, Throwable tr) {
        }

        @Override
        public final void e(String tag, Throwable tr) {
        }
    }
}
