package com.weltetia.fendania.bridge.base;

/**
 * The answer of a Dong bridge plugin to one call.
 */
public interface IDongBridgeCallback {

    void onSuccess(Object data);

    void onError(String code, String msg);

    /**
     * A result that the module's function callback receives (status "10" answers), e.g. the
     * progress or end of a long running call.
     */
    void onFunction(String status, String data);
}
