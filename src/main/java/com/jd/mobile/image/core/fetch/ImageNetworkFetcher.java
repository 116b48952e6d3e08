/*
 * Feeds Fresco's network stage through OkHttp. createFetchState makes one state per request and
 * stores it with the image request. fetch then times the call and sends one GET tagged with a
 * RequestTimings, and the OkHttp callbacks hand the body stream, a failure or a cancel back to
 * Fresco. Fresco's completion hooks fill in the end time and build the extra map of queue, fetch
 * and total durations in milliseconds.
 */
package com.jd.mobile.image.core.fetch;

import android.os.SystemClock;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.net.timing.RequestTimings;
import image.trace.ImageRequestExtras;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fresco network fetcher on OkHttp: each image is one GET on the image client. The call's
 * timings (the request tag the timing listener fills) and route go on the fetch state, which is
 * kept beside the image request for the request reporter.
 */
public class ImageNetworkFetcher extends BaseNetworkFetcher<ImageNetworkFetcher.OkHttpNetworkFetchState> {
    private static final String QUEUE_TIME = "queue_time";
    private static final String FETCH_TIME = "fetch_time";
    private static final String TOTAL_TIME = "total_time";
    private static final String IMAGE_SIZE = "image_size";

    /**
     * Null after the no-argument constructor; client() then creates it on first use.
     */
    private OkHttpClient client;

    public ImageNetworkFetcher() {
    }

    public ImageNetworkFetcher(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Synchronized so that concurrent first fetches create and share a single client.
     */
    private synchronized OkHttpClient client() {
        if (client == null) {
            client = OkHttpClientProvider.createClient();
        }
        return client;
    }

    /** Fetch state of one image call: its times, timings and route. */
    public static class OkHttpNetworkFetchState extends FetchState {
        public long submitTime;
        public long responseTime;
        public long fetchCompleteTime;
        public RequestTimings netStat;
        public RouteInfo routeInfo;

        public OkHttpNetworkFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
            super(consumer, producerContext);
        }
    }

    /** Route of a call: whether it was retried, and the address the DNS service chose (none without one). */
    public static class RouteInfo {
        public final boolean netRetry;
        public final HealthVip healthVip;

        public RouteInfo(boolean netRetry, HealthVip healthVip) {
            this.netRetry = netRetry;
            this.healthVip = healthVip;
        }
    }

    /** Address chosen by the DNS service: its IP type and how it was resolved. */
    public static class HealthVip {
        public final int type;
        public final int dnsType;

        public HealthVip(int type, int dnsType) {
            this.type = type;
            this.dnsType = dnsType;
        }
    }

    @Override
    public OkHttpNetworkFetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
        OkHttpNetworkFetchState state = new OkHttpNetworkFetchState(consumer, producerContext);
        // Stored beside the image request so the request reporter can later read the route and
        // timings.
        ImageRequestExtras.setFetchState(producerContext.getImageRequest(), state);
        return state;
    }

    @Override
    public void fetch(final OkHttpNetworkFetchState fetchState, final Callback callback) {
        // submitTime uses the monotonic clock, which suits durations; queuedAt in the timings is
        // wall-clock time.
        fetchState.submitTime = SystemClock.elapsedRealtime();
        final RequestTimings timings = new RequestTimings();
        timings.queuedAt = System.currentTimeMillis();
        fetchState.netStat = timings;
        // The timings travel as the request tag. FetchNetworkInterceptor reads that tag to flag a
        // retried attempt, and the route below copies the flag.
        Request request = new Request.Builder().url(fetchState.getUri().toString()).get().tag(timings).build();
        final Call call = client().newCall(request);
        // A cancel from Fresco cancels the OkHttp call, which then ends in onFailure with
        // isCanceled true.
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                call.cancel();
            }
        });
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                fetchState.responseTime = SystemClock.elapsedRealtime();
                // The route is recorded on any response, successful or not, and carries no DNS
                // address here.
                fetchState.routeInfo = new RouteInfo(timings.isRetry, null);
                ResponseBody body = response.body();
                try {
                    // A non-2xx status or a missing body is a failure that carries the status
                    // code; for example, 404 gives "Unexpected HTTP code 404".
                    if (!response.isSuccessful() || body == null) {
                        callback.onFailure(new IOException("Unexpected HTTP code " + response.code()));
                        return;
                    }
                    long contentLength = body.contentLength();
                    // Any negative length, which OkHttp gives when the length is unknown, is
                    // passed to Fresco as -1.
                    callback.onResponse(body.byteStream(), contentLength < 0 ? -1 : (int) contentLength);
                } catch (Exception e) {
                    callback.onFailure(e);
                } finally {
                    // The body is closed once the callback returns, whether it succeeded, failed
                    // or threw.
                    if (body != null) {
                        body.close();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call is reported to Fresco as a cancellation, not as a failure.
                if (call.isCanceled()) {
                    callback.onCancellation();
                } else {
                    callback.onFailure(e);
                }
            }
        });
    }

    @Override
    public void onFetchCompletion(OkHttpNetworkFetchState fetchState, int byteSize) {
        fetchState.fetchCompleteTime = SystemClock.elapsedRealtime();
    }

    @Override
    public Map<String, String> getExtraMap(OkHttpNetworkFetchState fetchState, int byteSize) {
        Map<String, String> extraMap = new HashMap<>(4);
        // Example: submit at 1000, response at 1120 and completion at 1180 give a queue of 120, a
        // fetch of 60 and a total of 180 ms, so queue_time spans from sending to the response
        // headers.
        extraMap.put(QUEUE_TIME, Long.toString(fetchState.responseTime - fetchState.submitTime));
        extraMap.put(FETCH_TIME, Long.toString(fetchState.fetchCompleteTime - fetchState.responseTime));
        extraMap.put(TOTAL_TIME, Long.toString(fetchState.fetchCompleteTime - fetchState.submitTime));
        extraMap.put(IMAGE_SIZE, Integer.toString(byteSize));
        return extraMap;
    }
}
