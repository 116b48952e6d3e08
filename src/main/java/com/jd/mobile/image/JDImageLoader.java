/*
 * Loads images through Fresco's pipeline along three paths. Drawee views get a new controller with
 * an ImageControllerListener. A plain ImageView has its bitmap fetched by fetchBitmap and set on
 * the main thread; PENDING keeps only the newest request per view, so a late result for an older
 * request is reported as a cancel. getBitmap and getEncodedImage hand a bitmap copy or an encoded
 * image to a listener on an executor the caller chooses. The String overloads lead into the Uri
 * form, and an empty address is reported as a failure rather than fetched.
 */
package com.jd.mobile.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.imagepipeline.request.ImageRequest;
import com.weltetia.app.util.image.JDDisplayImageOptions;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

import app.image.download.ImageControllerListener;

/**
 * Loads images through Fresco: into a Drawee view (with the app's controller listener), into a plain
 * ImageView (decoded bitmap set on the main thread), or as a bitmap / encoded image handed to a listener.
 */
public final class JDImageLoader {
    /**
     * Results and callbacks for a plain ImageView are posted through this handler to the main
     * thread, because pipeline callbacks run on the thread that delivers them.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Latest request per plain ImageView; touched on the main thread only. */
    private static final Map<ImageView, ImageRequest> PENDING = new WeakHashMap<>();

    private JDImageLoader() {
    }

    public static void display(String url, ImageView view) {
        display(url, view, null, (ImageRequestListener) null);
    }

    public static void display(String url, ImageView view, JDDisplayImageOptions options) {
        display(url, view, options, (ImageRequestListener) null);
    }

    public static void display(String url, ImageView view, JDDisplayImageOptions options,
                               ImageRequestListener listener) {
        // A null or empty address becomes a null Uri, which the Uri form turns into a null
        // request.
        display(url == null || url.isEmpty() ? null : Uri.parse(url), view, options, listener);
    }

    /** Reports the load's stages to a view-side listener: started, then complete, failed or cancelled. */
    public static void display(String url, ImageView view, JDDisplayImageOptions options,
                               com.weltetia.app.util.image.listener.JDImageLoadingListener listener) {
        // Without a listener there is nothing to adapt, so the plain form is used and
        // onLoadingStarted is not called.
        if (listener == null) {
            display(url, view, options, (ImageRequestListener) null);
            return;
        }
        listener.onLoadingStarted(url, view);
        display(url, view, options, new ImageRequestListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                // Only a Bitmap result is passed on; any other result type gives the listener
                // null.
                listener.onLoadingComplete(url, view, result instanceof Bitmap ? (Bitmap) result : null);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Every failure is reported as IO_ERROR, with the original cause attached.
                listener.onLoadingFailed(url, view, new com.weltetia.app.util.image.assist.JDFailReason(
                        com.weltetia.app.util.image.assist.JDFailType.IO_ERROR, throwable));
            }

            @Override
            public void onCancel() {
                listener.onLoadingCancelled(url, view);
            }
        });
    }

    /** Displays into any view through the image engine; the outcome goes to the controller listener. */
    public static void display(String url, View view, JDDisplayImageOptions options, JDControllerListener<ImageInfo> listener) {
        // Null options fall back to JDDisplayImageOptions.createSimple().
        JDFrescoEngine.displayImage(url, view, options == null ? JDDisplayImageOptions.createSimple() : options, listener);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void display(Uri uri, ImageView view, JDDisplayImageOptions options, ImageRequestListener listener) {
        if (view == null) {
            return;
        }
        // A null uri gives a null request: a Drawee view then gets a controller with no request,
        // while a plain ImageView is cleared and a failure is reported.
        ImageRequest request = uri == null ? null : ImageRequest.fromUri(uri);
        // Drawee views are loaded by their controller and need no PENDING entry.
        if (view instanceof DraweeView) {
            DraweeView drawee = (DraweeView) view;
            drawee.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(drawee.getController())
                    .setControllerListener(new ImageControllerListener(request, view, options, listener))
                    .build());
            return;
        }
        // Recorded before any early return, so even an empty request replaces an earlier load
        // still in flight on this view.
        PENDING.put(view, request);
        if (request == null) {
            view.setImageDrawable(null);
            if (listener != null) {
                listener.onFailure(new IllegalArgumentException("empty image uri"));
            }
            return;
        }
        // Runnable::run delivers on the pipeline's thread; each outcome is then posted to the main
        // thread before the view or listener is touched.
        fetchBitmap(request, new ImageRequestListener<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                MAIN.post(() -> {
                    // Compared by identity: if display ran again for this view since, this bitmap
                    // is stale and the listener hears a cancel instead of the newer image being
                    // replaced. For example, load A then B; A finishes last and finds B in
                    // PENDING, so A's listener gets onCancel.
                    if (PENDING.get(view) != request) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                        return;
                    }
                    // Only the request that is still current clears the entry.
                    PENDING.remove(view);
                    view.setImageBitmap(bitmap);
                    if (listener != null) {
                        listener.onSuccess(bitmap);
                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (listener != null) {
                    MAIN.post(() -> listener.onFailure(throwable));
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    MAIN.post(listener::onCancel);
                }
            }
        }, Runnable::run);
    }

    /** Like the four-argument form, with the listener called on the thread that delivers the result. */
    public static void getBitmap(String url, JDDisplayImageOptions options, ImageRequestListener listener) {
        // With Runnable::run the listener runs on whatever pipeline thread finishes the request,
        // not on the main thread.
        getBitmap(url, options, listener, Runnable::run);
    }

    /**
     * Decodes the image, requested as options ask (priority, cache, request level, bitmap config),
     * and hands a copy of its bitmap to the listener on {@code executor}.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void getBitmap(String url, JDDisplayImageOptions options, ImageRequestListener listener,
                                 Executor executor) {
        if (url == null || url.isEmpty()) {
            if (listener != null) {
                listener.onFailure(new IllegalArgumentException("empty image url"));
            }
            return;
        }
        fetchBitmap(request(url, options), listener, executor);
    }

    /**
     * Fetches the undecoded image, requested as options ask, and hands it to the listener on
     * {@code executor}; the listener must close it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void getEncodedImage(String url, JDDisplayImageOptions options, ImageRequestListener listener,
                                       Executor executor) {
        if (url == null || url.isEmpty()) {
            if (listener != null) {
                listener.onFailure(new IllegalArgumentException("empty image url"));
            }
            return;
        }
        DataSource<CloseableReference<PooledByteBuffer>> source =
                Fresco.getImagePipeline().fetchEncodedImage(request(url, options), null);
        source.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                // Intermediate results are skipped; only the finished result is handed on.
                if (!dataSource.isFinished()) {
                    return;
                }
                CloseableReference<PooledByteBuffer> ref = dataSource.getResult();
                if (ref == null) {
                    notifyFailure(listener, new IllegalStateException("no encoded image for " + url));
                    return;
                }
                // The encoded image is built from the reference before ref is closed. It is then
                // passed on for the listener to close, or closed at once when no listener takes
                // it.
                EncodedImage image = new EncodedImage(ref);
                CloseableReference.closeSafely(ref);
                if (listener != null) {
                    listener.onSuccess(image);
                } else {
                    image.close();
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                notifyFailure(listener, dataSource.getFailureCause());
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }, executor);
    }

    private static ImageRequest request(String url, JDDisplayImageOptions options) {
        // Null options give a default request built from the address alone; otherwise the engine's
        // builder applies the options.
        return options == null ? ImageRequest.fromUri(url) : JDFrescoEngine.INSTANCE.imageRequestBuilder(url, options).build();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void fetchBitmap(ImageRequest request, ImageRequestListener listener, Executor executor) {
        DataSource<CloseableReference<CloseableImage>> source =
                Fresco.getImagePipeline().fetchDecodedImage(request, null);
        source.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Only the final result is used; progressive updates are ignored, so the listener
                // is called with the finished image.
                if (!dataSource.isFinished()) {
                    return;
                }
                CloseableReference<CloseableImage> ref = dataSource.getResult();
                try {
                    CloseableImage image = ref == null ? null : ref.get();
                    if (image instanceof CloseableBitmap) {
                        Bitmap bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
                        // The copy lets the bitmap outlive the pooled reference that is closed in
                        // the finally block below. A bitmap that reports no config is copied as
                        // ARGB_8888.
                        Bitmap copy = bitmap.copy(bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), false);
                        if (listener != null) {
                            listener.onSuccess(copy);
                        }
                    } else {
                        // A result that is null or is not a CloseableBitmap is reported as a
                        // failure.
                        notifyFailure(listener, new IllegalStateException("not a bitmap: " + request.getSourceUri()));
                    }
                } finally {
                    // Closed on every path, even when the listener throws, so the pipeline's
                    // reference is always released.
                    CloseableReference.closeSafely(ref);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                notifyFailure(listener, dataSource.getFailureCause());
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }, executor);
    }

    /**
     * Used by both fetch paths, so a null listener is simply skipped.
     */
    private static void notifyFailure(ImageRequestListener<?> listener, Throwable cause) {
        if (listener != null) {
            listener.onFailure(cause);
        }
    }
}
