// Stand-in for the payment SDK's page router: this build has no payment SDK, so every call is
// answered at once that payment is not available (nothing is paid).
package com.branorio.js.router;

public final class JDPayJSRouter {

    private JDPayJSRouter() {
    }

    public static void call(String param, IRouterCallback callback) {
        if (callback != null) {
            callback.onResult("{\"code\":\"-1\",\"msg\":\"payment not available in this build\"}");
        }
    }
}
