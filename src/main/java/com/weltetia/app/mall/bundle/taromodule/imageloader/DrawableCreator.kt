/*
 * Turns decoded image data into Android drawables. A bitmap becomes either a nine-patch drawable
 * or a plain bitmap drawable. Encoded bytes become an animated drawable built through Fresco's
 * animation factory and started before it is returned.
 */
package com.weltetia.app.mall.bundle.taromodule.imageloader

import android.graphics.Bitmap
import android.graphics.NinePatch
import android.graphics.drawable.Animatable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import appcontext.AppContextProvider
import com.facebook.animated.gif.GifImage
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.fresco.animation.factory.DefaultBitmapAnimationDrawableFactory
import com.facebook.imagepipeline.animated.base.AnimatedImageResult
import com.facebook.imagepipeline.image.CloseableAnimatedImage
import com.facebook.imagepipeline.image.EncodedImage
import com.weltetia.jdsdk.JdSdk
import java.io.ByteArrayOutputStream

object DrawableCreator {

    /**
     * Chooses a NinePatchDrawable only when the bitmap carries a chunk that NinePatch accepts. A
     * missing chunk and a rejected chunk both fall back to a BitmapDrawable, so the result is
     * never null.
     */
    fun createPNGDrawable(bitmap: Bitmap): Drawable {
        //生成drawable对象
        return bitmap.ninePatchChunk?.let {
            if (NinePatch.isNinePatchChunk(it)) {
                val ninePatch = NinePatch(bitmap, it, null)
                // The nine-patch path takes its resources from AppContextProvider, while both
                // fallback paths take them from the JdSdk application.
                val ninePatchDrawable = NinePatchDrawable(AppContextProvider.getContext().resources, ninePatch)
                ninePatchDrawable
            } else {
                val resources = JdSdk.getInstance().application.resources
                val bitmapDrawable = BitmapDrawable(resources, bitmap)
                bitmapDrawable
            }
        } ?: kotlin.run {
            val resources = JdSdk.getInstance().application.resources
            val bitmapDrawable = BitmapDrawable(resources, bitmap)
            bitmapDrawable
        }
    }

    /**
     * Returns null when the image has no input stream, or when the pipeline's animated drawable
     * factory is not a DefaultBitmapAnimationDrawableFactory.
     */
    fun createAnimatedDrawable(encodedImage: EncodedImage): Drawable? {
        // use closes the stream after its whole content has been copied into memory in 1024-byte
        // chunks.
        val byteArray = encodedImage.inputStream?.use { stream ->
            val buffer = ByteArrayOutputStream()
            stream.copyTo(buffer, 1024)
            buffer.toByteArray()
        }

        if (byteArray != null) {
            val application = JdSdk.getInstance().application
            val bitmapAnimationDrawableFactory =
                    Fresco.getImagePipelineFactory().getAnimatedDrawableFactory(application)

            val drawableFactory =
                    bitmapAnimationDrawableFactory as? DefaultBitmapAnimationDrawableFactory ?: return null

            // The bytes are always parsed as a GIF, whatever format the encoded image has.
            val gifImage = GifImage.createFromByteArray(byteArray)
            val animatedImage = AnimatedImageResult.forAnimatedImage(gifImage)
            val closeableAnimatedImage = CloseableAnimatedImage(animatedImage)
            val animatedDrawable = drawableFactory.createDrawable(closeableAnimatedImage)
            (animatedDrawable as? Animatable)?.start()

            return animatedDrawable
        }
        return null

    }
}
