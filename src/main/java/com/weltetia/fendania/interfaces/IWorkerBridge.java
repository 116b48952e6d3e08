package com.weltetia.fendania.interfaces;

import com.weltetia.fendania.bridge.Request;
import com.weltetia.fendania.bridge.Response;

/**
 * Told how a worker's bridge calls ended: success, error, or a function result.
 */
public interface IWorkerBridge {

    void onSuccess(Request request, Response response);

    void onError(Request request, Response response);

    /** A bridge call answered by a function; hosts that do not take these ignore them. */
    default void onFunction(Request request, Response response) {
    }
}
