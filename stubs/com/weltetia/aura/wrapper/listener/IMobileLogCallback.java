// Stand-in for the Aura plugin engine wrapper's log callback: the engine hands its log lines, by
// level, to the app's implementation.
package com.weltetia.aura.wrapper.listener;

public interface IMobileLogCallback {
    void verbose(String tag, String msg);

    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void warn(String tag, String msg, Throwable t);

    void error(String tag, String msg);

    void error(String tag, String msg, Throwable t);

    void error(String tag, StringBuffer msg, Throwable t);

    void fatal(String tag, String msg);

    void fatal(String tag, String msg, Throwable t);

    void fatal(String tag, StringBuffer msg, Throwable t);

    void warn(String tag, StringBuffer msg, Throwable t);
}
