// Stand-in for the Aura plugin engine's logger interface: the engine logs through it by level,
// and the host supplies the implementation.
package com.jd.aura.engine.log;

public interface Logger {
    void info(String msg);

    void warn(String msg);

    void error(String msg, Throwable throwable);

    void error(String msg);

    void debug(String msg);

    boolean isDebugEnabled();
}
