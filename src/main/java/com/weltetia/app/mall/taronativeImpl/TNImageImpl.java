/*
 * Turns image URLs into Drawables or Bitmaps on top of Fresco's image pipeline, for the interfaces
 * a native rendering layer calls. Most requests first check a shared in-memory bitmap cache. On a
 * miss, PNG and GIF URLs are fetched as encoded images, other URLs as decoded bitmaps, and results
 * go through callback objects on an executor picked from a configuration value. preloadImage and
 * loadImage share pendingRequests: a preload registers its URL, and a loadImage for that URL
 * arriving while the entry exists is queued on it instead of starting its own fetch. displayImage
 * and preloadImageNew instead pass a view or URL straight to the loader with options built from
 * ImageAttrs.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.facebook.animated.gif.GifImage;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.KAnimatedDrawable2;
import com.facebook.fresco.animation.factory.DefaultBitmapAnimationDrawableFactory;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.drawable.DrawableFactory;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;
import com.jd.mobile.image.JDFrescoEngine;
import com.jd.mobile.image.JDImageLoader;
import com.jd.silk.api.DispatchTask;
import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.ITNHttpLoader;
import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.jd.taronative.api.interfaces.ITNImageLoader;
import com.jd.taronative.jdtnlib.R;
import com.jd.taronative.litho.beans.ImageAttrs;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.util.image.JDDisplayImageOptions;
import com.weltetia.common.utils.DeepDarkChangeManager;
import com.weltetia.common.utils.JDImageUtils;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;

import appcontext.AppContextProvider;
import image.trace.AnimationListenerFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TNImageImpl implements ITNImageLoader, ITNHttpLoader {

    /**
     * Maps a URL being preloaded to the requests waiting on it. In this class only preloadImage
     * adds entries. Check-then-act sequences synchronize on the map itself, because a lookup
     * followed by a put is not atomic even on a ConcurrentHashMap.
     */
    public final ConcurrentHashMap<String, PendingImageList> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Used when the configuration value is "2". It has one thread, so callbacks sent to it run one
     * at a time in submission order.
     */
    public final ExecutorService loaderExecutor;

    public TNImageImpl() {
        loaderExecutor = Executors.newFixedThreadPool(1);
    }

    /**
     * Reads the whole encoded stream into memory and decodes it through the pipeline's animated
     * drawable factory. Returns null when the stream is null, reading throws, the factory is not a
     * DefaultBitmapAnimationDrawableFactory, or the created drawable is neither animated type.
     * Otherwise it attaches a listener built from loopCount and the callback.
     */
    public static Drawable createAnimatedDrawable(TNImageImpl impl, EncodedImage image, int loopCount, ITNImageCallback callback) {
        Drawable drawable = null;
        byte[] bytes = null;
        byte[] bufferb = new byte[1024];
        InputStream inputStream = image.getInputStream();
        if (inputStream != null) {
            try {
                ByteArrayOutputStream ch = new ByteArrayOutputStream();
                int buffersize;
                // read returns -1 at end of stream. Each pass copies only the buffersize bytes
                // actually read, so a final short read of, say, 300 bytes adds nothing left over
                // in the 1024-byte buffer.
                while ((buffersize = inputStream.read(bufferb)) != -1) {
                    ch.write(bufferb, 0, buffersize);
                }
                ch.close();
                bytes = ch.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // bytes is still null if reading failed, which skips decoding and returns null.
            if (bytes != null) {
                ImagePipelineFactory pipelineFactory = Fresco.getImagePipelineFactory();
                DrawableFactory factory = pipelineFactory.getAnimatedDrawableFactory(JdSdk.getInstance().getApplication());
                if (factory instanceof DefaultBitmapAnimationDrawableFactory) {
                    // The bytes are always decoded as a GIF here, whatever the URL ends with.
                    GifImage gifImage = GifImage.createFromByteArray(bytes);
                    CloseableImage closeableImage = new CloseableAnimatedImage(AnimatedImageResult.forAnimatedImage(gifImage));
                    Drawable animatedDrawable = ((DefaultBitmapAnimationDrawableFactory) factory).createDrawable(closeableImage);
                    // The two drawable types wrap the same callback in different adapter classes;
                    // any other type leaves drawable null.
                    if (animatedDrawable instanceof AnimatedDrawable2) {
                        drawable = animatedDrawable;
                        ((AnimatedDrawable2) animatedDrawable).setAnimationListener(new AnimationListenerFactory(loopCount, new AnimatedImageCallbackAdapter(callback)));
                    } else if (animatedDrawable instanceof KAnimatedDrawable2) {
                        drawable = animatedDrawable;
                        ((KAnimatedDrawable2) animatedDrawable).setAnimationListener(new AnimationListenerFactory(loopCount, new AnimationCallbackAdapter(callback)));
                    }
                }
            }
        }
        return drawable;
    }

    /**
     * 开关打开时关闭图片流
     *
     * @param image 图片返回类
     */
    public static void closeImage(EncodedImage image) {
        // The image is closed only when b_2.c returns true for these five strings, and a null
        // image is ignored.
        if (androidx.core.content.b_2.c("TaroNative", "imageLoader", "closeStream", "1", "1")) {
            if (image != null) {
                try {
                    // Any Throwable from close is swallowed, so this method never throws.
                    image.close();
                } catch (Throwable e) {
                    /*ignore*/
                }
            }
        }
    }

    public static Drawable loadAppDrawable(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Uri uri = Uri.parse(url);
        String pkgName = uri.getHost();
        String idString = uri.getLastPathSegment();

        if (!TextUtils.isEmpty(pkgName)) {
            String[] strings = pkgName.split("\\.");
            // A host with fewer than three dot-separated parts, e.g. icon (one part), names the
            // resource itself, and any path segment is discarded.
            if (strings.length < 3) {
                pkgName = null;
                idString = uri.getHost();
            }
        }

        if (TextUtils.isEmpty(idString)) {
            return null;
        }

        if (TextUtils.isEmpty(pkgName)) {
            pkgName = JdSdk.getInstance().getApplication().getPackageName();
        }
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }

        String clzName = pkgName + ".R$drawable";
        // -1 means not found: a missing class or field, or any reflection error, leaves it as is
        // and the method returns null.
        int id = -1;
        try {
            Class<?> clz = JdSdk.getInstance().getApplication().getClassLoader().loadClass(clzName);
            id = clz.getField(idString).getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (id == -1) {
            return null;
        }

        return androidx.core.content.res.ResourcesCompat.getDrawable(JdSdk.getInstance().getApplication().getResources(), id, null);
    }

    /**
     * Case-insensitive. Returns true when the string ends in .gif, or when it contains .gif and
     * its parsed path ends in .gif. For example /x/b.GIF?w=1 passes through the path check, while
     * /x/a.gif.png contains .gif but its path ends in .png, so it returns false.
     */
    public static boolean isGifUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            String lowerCase = url.toLowerCase();
            if (lowerCase.endsWith(".gif")) {
                return true;
            } else if (lowerCase.contains(".gif")) {
                Uri uri = Uri.parse(url);
                String path = uri.getPath();
                return !TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".gif");
            }
        }
        return false;
    }

    /**
     * Copies optional request attributes onto the options; a null imageAttrs changes nothing.
     * Priority is set only for the exact lowercase strings low, medium and high, and the
     * placeholder delay only when it is positive.
     */
    public static void applyImageAttrs(final JDDisplayImageOptions builder, ImageAttrs imageAttrs) {
        if (imageAttrs != null) {
            if (!TextUtils.isEmpty(imageAttrs.referer)) {
                builder.setReferer(imageAttrs.referer);
            }
            if ("low".equals(imageAttrs.priority)) {
                builder.setRequestPriority(Priority.LOW);
            } else if ("medium".equals(imageAttrs.priority)) {
                builder.setRequestPriority(Priority.MEDIUM);
            } else if ("high".equals(imageAttrs.priority)) {
                builder.setRequestPriority(Priority.HIGH);
            }
            if (!TextUtils.isEmpty(imageAttrs.areaId)) {
                builder.setAreaId(imageAttrs.areaId);
            }
            if (imageAttrs.placeholderDelayTime > 0) {
                builder.setPlaceholderDelayTime(imageAttrs.placeholderDelayTime);
            }
        }
    }

    @Override
    public void loadImage(String url, RoundingParams roundingParams, ITNImageCallback callback) {
        this.loadImage(url, roundingParams, (ImageAttrs) null, callback);
    }

    @Override
    public void loadImage(String url, RoundingParams roundingParams, ImageAttrs imageAttrs, ITNImageCallback callback) {
        // The isEmpty check skips the lock when no preload is registered, and the lookup is
        // repeated under the lock. While a preload for this URL is registered, only roundingParams
        // and callback are stored, imageAttrs is not kept, and no load starts here.
        if (!pendingRequests.isEmpty()) {
            synchronized (pendingRequests) {
                PendingImageList pendingImageList = pendingRequests.get(url);
                if (pendingImageList != null) {
                    ImageRequest2 request = new ImageRequest2();
                    request.roundingParams = roundingParams;
                    request.callback = callback;
                    pendingImageList.requests.add(request);
                    return;
                }
            }
        }

        // The memory lookup chooses the branch. PNG or GIF URLs take the encoded-image path and
        // other URLs the decoded-bitmap path; in both, a cached bitmap avoids a fetch.
        final Bitmap bitmap = TNImageLoaderFactory.getBitmapFromMemory(url);
        if (url.endsWith(".png") || isGifUrl(url)) {
            if (bitmap != null) {
                byte[] ninePatchChunk = bitmap.getNinePatchChunk();
                Drawable drawable = null;
                // A bitmap with a valid nine-patch chunk becomes a NinePatchDrawable delivered
                // within this call, and roundingParams is not applied.
                if (ninePatchChunk != null && NinePatch.isNinePatchChunk(ninePatchChunk)) {
                    NinePatch ninePatch = new NinePatch(bitmap, ninePatchChunk, null);
                    drawable = new NinePatchDrawable(TaroNative.INSTANCE.getController().getContext().getResources(), ninePatch);
                    if (callback != null) {
                        callback.onSuccess(drawable);
                    }
                } else {
                    drawable = new BitmapDrawable(TaroNative.INSTANCE.getController().getContext().getResources(), bitmap);
                    // With rounding, the drawable, params and callback go to executeAsyncTask as a
                    // DispatchTask instead of the callback being called here. Without rounding,
                    // the callback fires within this call.
                    if (roundingParams != null) {
                        TaroNative.INSTANCE.executeAsyncTask(new DispatchTask(drawable, roundingParams, callback, 2));
                    } else {
                        if (callback != null) {
                            callback.onSuccess(drawable);
                        }
                    }
                }
            } else {
                final JDDisplayImageOptions builder = new JDDisplayImageOptions();
                // When b_2.c returns true for these strings, the options turn memory caching off.
                if (androidx.core.content.b_2.c("TaroNative", "imageLoader", "close", "1", "1")) {
                    builder.cacheInMemory(false);
                }
                // Only ARGB_8888 is recognized here; RGB_565 leaves the default config, unlike
                // displayImage. Rounding is not set on these options but passed to the listener.
                if (imageAttrs != null) {
                    if ("ARGB_8888".equals(imageAttrs.imageConfig)) {
                        builder.setBitmapConfig(Bitmap.Config.ARGB_8888);
                    }
                    applyImageAttrs(builder, imageAttrs);
                }
                EncodedLoadCallback imageLoadListener = new EncodedLoadCallback(this, url, roundingParams, callback, imageAttrs);
                Executor executor;
                // The value defaults to "1". "2" selects the single-thread loaderExecutor, "1" the
                // caller-thread executor, and any other value the UI-thread executor. The
                // decoded-bitmap branch below repeats this switch, so both must change together.
                switch (JDMobileConfig.getInstance().getConfig("TaroNative", "imageLoader", "callerThreadTypeForAndroid", "1")) {
                    case "2":
                        executor = loaderExecutor;
                        break;
                    case "1":
                        executor = CallerThreadExecutor.getInstance();
                        break;
                    default:
                        executor = UiThreadImmediateExecutorService.getInstance();
                        break;
                }
                JDImageLoader.getEncodedImage(url, builder, imageLoadListener, executor);
            }
        } else if (bitmap != null) {
            final JDDisplayImageOptions builder = new JDDisplayImageOptions();
            if (androidx.core.content.b_2.c("TaroNative", "imageLoader", "close", "1", "1")) {
                builder.cacheInMemory(false);
            }
            if (roundingParams != null) {
                builder.setRoundingParams(roundingParams);
            }
            // Resources come from AppContextProvider here, not from the controller context used in
            // the PNG/GIF branch.
            Drawable noStrategyDrawable = new BitmapDrawable(AppContextProvider.getResources(), bitmap);
            if (roundingParams != null) {
                TaroNative.INSTANCE.executeAsyncTask(new androidx.room.o_2(noStrategyDrawable, builder, callback, 2));
            } else {
                if (callback != null) {
                    callback.onSuccess(noStrategyDrawable);
                }
            }
        } else {
            // Cache miss for other URLs. Rounding goes directly on the options, and the decoded
            // bitmap is requested through BitmapLoadCallback, with the same executor choice as
            // above.
            final JDDisplayImageOptions builder = new JDDisplayImageOptions();
            if (androidx.core.content.b_2.c("TaroNative", "imageLoader", "close", "1", "1")) {
                builder.cacheInMemory(false);
            }
            if (roundingParams != null) {
                builder.setRoundingParams(roundingParams);
            }
            if (imageAttrs != null) {
                if ("ARGB_8888".equals(imageAttrs.imageConfig)) {
                    builder.setBitmapConfig(Bitmap.Config.ARGB_8888);
                }
                applyImageAttrs(builder, imageAttrs);
            }
            BitmapLoadCallback bitmapLoadCallback = new BitmapLoadCallback(this, url, builder, callback);
            Executor executor;
            switch (JDMobileConfig.getInstance().getConfig("TaroNative", "imageLoader", "callerThreadTypeForAndroid", "1")) {
                case "2":
                    executor = loaderExecutor;
                    break;
                case "1":
                    executor = CallerThreadExecutor.getInstance();
                    break;
                default:
                    executor = UiThreadImmediateExecutorService.getInstance();
                    break;
            }
            JDImageLoader.getBitmap(url, builder, bitmapLoadCallback, executor);
        }
    }

    public interface IPreloadTNImageCallback {
    }

    //图片预加载
    @Override
    public void preloadImage(String url, final ImageAttrs imageAttrs) {
        // Preloads non-GIF URLs and registers them in pendingRequests, so loadImage calls for the
        // same URL are queued on that entry. Empty URLs, GIF URLs, URLs already pending and
        // bitmaps already in memory return without a request.
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url) && !isGifUrl(url)) {
            // The pending check, memory lookup and put happen in one locked block, so two
            // concurrent preloads cannot both register and fetch the same URL.
            synchronized (pendingRequests) {
                if (!pendingRequests.containsKey(url)) {
                    bitmap = TNImageLoaderFactory.getBitmapFromMemory(url);
                    if (bitmap == null) {
                        pendingRequests.put(url, new PendingImageList());
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            final PreloadImageCallback preloadTNImageCallback = new PreloadImageCallback(this, url);
            //变透明图 或 gif
            JDDisplayImageOptions builder;
            // Both preload paths turn memory caching off, and their listeners use the
            // caller-thread executor regardless of the configuration value loadImage reads.
            if (url.endsWith(".png") || isGifUrl(url)) {
                builder = new JDDisplayImageOptions();
                builder.cacheInMemory(false);
                if (imageAttrs != null) {
                    if ("ARGB_8888".equals(imageAttrs.imageConfig)) {
                        builder.setBitmapConfig(Bitmap.Config.ARGB_8888);
                    }
                    applyImageAttrs(builder, imageAttrs);
                }
                JDImageLoader.getEncodedImage(url, builder, new EncodedImageListener(url, preloadTNImageCallback), CallerThreadExecutor.getInstance());
            } else {
                // 非变透明图 和 gif
                builder = new JDDisplayImageOptions();
                builder.cacheInMemory(false);
                if (imageAttrs != null) {
                    if ("ARGB_8888".equals(imageAttrs.imageConfig)) {
                        builder.setBitmapConfig(Bitmap.Config.ARGB_8888);
                    }
                    applyImageAttrs(builder, imageAttrs);
                }
                JDImageLoader.getBitmap(url, builder, new BitmapImageListener(url, preloadTNImageCallback), CallerThreadExecutor.getInstance());
            }
        }
    }


    @Override
    public void loadImage(@NonNull String url, ITNImageCallback callback) {
        // Loads with no rounding and no attributes, through the same queueing and cache checks as
        // the full overload.
        this.loadImage(url, null, null, callback);
    }

    @Override
    public void displayImage(View view, String url, ImageAttrs imageAttrs, ITNImageCallback callback) {
        // Builds display options from imageAttrs and lets the loader bind the result to the view.
        // With null imageAttrs the options keep their defaults.
        JDDisplayImageOptions builder = new JDDisplayImageOptions();
        if (imageAttrs != null) {
            try {
                if (!TextUtils.isEmpty(imageAttrs.placeHolder)) {
                    Drawable placeholder;
                    if (TextUtils.equals("default", imageAttrs.placeHolder)) {
                        if (DeepDarkChangeManager.getInstance().getUIMode() == DeepDarkChangeManager.MODE_DARK) {
                            placeholder = androidx.core.content.res.ResourcesCompat.getDrawable(JdSdk.getInstance().getApplication().getResources(), R.drawable.tn_placeholder_dark, null);
                        } else {
                            placeholder = androidx.core.content.res.ResourcesCompat.getDrawable(JdSdk.getInstance().getApplication().getResources(), R.drawable.tn_placeholder_light, null);
                        }
                        builder.showImageOnLoading(placeholder);
                    } else if (imageAttrs.placeHolder.startsWith("app://")) {
                        placeholder = loadAppDrawable(imageAttrs.placeHolder);
                        builder.showImageOnLoading(placeholder);
                    } else {
                        builder.useDefaultPlaceholder(false);
                    }
                } else {
                    builder.useDefaultPlaceholder(false);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                JdCrashReport.postCaughtException(e, "TaroNative");
            }
            // loopCount applies only when positive. imageConfig recognizes ARGB_8888 and RGB_565;
            // other values keep the default config.
            if (imageAttrs.loopCount > 0) {
                builder.setLoopCountOfAnimation(imageAttrs.loopCount);
            }
            if ("ARGB_8888".equals(imageAttrs.imageConfig)) {
                builder.setBitmapConfig(Bitmap.Config.ARGB_8888);
            } else if ("RGB_565".equals(imageAttrs.imageConfig)) {
                builder.setBitmapConfig(Bitmap.Config.RGB_565);
            }
            if (imageAttrs.roundParams != null) {
                builder.setRoundingParams(imageAttrs.roundParams);
            }
            applyImageAttrs(builder, imageAttrs);
        }
        JDImageLoader.display(url, view, builder, new DisplayCallback(url, callback));
    }

    @Override
    public Bitmap getBitmapFromCache(String url) {
        return TNImageLoaderFactory.getBitmapFromMemory(url);
    }

    @Override
    public Bitmap getImageCacheWithOptions(String url, BitmapFactory.Options option) {
        // A memory-cache hit is returned as is and option is ignored. Otherwise the disk-cache
        // file, if present, is decoded with option on the calling thread. Returns null when
        // neither holds the image.
        Bitmap bitmap = TNImageLoaderFactory.getBitmapFromMemory(url);
        if (bitmap != null) {
            return bitmap;
        }

        File file = JDImageUtils.getImageDiskCacheFile(url);
        if (file != null && file.exists()) {
            return BitmapFactory.decodeFile(file.getAbsolutePath(), option);
        }
        return null;
    }

    @Override
    public void preloadImageNew(String url, ImageAttrs imageAttrs) {
        // Unlike preloadImage, this neither touches pendingRequests nor turns memory caching off;
        // it prefetches straight into the bitmap cache. A Throwable while applying attributes is
        // reported, and the prefetch still runs with the options set before it.
        JDDisplayImageOptions builder = new JDDisplayImageOptions();
        if (imageAttrs != null) {
            try {
                if (imageAttrs.loopCount > 0) {
                    builder.setLoopCountOfAnimation(imageAttrs.loopCount);
                }
                if ("ARGB_8888".equals(imageAttrs.imageConfig)) {
                    builder.setBitmapConfig(Bitmap.Config.ARGB_8888);
                } else if ("RGB_565".equals(imageAttrs.imageConfig)) {
                    builder.setBitmapConfig(Bitmap.Config.RGB_565);
                }
                if (imageAttrs.roundParams != null) {
                    builder.setRoundingParams(imageAttrs.roundParams);
                }
                applyImageAttrs(builder, imageAttrs);
            } catch (Throwable e) {
                JdCrashReport.postCaughtException(e, "TaroNative");
            }
        }
        JDFrescoEngine.prefetchToBitmapCache(url, builder);
    }

}
