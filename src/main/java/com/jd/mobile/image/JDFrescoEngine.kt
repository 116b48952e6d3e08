/*
 * Wraps the Fresco image pipeline in static entry points that display, prefetch, preload and look
 * up cached images. Every path builds an ImageRequest from a URL and a JDDisplayImageOptions
 * through imageRequestBuilder and createRequestByOption. Those two map the options onto request
 * level, caching, rotation, resizing, decoding and referer. Display and prefetch paths first
 * rewrite network URLs through ImageDisplayProcessor.transform, but preload and cache lookups use
 * the raw URL. Each fetch is bracketed by TraceRegistry.start and a TraceRegistry.end carrying the
 * outcome, and results go to optional listeners. Cache queries read the bitmap memory cache or the
 * main and small-image disk caches directly.
 */
package com.jd.mobile.image

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.View
import androidx.annotation.Keep
import app.image.ImageUrlParser
import app.image.ImageUtils2
import app.image.request.RequestExtraContext
import com.facebook.binaryresource.FileBinaryResource
import com.facebook.cache.common.CacheKey
import com.facebook.cache.common.SimpleCacheKey
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.common.util.UriUtil
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.drawee.R
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.FadeDrawable
import com.facebook.drawee.drawable.ForwardingDrawable
import com.facebook.drawee.drawable.ScaleTypeDrawable
import com.facebook.drawee.generic.RootDrawable
import com.facebook.drawee.view.DraweeHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.RotationOptions
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.weltetia.app.util.image.JDDisplayImageOptions
import gif.JavaGifDecoder
import image.trace.ImageRequestExtras
import image.trace.ImageTrace.TaskStatus
import image.trace.TraceRegistry
import java.io.File

/**
 * Holds no mutable state of its own; every call goes through Fresco's process-wide pipeline, so
 * Fresco must be initialized before any member is used.
 */
object JDFrescoEngine {

    private const val TAG = "JDFrescoEngine"

    /**
     * 显示图片
     *
     * @param imageSource 图片地址
     * @param view 展示的View
     * @param options 设置的参数
     * @param listener 监听器
     */
    @Keep
    @JvmStatic
    @JvmOverloads
    fun displayImage(imageSource: String?, view: View, options: JDDisplayImageOptions = JDDisplayImageOptions.createSimple(), listener: JDControllerListener<ImageInfo>? = null) {
        // Any Throwable raised while building the context or processor is printed and swallowed,
        // so the listener gets no callback for such failures.
        try {
            val extraContext = RequestExtraContext.createForDisplay(options)
            // A null source is passed on as an empty string rather than being rejected here.
            ImageDisplayProcessor(view, options, listener, extraContext).displayImage(imageSource ?: "")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }


    /**
     * Only display and prefetch callers go through here, which may rewrite the URL; preloads and
     * memory lookups call createRequestByOption with the untransformed URL.
     */
    private fun imageRequest(uri: String, options: JDDisplayImageOptions, extraContext: RequestExtraContext?): ImageRequest {
        val targetUrl = transformedUrl(uri, options, extraContext)
        return createRequestByOption(targetUrl, options)
    }

    @Keep
    @JvmStatic
    @JvmOverloads
    fun prefetchToBitmapCache(
        url: String?,
        options: JDDisplayImageOptions = JDDisplayImageOptions.createSimple(),
        listener: ImageRequestListener<String>? = null
    ) {
        try {
            // Null or empty URLs return without any listener callback.
            if (TextUtils.isEmpty(url)) return
            val extraContext = RequestExtraContext.createForOther(options)
            val request = imageRequest(url ?: "", options, extraContext)
            // The trace opens before the pipeline call, and each subscriber branch closes it with
            // its own status.
            TraceRegistry.start(request, extraContext)
            // Keeps the caller's untransformed address so ImageUrlParser.updateUrl can pair it
            // with the request that was actually issued.
            val sourceUrl = url ?: ""
            val dataSource = Fresco.getImagePipeline().prefetchToBitmapCache(request, extraContext)
            // Callbacks are delivered on the main thread, immediately if the result already
            // arrives there.
            dataSource.subscribe(object : BaseDataSubscriber<Void>() {
                public override fun onNewResultImpl(dataSource: DataSource<Void>) {
                    TraceRegistry.end(request, TaskStatus.SUCCESS)
                    ImageUrlParser.updateUrl(sourceUrl, request)
                    listener?.onSuccess(url)
                }

                public override fun onCancellation(dataSource: DataSource<Void>) {
                    TraceRegistry.end(request, TaskStatus.CANCEL)
                    listener?.onCancel()
                }

                public override fun onFailureImpl(dataSource: DataSource<Void>) {
                    TraceRegistry.end(request, TaskStatus.FAILURE)
                    listener?.onFailure(dataSource.failureCause)
                }
            }, UiThreadImmediateExecutorService.getInstance())
        } catch (th: Throwable) {
            th.printStackTrace()
            // Unlike displayImage, synchronous errors here are reported to the listener as
            // failures.
            listener?.onFailure(th)
        }
    }

    @Keep
    @JvmStatic
    @JvmOverloads
    fun prefetchToDiskCache(
        url: String?,
        options: JDDisplayImageOptions = JDDisplayImageOptions.createSimple(),
        listener: ImageRequestListener<String>? = null
    ) {
        // There is no try/catch here, so errors while building the request reach the caller;
        // unlike the bitmap prefetch, success does not call ImageUrlParser.updateUrl.
        if (TextUtils.isEmpty(url)) return
        val extraContext = RequestExtraContext.createForOther(options)
        val request = imageRequest(url ?: "", options, extraContext)
        TraceRegistry.start(request, extraContext)
        Fresco.getImagePipeline().prefetchToDiskCache(request, extraContext).subscribe(object : BaseDataSubscriber<Void>() {
            public override fun onCancellation(dataSource: DataSource<Void>) {
                TraceRegistry.end(request, TaskStatus.CANCEL)
                listener?.onCancel()
            }

            public override fun onFailureImpl(dataSource: DataSource<Void>) {
                TraceRegistry.end(request, TaskStatus.FAILURE)
                listener?.onFailure(dataSource.failureCause)
            }

            public override fun onNewResultImpl(dataSource: DataSource<Void>) {
                TraceRegistry.end(request, TaskStatus.SUCCESS)
                listener?.onSuccess(url)
            }
        }, UiThreadImmediateExecutorService.getInstance())
    }



    /**
     * 预加载图片到内存（解码后的 CloseableImage）
     * @param url 图片URL
     * @param options 配置参数
     * @param listener 加载结果回调
     */
    @Keep
    @JvmStatic
    @JvmOverloads
    fun preloadDecodeImageToMemoryCache(
        url: String,
        options: JDDisplayImageOptions = JDDisplayImageOptions.createSimple(),
        listener: ImageRequestListener<Void>? = null
    ) {
        // Adapts the Void listener to the core's CloseableImage callbacks; with no listener, the
        // preload still runs without callbacks.
        val imageListener = if (listener != null) {
            object : ImageRequestListener<CloseableImage> {
                override fun onSuccess(result: CloseableImage) {
                    // 直接调用原回调，传null兼容Void能力
                    listener.onSuccess(null)
                }
                override fun onCancel() = listener.onCancel()
                override fun onFailure(throwable: Throwable?) = listener.onFailure(throwable)
            }
        } else {
            null
        }

        // Passing true makes a successful decode record the URL through ImageUrlParser.updateUrl.
        preloadImageToMemoryCacheCore(url, options, imageListener, true)
    }

    /**
     * 预加载图片到内存（解码后的 Static Bitmap）
     * @param url 图片URL
     * @param options 配置参数
     * @param listener Bitmap加载结果回调
     */
    @Keep
    @JvmStatic
    @JvmOverloads
    fun preloadDecodeStaticBitmapToMemoryCache(
        url: String,
        options: JDDisplayImageOptions = JDDisplayImageOptions.createSimple(),
        listener: ImageRequestListener<Bitmap>? = null
    ) {
        // 转换为CloseableImage回调，传给核心方法
        val imageListener = if (listener != null) {
            // Converts decoded results to Bitmap callbacks for the caller.
            object : ImageRequestListener<CloseableImage> {
                override fun onSuccess(result: CloseableImage) {
                    // Animated or other non-bitmap images are reported as failures even though
                    // decoding succeeded.
                    if (result is CloseableBitmap) {
                        // The reference holding this bitmap is closed in DecodedImageSubscriber's
                        // finally block right after this callback returns, so the reference pins
                        // it only during the call.
                        val bitmap = result.underlyingBitmap
                        listener.onSuccess(bitmap)
                    } else {
                        listener.onFailure(Exception("Result is not a Bitmap"))
                    }
                }

                override fun onCancel() = listener.onCancel()
                override fun onFailure(throwable: Throwable?) = listener.onFailure(throwable)
            }
        } else {
            null
        }

        // Passing false skips the ImageUrlParser update for static-bitmap preloads.
        preloadImageToMemoryCacheCore(url, options, imageListener, false)
    }

    /**
     * 预加载核心逻辑（内部方法）
     * @param url 图片URL
     * @param options 配置参数
     * @param listener 加载结果回调
     * @param updateSameOrigin 是否更新相同原图缓存
     */
    private fun preloadImageToMemoryCacheCore(
        url: String,
        options: JDDisplayImageOptions,
        listener: ImageRequestListener<CloseableImage>?,
        updateSameOrigin: Boolean = false
    ) {
        // Uses the raw URL with no transform and no extra context, so the trace starts with a null
        // context.
        val request = createRequestByOption(url, options)
        TraceRegistry.start(request, null)

        val dataSource = Fresco.getImagePipeline()
            .fetchDecodedImage(request, null)

        // CallerThreadExecutor runs callbacks on whichever thread delivers the result, so
        // listeners here must not assume the main thread.
        dataSource?.subscribe(
            DecodedImageSubscriber(request, updateSameOrigin, url, listener),
            CallerThreadExecutor.getInstance()
        )
    }

    // 解码订阅者
    private class DecodedImageSubscriber(
        private val request: ImageRequest,
        private val updateSameOrigin: Boolean,
        private val url: String,
        private val listener: ImageRequestListener<CloseableImage>?
    ) : BaseDataSubscriber<CloseableReference<CloseableImage>>() {

        /**
         * Intermediate results, such as progressive scans, are ignored; only the finished result
         * reaches the listener.
         */
        override fun onNewResultImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            if (!dataSource.isFinished) return

            var result: CloseableReference<CloseableImage>? = null
            try {
                // The trace is closed as SUCCESS before the result is inspected, so a null result
                // still traces as success while the listener receives a failure.
                TraceRegistry.end(request, TaskStatus.SUCCESS)
                result = dataSource.result

                val image = result?.get()
                if (image != null) {
                    if (updateSameOrigin) {
                        ImageUrlParser.updateUrl(url, request)
                    }
                    // The image is valid only during this call, because the reference is released
                    // in the finally block below.
                    listener?.onSuccess(image)
                } else {
                    listener?.onFailure(Exception("Result is null"))
                }
            } finally {
                if (result != null) {
                    // Closing in finally releases the reference even when the listener throws.
                    CloseableReference.closeSafely(result)
                }
            }
        }

        override fun onCancellation(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            TraceRegistry.end(request, TaskStatus.CANCEL)
            listener?.onCancel()
        }

        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            TraceRegistry.end(request, TaskStatus.FAILURE)
            val failureCause = dataSource.failureCause
            // Only the cause's message is kept, and the original exception is not attached; a null
            // cause yields the text "fetchDecodedImage failed: null".
            val s = "fetchDecodedImage failed: " + failureCause?.message
            listener?.onFailure(Exception(s))
        }
    }

    /**
     * 请求转换：网络图片地址返回转换后的图片路径，其他地址返回最初的图片路径
     */
    private fun transformedUrl(imageSource:String, options: JDDisplayImageOptions, extraContext: RequestExtraContext?): String {
        imageSource.takeIf { it.isNotEmpty() && UriUtil.isNetworkUri(Uri.parse(it)) }?.let {
            // Without an extra context, the transform receives a null traceInfo.
            val traceInfo = extraContext?.traceInfo
            return ImageDisplayProcessor.transform(it, traceInfo, options)
        }
        return imageSource
    }

    /**
     * Each option maps to one builder setting; the caller builds the request, and
     * createRequestByOption adds the referer afterwards.
     */
    fun imageRequestBuilder(uri: String, options: JDDisplayImageOptions): ImageRequestBuilder {
        val builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
            .setLowestPermittedRequestLevel(options.imageRequestLevel)
            .setPostprocessor(options.postProcessor)
            .setLocalThumbnailPreviewsEnabled(options.isUseThumbnail())
            .setRequestPriority(options.getRequestPriority())
        // Independent storage sends the request to the disk cache kept apart from the main one
        // (Fresco 2.6's small-image cache). getImageDirCacheFile and getDynamicFileCaches look there.
        if (JDImageConfig.IndependentDiskCache.isInDiskCacheArea(options)) {
            builder.setCacheChoice(ImageRequest.CacheChoice.SMALL)
        }
        // Options choose between automatic EXIF-based rotation and no rotation at all.
        builder.setRotationOptions(if (options.isConsiderExifParams()) RotationOptions.autoRotate() else RotationOptions.disableRotation())
        // Disabling a cache here also keeps this request from reading that cache, not only from
        // writing it.
        if (!options.isCacheOnDisk()) builder.disableDiskCache()
        if (!options.isCacheInMemory()) builder.disableMemoryCache()
        builder.setResizeOptions(options.getResizeOptions())
        // The decode options start from ImageUtils2's builder, and only the fields set in the
        // options override its defaults.
        val decodeOptionsBuilder = ImageUtils2.newDecodeOptionsBuilder()
        if (options.getBitmapConfig() != null) {
            decodeOptionsBuilder.setBitmapConfig(options.getBitmapConfig())
        }
        if (options.isUsingJavaGifDecoder()) {
            decodeOptionsBuilder.setCustomImageDecoder(JavaGifDecoder())
        }
        if (options.isForceStaticImage()) {
            decodeOptionsBuilder.setForceStaticImage(true)
        }
        builder.setImageDecodeOptions(decodeOptionsBuilder.build())
        // A network request listener is attached only when the options carry one.
        if (options.networkImageRequestListener != null) {
            builder.setRequestListener(options.getNetworkImageRequestListener())
        }
        return builder
    }

    @Keep
    @JvmStatic
    fun cancelDisplayImage(view: View) {
        // The view is tagged before clearing, for every view type.
        view.setTag(-1717986919, "apm_invalid_view")
        if (view is SimpleDraweeView) {
            // Dropping the controller detaches the drawee view from its current request.
            view.controller = null
        } else {
            try {
                // Plain views may hold a DraweeHolder under the fresco_drawee tag; any error while
                // clearing is ignored.
                clearDisplayImage(view, R.id.fresco_drawee)
            } catch (ignored: Throwable) {
            }
        }
    }

    private fun clearDisplayImage(view: View, tabId: Int) {
        val tag = view.getTag(tabId)
        // If the tag is not a DraweeHolder, nothing is cleared, including any attach listener.
        if (tag is DraweeHolder<*>) {
            // Detach first so the holder releases its controller before the view stops referencing
            // it.
            tag.onDetach()
            view.setTag(tabId, null)
            //在这里顺便摘除 Listener
            val listenerTab = R.id.attach_change_listener
            val resourceObject = view.getTag(listenerTab)
            if (resourceObject != null) {
                view.setTag(listenerTab, null)
                // The tag is cleared whatever it holds, but the view removes it only if it is an
                // OnAttachStateChangeListener.
                if (resourceObject is View.OnAttachStateChangeListener) view.removeOnAttachStateChangeListener(
                    resourceObject
                )
            }
        }
    }

    /**
     * 从ActualImage里面获取实际的 drawable，不一定是BitmapDrawable，也可能是 gif 之类的Drawable
     * @param view SimpleDraweeView
     * @param rootDrawable SimpleDraweeView的drawable，可以从imageView.getDrawable()获得
     */
    @Keep
    @JvmStatic
    fun getActualImageDrawable(view: SimpleDraweeView, rootDrawable: Drawable?): Drawable? {
        var rootDrawable = rootDrawable
        // Anything that is not a RootDrawable, including null, is returned unchanged.
        if (rootDrawable is RootDrawable) {
            val actualDrawable = actualImageBranch(rootDrawable)
            rootDrawable = actualDrawable
            // Unwraps one more forwarding level; if that child is null, the forwarding drawable
            // itself is returned.
            if (actualDrawable is ForwardingDrawable) {
                val child = actualDrawable.current
                if (child != null) {
                    rootDrawable = child
                }
            }
        }
        return rootDrawable
    }

    /**
     * 从内存缓存获取解码后的静态 Bitmap，如果没有获得，就返回null
     *
     * @param url 请求图片的Url
     * @param options 用于生成缓存 key 的参数，如果不考虑 resize，可以直接使用 createSimple
     *
     * @return 如果没有获取到，就返回null
     */
    @Keep
    @JvmStatic
    fun getDecodeStaticBitmapFromMemoryCache(
        url: String,
        options: JDDisplayImageOptions = JDDisplayImageOptions.createSimple()
    ): Bitmap? {
        // Resize and other options are part of the cache key, so they must match those used when
        // the image was loaded or the lookup misses.
        val request = createRequestByOption(url, options)
        val cacheKey = Fresco.getImagePipeline().cacheKeyFactory.getBitmapCacheKey(request, null)
        val memoryCache = Fresco.getImagePipeline().bitmapMemoryCache
        var bitmap: Bitmap? = null
        // The non-null assertion throws if the key factory returns no key.
        val cachedRef = memoryCache.get(cacheKey!!)
        if (cachedRef != null) {
            try {
                val image = cachedRef.get()
                // Cached images that are not static bitmaps yield null.
                if (image is CloseableBitmap) {
                    bitmap = image.underlyingBitmap
                }
            } finally {
                // The reference is released before returning, so the returned bitmap is kept only
                // as long as the cache holds its entry.
                CloseableReference.closeSafely(cachedRef)
            }
        }

        return bitmap
    }

    /**
     * 获取硬盘里的原始文件，调用者必须确保文件不会被删除
     *
     * 可以用户做硬盘拷贝比如保存图片到相册
     *
     * @param uri 需要获取的图片Url
     * @return 没有找到返回null
     */
    @Keep
    @JvmStatic
    fun getImageDirCacheFile(uri: String): File? {
        val diskCaches = ImagePipelineFactory.getInstance().diskCachesStoreSupplier.get()
        // The key is the exact URI string, so a lookup hits only entries stored under that same
        // string.
        val cacheKey: CacheKey = SimpleCacheKey(uri)
        var binaryResource = diskCaches.mainFileCache.getResource(cacheKey)
        // Resources that are not file-backed are skipped.
        if (binaryResource is FileBinaryResource) {
            return binaryResource.file
        }
        // The lookup order is main cache, then small-image cache (which holds the independent
        // storage too). The first file found wins.
        binaryResource = diskCaches.smallImageFileCache.getResource(cacheKey)
        if (binaryResource is FileBinaryResource) {
            return binaryResource.file
        }
        return null
    }

    @Keep
    @JvmStatic
    fun isDrawableAvailable(drawable: Drawable?): Boolean {
        // True only for Fresco's hierarchy root, the type getActualImageDrawable knows how to
        // unwrap.
        return drawable != null && drawable is RootDrawable
    }

    @Keep
    @JvmStatic
    fun isInBitmapMemoryCache(url: String): Boolean {
        // Checks by URI alone, ignoring any resize options that would change the key used by
        // getDecodeStaticBitmapFromMemoryCache.
        return Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(url))
    }

    @Keep
    @JvmStatic
    fun isInDiskCache(uri: String): Boolean? {
        // The data source's result is read at once, so this returns null when the check has not
        // finished yet.
        return Fresco.getImagePipeline().isInDiskCache(Uri.parse(uri)).result
    }

    /**
     * 根据最初地址的解析，来判断两个图片地址是否是相同原图
     *
     * @param baseUrl 第一个比较的图片地址
     * @param targetUrl 第二个比较的图片地址
     * @return 如果两个图片的原图地址相同返回true，否则返回false
     */
    @Keep
    @JvmStatic
    fun isSameOriginUrl(baseUrl: String, targetUrl: String): Boolean {
        val parser = ImageUrlParser
        // If either URL cannot be parsed, the result is false rather than an error.
        val p1 = parser.parseImageUrl(baseUrl) ?: return false
        val p2 = parser.parseImageUrl(targetUrl) ?: return false
        return p1.imageKey == p2.imageKey
    }

    fun createRequestByOption(uri: String, options: JDDisplayImageOptions): ImageRequest {
        // The referer is attached to the built request, not through the builder.
        return ImageRequestExtras.setReferer(imageRequestBuilder(uri, options).build(), options.getReferer())
    }

    fun getDynamicFileCaches(uri: String): File? {
        val cacheKey: CacheKey = SimpleCacheKey(uri)
        // The independent storage lives in the small-image disk cache.
        val binaryResource = ImagePipelineFactory.getInstance().diskCachesStoreSupplier.get().smallImageFileCache.getResource(cacheKey) as? FileBinaryResource
        return binaryResource?.file
    }


    /**
     * The actual-image layer of a hierarchy (layer 2 of its FadeDrawable) below its scale-type
     * wrappers: the forwarding drawable that holds the image.
     */
    private fun actualImageBranch(rootDrawable: RootDrawable): Drawable? {
        // Descends through forwarding wrappers to the FadeDrawable; if the chain ends elsewhere,
        // the result is null.
        var drawable: Drawable? = rootDrawable.current
        while (drawable is ForwardingDrawable) drawable = drawable.current
        var layer = (drawable as? FadeDrawable)?.getDrawable(2)
        // Strips scale-type wrappers so the caller gets the drawable that holds the image.
        while (layer is ScaleTypeDrawable) layer = layer.current
        return layer
    }

}
