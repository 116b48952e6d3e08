package image.trace;

import com.facebook.imagepipeline.request.ImageRequest;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * What the app's image requests carry beside Fresco's own fields: the page that asked for the
 * image (referer), the request's trace data and its network fetch state. Held per request until the request is dropped.
 */
public final class ImageRequestExtras {
    private static final Map<ImageRequest, String> REFERERS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<ImageRequest, Object> TRACE_DATA = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<ImageRequest, Object> FETCH_STATES = Collections.synchronizedMap(new WeakHashMap<>());

    private ImageRequestExtras() {
    }

    public static ImageRequest setReferer(ImageRequest request, String referer) {
        if (request != null && referer != null) {
            REFERERS.put(request, referer);
        }
        return request;
    }

    public static String getReferer(ImageRequest request) {
        return request == null ? null : REFERERS.get(request);
    }

    public static void setTraceData(ImageRequest request, Object data) {
        if (request != null) {
            TRACE_DATA.put(request, data);
        }
    }

    public static Object getTraceData(ImageRequest request) {
        return request == null ? null : TRACE_DATA.get(request);
    }

    /** The network fetch state of the request's last network fetch. */
    public static void setFetchState(ImageRequest request, Object fetchState) {
        if (request != null) {
            FETCH_STATES.put(request, fetchState);
        }
    }

    public static Object getFetchState(ImageRequest request) {
        return request == null ? null : FETCH_STATES.get(request);
    }
}
