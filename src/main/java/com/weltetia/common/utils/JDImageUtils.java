package com.weltetia.common.utils;

import android.net.Uri;
import android.widget.ImageView;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;
import com.jd.mobile.image.JDImageLoader;
import com.weltetia.app.util.image.JDDisplayImageOptions;
import com.weltetia.app.util.image.listener.JDImageLoadingListener;
import com.weltetia.app.util.image.listener.JDImageLoadingProgressListener;

import java.io.File;

/** Image display in views (through JDImageLoader), bitmap loading and the disk cache (Fresco). */
public class JDImageUtils {
    /** View tag key under which image views keep their load status. */
    public static final int STATUS_TAG = 0x7f0f0f01;

    public static void displayImage(String url, ImageView view) {
        JDImageLoader.display(url, view);
    }

    public static void displayImage(String url, ImageView view, JDDisplayImageOptions options) {
        JDImageLoader.display(url, view, options);
    }

    public static void displayImage(String url, ImageView view, JDDisplayImageOptions options, JDImageLoadingListener listener) {
        JDImageLoader.display(url, view, options, listener);
    }

    /** resetView: clear the view before the new image loads. */
    public static void displayImage(String url, ImageView view, JDDisplayImageOptions options, boolean resetView) {
        displayImage(url, view, options, resetView, null);
    }

    public static void displayImage(String url, ImageView view, JDDisplayImageOptions options, boolean resetView,
                                    JDImageLoadingListener listener) {
        JDDisplayImageOptions opts = options != null ? options : new JDDisplayImageOptions();
        opts.resetViewBeforeLoading(resetView);
        JDImageLoader.display(url, view, opts, listener);
    }

    /** As above; the loader reports no download progress, so progressListener is never called. */
    public static void displayImage(String url, ImageView view, JDDisplayImageOptions options, boolean resetView,
                                    JDImageLoadingListener listener, JDImageLoadingProgressListener progressListener) {
        displayImage(url, view, options, resetView, listener);
    }

    /** Loads the bitmap of url and hands it to subscriber on the main thread. */
    public static void loadImage(String url, BaseBitmapDataSubscriber subscriber) {
        if (url == null || subscriber == null) {
            return;
        }
        DataSource<CloseableReference<CloseableImage>> source = Fresco.getImagePipeline()
                .fetchDecodedImage(ImageRequest.fromUri(Uri.parse(url)), null);
        source.subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
    }

    /** The disk cache file of url's image, or null when it is not cached. */
    public static File getImageDiskCacheFile(String url) {
        if (url == null) {
            return null;
        }
        try {
            BinaryResource resource = ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getMainFileCache()
                    .getResource(DefaultCacheKeyFactory.getInstance()
                            .getEncodedCacheKey(ImageRequest.fromUri(Uri.parse(url)), null));
            return resource instanceof FileBinaryResource ? ((FileBinaryResource) resource).getFile() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
