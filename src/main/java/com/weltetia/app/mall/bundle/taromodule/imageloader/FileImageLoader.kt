package com.weltetia.app.mall.bundle.taromodule.imageloader

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.request.ImageRequest
import com.zenvevik.api.image.TaroImageLoader

/**
 * Loads file, http(s) and data uris for Taro pages through the Fresco image pipeline.
 */
class FileImageLoader : TaroImageLoader {

    override fun loadImage(uri: Uri, imageLoaderCallback: TaroImageLoader.ImageLoaderCallback?) {
        imageLoaderCallback?.onLoadStart()
        val dataSource = Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(uri), null)
        dataSource.subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                if (bitmap == null) {
                    imageLoaderCallback?.onLoadFailure(IllegalStateException("no bitmap for $uri"))
                    return
                }
                // The pipeline recycles its bitmap once this returns, so the drawable gets a copy.
                val copy = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, false)
                imageLoaderCallback?.onLoadSuccess(BitmapDrawable(null, copy))
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                imageLoaderCallback?.onLoadFailure(dataSource.failureCause ?: IllegalStateException("failed to load $uri"))
            }
        }, CallerThreadExecutor.getInstance())
    }
}
