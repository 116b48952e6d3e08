package com.jd.mobile.image.core.fetch;

import java.io.IOException;

import app.net.timing.RequestTimings;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Network-level hook of the image calls: every attempt that reaches the network passes here. An
 * attempt after one that already began writing its request is marked as a retry in the call's
 * timings (the RequestTimings request tag).
 */
public final class FetchNetworkInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Object tag = chain.request().tag();
        if (tag instanceof RequestTimings && ((RequestTimings) tag).requestHeadersStartTime > 0) {
            ((RequestTimings) tag).isRetry = true;
        }
        return chain.proceed(chain.request());
    }
}
