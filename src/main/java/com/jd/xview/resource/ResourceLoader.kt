/*
 * Gives URL-keyed access to in-memory Bitmap and Drawable caches and starts background loads for
 * misses. A cache hit calls onSuccess at once on the caller's thread. A miss launches a coroutine
 * on an IO-backed supervisor scope. For bitmaps, loadingJobs holds one job per URL so that repeat
 * requests are dropped while a job is in flight. Errors are logged and sent to onError on the main
 * dispatcher. cleanup cancels the scope and empties every map.
 */
package com.jd.xview.resource

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

import com.jd.xview.JDXViewLog
import com.weltetia.app.util.image.JDDisplayImageOptions

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 资源加载器
 * 负责图片资源的加载和缓存
 */
class ResourceLoader(private val context: Context) {
    
    companion object {
        private const val TAG = "JDXViewResourceLoader"
    }
    
    // 图片缓存
    private val imageCache = ConcurrentHashMap<String, Bitmap>()
    /**
     * Kept apart from imageCache, but clearCache and getCacheSize act on both, so one URL held in
     * both maps counts twice.
     */
    private val drawableCache = ConcurrentHashMap<String, Drawable>()
    
    // 加载状态
    private val loadingJobs = ConcurrentHashMap<String, Job>()
    
    // 协程作用域
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    
    // 透明Drawable
    private var sTransparentDrawable: Drawable = ColorDrawable(Color.TRANSPARENT)
    /**
     * Set in init to show the transparent drawable on failure, while loading and for an empty URI,
     * and not to reset the view first.
     */
    private var imageNullOptions: JDDisplayImageOptions
    
    init {
        imageNullOptions = JDDisplayImageOptions()
            .resetViewBeforeLoading(false)
            .showImageOnFail(sTransparentDrawable)
            .showImageOnLoading(sTransparentDrawable)
            .showImageForEmptyUri(sTransparentDrawable)
    }
    
    /**
     * 加载Drawable
     */
    fun loadDrawable(
        url: String,
        onSuccess: (Drawable) -> Unit,
        onError: (Exception) -> Unit = {}
    ) {
        val cachedDrawable = drawableCache[url]
        // On a hit, the callback runs synchronously and no job is started or recorded.
        if (cachedDrawable != null) {
            logInfo("Drawable loaded from cache: $url")
            onSuccess(cachedDrawable)
            return
        }
        
        scope.launch {
            try {
                logInfo("Loading drawable: $url")
            } catch (e: Exception) {
                // The error callback is posted to the main thread, but the log call runs right
                // away on the IO thread, so the log entry can come before the callback.
                CoroutineScope(Dispatchers.Main).launch {
                    onError(e)
                }
                logError("Error loading drawable: $url", e)
            }
        }
    }
    
    /**
     * 加载图片
     */
    fun loadImage(
        url: String,
        onSuccess: (Bitmap) -> Unit,
        onError: (Exception) -> Unit = {}
    ) {
        // 检查缓存
        val cachedImage = imageCache[url]
        if (cachedImage != null) {
            logInfo("Image loaded from cache: $url")
            onSuccess(cachedImage)
            return
        }
        
        // 检查是否正在加载
        if (loadingJobs.containsKey(url)) {
            logInfo("Image already loading: $url")
            return
        }
        
        val job = scope.launch {
            try {
                logInfo("Loading image: $url")
            } catch (e: Exception) {
                // The completion handler would also remove this entry; the removal here is
                // unconditional and happens before the callback is posted.
                loadingJobs.remove(url)
                CoroutineScope(Dispatchers.Main).launch {
                    onError(e)
                }
                logError("Error loading image: $url", e)
            }
        }
        
        // The handler is registered after the put. If the job has already finished,
        // invokeOnCompletion runs it at once, so the entry is still removed. remove(url, job)
        // leaves a newer job for the same URL in place.
        loadingJobs[url] = job
        job.invokeOnCompletion { loadingJobs.remove(url, job) }
    }

    private fun logError(message: String, throwable: Throwable? = null) {
        // When a throwable is given, its stack trace is added on a new line.
        JDXViewLog.e(TAG, if (throwable != null) "$message\n${throwable.stackTraceToString()}" else message)
    }

    private fun logInfo(message: String) {
        JDXViewLog.i(TAG,message)
    }
    /**
     * 预加载图片
     */
    fun preloadImages(
        urls: List<String >,
        onComplete: () -> Unit = {}
    ) {
        // With an empty list, onComplete runs synchronously on the caller's thread and no
        // coroutine starts.
        if (urls.isEmpty()) {
            onComplete()
            return
        }

        scope.launch {
            // Each async only calls loadImage, which returns once it has launched its own job.
            // awaitAll therefore waits for those calls, not for the loads, and it discards any
            // results.
            urls.map { url ->
                async {
                    loadImage(
                        url = url, onSuccess = {},
                        onError = {}
                    )
                }
            }.awaitAll()

            withContext(Dispatchers.Main) {
                onComplete()
            }

            logInfo("Preloaded ${urls.size} images")
        }

    }


    /**
     * 清理资源
     */
    fun cleanup() {
        // The scope is cancelled first so that running jobs stop. After this, jobs launched on the
        // scope start already cancelled.
        scope.cancel()
        clearAllCache()
        loadingJobs.clear()
        logInfo("Resource loader cleaned up")
    }
    
    /**
     * 清理所有缓存
     */
    fun clearAllCache() {
        imageCache.clear()
        drawableCache.clear()
        logInfo("Cleared all cache")
    }
    
    /**
     * 清理指定URL的缓存
     */
    fun clearCache(url: String) {
        imageCache.remove(url)
        drawableCache.remove(url)
        logInfo("Cleared cache for: $url")
    }
    
    /**
     * 获取缓存数量
     */
    fun getCacheSize(): Int {
        return imageCache.size + drawableCache.size
    }
    
    /**
     * 获取缓存的Drawable
     */
    fun getCachedDrawable(url: String): Drawable? {
        return drawableCache[url]
    }
    
    /**
     * 获取缓存的图片
     */
    fun getCachedImage(url: String): Bitmap? {
        return imageCache[url]
    }
}
