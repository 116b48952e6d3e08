/*
 * Reports whether router jumps are enabled by asking ABTestUtils.usePlatRouterJump() each time.
 */
package router.config;

import com.weltetia.common.unification.router.config.JDRouterConfig;
import com.weltetia.common.utils.ABTestUtils;

public final class RouterOpenChecker implements JDRouterConfig.RouterOpen
{
    @Override
    public boolean isRouterOpen() {
        return ABTestUtils.usePlatRouterJump();
    }
}
