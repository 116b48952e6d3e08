/*
 * Satisfies the router logging interface with three methods that discard every message, so routing
 * writes no log output.
 */
package router.config;

import com.weltetia.common.unification.router.config.JDRouterConfig;

public final class NoopRouterLog implements JDRouterConfig.RouterLog
{
    @Override
    public void i(String tag, String moduleName) {}

    @Override
    public void d(String tag, String moduleName) {}

    @Override
    public void e(String tag, String moduleName) {}
}
