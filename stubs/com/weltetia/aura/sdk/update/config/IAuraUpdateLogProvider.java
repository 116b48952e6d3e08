// Stand-in for the plugin bundle-update SDK's logger hook: the SDK hands its log lines to the app.
package com.weltetia.aura.sdk.update.config;

public interface IAuraUpdateLogProvider {
    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);

    void fatal(String tag, String msg);

    void debug(String tag, String msg);

    void verbose(String tag, String msg);

    void error(String tag, String msg, Throwable throwable);

    void fatal(String tag, String msg, Throwable throwable);

    void warn(String tag, String msg, Throwable throwable);

    void error(String tag, StringBuffer msg, Throwable throwable);

    void fatal(String tag, StringBuffer msg, Throwable throwable);

    void warn(String tag, StringBuffer msg, Throwable throwable);
}
