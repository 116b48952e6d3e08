/*
 * Logger implementation that forwards each call to the logger returned by DclConfig.getLogger(),
 * passing the stored tag as the first argument. isDebugEnabled instead reads
 * LoginRiskUtil.logLevel and treats any level up to 3 as debug.
 */
package app.log;

import app.aura2.DclConfig;
import app.json.LoginRiskUtil;

import com.jd.aura.engine.log.Logger;

public final class LogAdapter implements Logger {

    /**
     * Held as Object but cast to String on every call, so a non-String tag throws
     * ClassCastException as soon as something is logged.
     */
    public final Object tag;

    public LogAdapter(Object tag) {
        this.tag = tag;
    }

    @Override
    public final void info(String msg) {
        DclConfig.getLogger().info((String) this.tag, msg);
    }

    @Override
    public final void warn(String msg) {
        DclConfig.getLogger().warn((String) this.tag, msg);
    }

    @Override
    public final void error(String msg, Throwable throwable) {
        DclConfig.getLogger().error((String) this.tag, msg, throwable);
    }

    @Override
    public final void error(String msg) {
        DclConfig.getLogger().error((String) this.tag, msg);
    }

    @Override
    public final void debug(String msg) {
        DclConfig.getLogger().debug((String) this.tag, msg);
    }

    @Override
    public final boolean isDebugEnabled() {
        return LoginRiskUtil.logLevel <= 3;
    }

    public final void verbose(String msg) {
        DclConfig.getLogger().verbose((String) this.tag, msg);
    }

    public final void warnWithThrowable(String msg, Throwable throwable) {
        DclConfig.getLogger().warn((String) this.tag, msg, throwable);
    }
}
