/*
 * Creates an HttpDispatcher whose flags value 1000 becomes the mode of each request enqueued with
 * mode 0.
 */
package http;

import com.weltetia.app.mall.bundle.jdrhsdk.h.RiskCallbacks;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class HttpRequestFactory {
    public static HttpDispatcher createDispatcher() {
        AtomicInteger counter = RiskCallbacks.counter;
        HttpDispatcher httpDispatcher = new HttpDispatcher();
        httpDispatcher.flags = 1000;
        return httpDispatcher;
    }
}
