/*
 * Fluent route builder handed to the security SDK: to() starts a route, the put and callback
 * methods add to it, and jump() fires it. Every method returns this so that calls chain.
 */
package app.bridge;

import android.content.Context;

import com.jd.stat.common.callback.JDRouterCallback;
import com.jd.stat.security.IJDRouter;
import com.weltetia.common.unification.router.JDRouter;
import com.weltetia.jdsdk.JdSdk;

/**
 * JDRouter 门面，统一暴露给安全 SDK 的反向调用。
 */
public final class RouterWrapper implements IJDRouter {

    /**
     * Pending route; it stays null until to() is called, and every other method does nothing while
     * it is null.
     */
    public JDRouter builder;

    @Override
    public IJDRouter to(String service, String action) {
        // Calling to() again discards the pending route and its extras.
        builder = JDRouter.to(service, action);
        return this;
    }

    @Override
    public IJDRouter putString(String key, String value) {
        if (builder != null) {
            builder = (JDRouter) builder.putString(key, value);
        }
        return this;
    }

    @Override
    public IJDRouter extraObject(String key, Object value) {
        if (builder != null) {
            builder = (JDRouter) builder.extraObject(key, value);
        }
        return this;
    }

    @Override
    public IJDRouter callbackListener(JDRouterCallback listener) {
        if (builder != null) {
            builder = (JDRouter) builder.callBackListener(new RouterCallbackAdapter(listener));
        }
        return this;
    }

    @Override
    public IJDRouter jump(Context context) {
        if (builder != null) {
            // The passed context is ignored; the route always starts from the application context.
            builder.jump(JdSdk.getInstance().getApplicationContext());
        }
        return this;
    }
}
