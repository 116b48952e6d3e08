/*
 * Serves image requests by URI: a loader is picked per URI through a binding fetched once from the
 * service locator, and load results go back through native methods keyed by the caller's request
 * id. A native peer is created only when the shared library is loaded. prefetchImage starts a load
 * and reports nothing, while getImageInfo reports either the image size or an error message.
 */
package com.zenvevik.library

import android.graphics.drawable.Drawable
import android.net.Uri
import com.zenvevik.api.binding.TaroImageLoaderBinding
import com.zenvevik.api.image.TaroImageLoader
import com.zenvevik.core.bridge.NetworkParamsBridge.ServiceLocatorHolder
import com.zenvevik.thirdparty.jni.HybridData
import com.zenvevik.thirdparty.jni.TaroSoLoader
import com.zenvevik.thirdparty.jni.annotations.DoNotStrip

/**
 * Bridges native image requests to the registered TaroImageLoader.
 */
class TaroImageManager {

  // The TaroImageLoaderBinding is resolved lazily on first use.
  @JvmField
  val bindingLazy: Lazy<TaroImageLoaderBinding> =
      lazy<TaroImageLoaderBinding> {
        // Runs on the first read of value, so building the manager does not query the service
        // locator.
        getImageLoaderBinding()
      }

  @DoNotStrip private var mHybridData: HybridData? = null

  init {
    // Without the library, calling initHybrid would throw UnsatisfiedLinkError, so mHybridData
    // stays null.
    if (soLoaded) {
      mHybridData = initHybrid()
    }
  }

  @DoNotStrip
  private fun prefetchImage(url: String?) {
    val uri = Uri.parse(url)
    // A null loader is silently ignored.
    val imageLoader = bindingLazy.value.getImageLoader(uri)
    imageLoader?.loadImage(uri, null)
  }

  @DoNotStrip
  private fun getImageInfo(requestId: Long, imageUrl: String?) {
    val isCacheable = true
    val uri = Uri.parse(imageUrl)
    val imageLoader = bindingLazy.value.getImageLoader(uri, isCacheable)
    if (imageLoader != null) {
      imageLoader.loadImage(uri, object : TaroImageLoader.ImageLoaderCallback {
            override fun onLoadStart() {}

            override fun onLoadProgress(done: Int, total: Int) {}

            override fun onLoadSuccess(result: Drawable?) {
              // A null drawable reports 0 by 0. A drawable with no intrinsic size reports -1.
              this@TaroImageManager.onLoadSuccess(requestId,
                  result?.intrinsicWidth?.toFloat() ?: 0f, result?.intrinsicHeight?.toFloat() ?: 0f)
            }

            override fun onLoadFailure(result: Throwable?) {
              // A null message becomes an empty string.
              this@TaroImageManager.onLoadFailure(requestId, result?.message ?: "")
            }
      })
    } else {
      // Reported at once, before any load starts.
      onLoadFailure(requestId, "imageLoader is null")
    }
  }

  private external fun initHybrid(): HybridData?

  private external fun onLoadSuccess(requestId: Long, width: Float, height: Float)

  private external fun onLoadFailure(requestId: Long, error: String)

  companion object {
    @JvmField
    val soLoaded = TaroSoLoader.isLoaded()

    @JvmStatic
    fun getImageLoaderBinding(): TaroImageLoaderBinding {
      return ServiceLocatorHolder.INSTANCE.getService(TaroImageLoaderBinding::class.java)
    }
  }
}
