// Stand-in for the host's router of links that leave the app, for the pay-complete page: the host
// router module is not part of this build. It hands links on to the cashier's host router when one
// is registered with DependInitializer; otherwise no link is taken.
package outerrouter;

import android.content.Context;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.router.IOuterRouter;

public class OuterRouterImpl implements com.weltetia.app.mall.bundle.nortenor.protocol.router.IOuterRouter {

    @Override
    public boolean isTargetRouter(String url) {
        IOuterRouter host = DependInitializer.getRouter();
        return host != null && host.isTargetRouter(url);
    }

    @Override
    public void router(Context context, String url) {
        IOuterRouter host = DependInitializer.getRouter();
        if (host != null) {
            host.router(context, url);
        }
    }
}
