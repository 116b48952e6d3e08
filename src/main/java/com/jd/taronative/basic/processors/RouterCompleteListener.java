/*
 * Relays a router's completion result, together with the arguments captured at construction, to
 * TaroInfoModule.callbackWithResult.
 */
package com.jd.taronative.basic.processors;

import com.jd.taronative.api.interfaces.ITNAppRouter;

public final class RouterCompleteListener implements ITNAppRouter.IRouterCallBackListener {
    /**
     * Held by reference, so changes made to the array before completion are seen.
     */
    public final Object[] args;

    public RouterCompleteListener(Object[] args) {
        this.args = args;
    }

    @Override
    public final void onComplete(Object result) {
        TaroInfoModule.callbackWithResult(result, this.args);
    }
}
