/*
 * Starts an image load into any View through JDFrescoEngine and relays the outcome to the caller's
 * listener. display hands off to a private helper, which fills in default options and a fallback
 * scale type and then wraps the listener in a per-request controller listener. When the final
 * image arrives, that listener records the image info and attaches tap and loop handling for
 * animated images. Only then does it report success, so a failure in the animation step never
 * suppresses the success callback.
 */
package com.jd.mobile.image

import android.graphics.drawable.Animatable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import image.ImageViewUtils
import app.image.TapAnimationListener
import com.facebook.common.logging.FLog
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.imagepipeline.image.ImageInfo
import com.jd.mobile.image.listener.AnimatedImageInfo
import com.jd.mobile.image.listener.BaseImageRequestListener
import com.weltetia.app.util.image.JDDisplayImageOptions
import image.trace.AnimationListenerFactory

/**
 * 图片显示
 */
class JDImageDisplay  {
    /**
     * 显示图片的辅助对象
     */
    private object DisplayHelper {
        /**
         * 显示图片
         */
        @JvmStatic
        fun displayImage(
            uri: Uri?,
            view: View,
            options: JDDisplayImageOptions?,
            listener: ImageRequestListener<ImageInfo>?
        ) {
            // A null URI is passed on as an empty string rather than stopping the load.
            val source = uri?.toString() ?: ""
            FLog.i("JDImageLoaderAdapter", "display: $source")
            var displayOptions = options
            if (displayOptions == null) {
                // Null options are replaced with simple defaults, so the engine and the controller
                // listener always receive options.
                displayOptions = JDDisplayImageOptions.createSimple()
            }
            // 未设置可识别的缩放类型时使用 FIT_CENTER
            if (view is ImageView) {
                // Only an ImageView has a scale type to adjust; other views pass through
                // unchanged.
                if (ImageViewUtils.convertScaleType(view.scaleType) == null) {
                    view.scaleType = ImageView.ScaleType.FIT_CENTER
                }
            }
            // Built once per request, so each callback carries this call's view, options and
            // listener.
            val controllerListener = DisplayControllerListener(view, displayOptions, listener)
            JDFrescoEngine.displayImage(source, view, displayOptions!!, controllerListener)
        }

        private class DisplayControllerListener(
            private val view: View,
            private val options: JDDisplayImageOptions?,
            private val listener: ImageRequestListener<ImageInfo>?
        ) : JDControllerListener<ImageInfo>() {
            override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                // 记录图片信息
                ImageViewUtils.recordImageInfo(imageInfo, view)
                try {
                    // Animation setup errors are printed and swallowed, so the onSuccess below
                    // still runs.
                    applyAnimation(animatable, options!!, view, listener)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // For a BaseImageRequestListener showing an AnimatedDrawable2, this is the second
                // onSuccess call. bindAnimationListener first reports an AnimatedImageInfoWrapper,
                // then this line reports the ImageInfo.
                listener?.onSuccess(imageInfo)
            }

            override fun onCancelled() {
                listener?.onCancel()
            }

            override fun onFailure(id: String, throwable: Throwable?) {
                listener?.onFailure(throwable)
            }
        }
        /**
         * 处理动画
         */
        private fun applyAnimation(
            animatable: Animatable?,
            options: JDDisplayImageOptions,
            view: View?,
            listener: ImageRequestListener<ImageInfo>?
        ) {
            if (animatable != null) {
                // 只在启用时才设置点击控制动画的监听，避免干扰外部设置的点击事件
                if (options.isTapToControlAnimationEnabled() && view != null) {
                    // When enabled, this replaces any click listener the view already had.
                    view.setOnClickListener(TapAnimationListener(animatable))
                }
                // Loop handling applies only to AnimatedDrawable2. Other Animatable types get at
                // most the tap listener.
                if (animatable is AnimatedDrawable2) {
                    bindAnimationListener(listener, animatable, options)
                }
            }
        }

        private fun bindAnimationListener(
            listener: ImageRequestListener<ImageInfo>?,
            animatable: AnimatedDrawable2,
            options: JDDisplayImageOptions
        ) {
            if (listener is BaseImageRequestListener<*>) {
                // The star-projected check cannot confirm the type argument, so this cast is
                // unchecked and depends on callers passing ImageInfo listeners.
                val baseImageRequestListener = listener as BaseImageRequestListener<ImageInfo>
                // The configured loop count and the caller's listener are both handed to the
                // animation listener built by the factory.
                animatable.setAnimationListener(
                    AnimationListenerFactory(
                        options.getLoopCountOfAnimation(),
                        baseImageRequestListener
                    )
                )
                baseImageRequestListener.onSuccess(AnimatedImageInfoWrapper(animatable))
            } else {
                // Other listeners still get an animation listener with the loop count, but it
                // holds no callback target.
                animatable.setAnimationListener(
                    AnimationListenerFactory(
                        options.getLoopCountOfAnimation(),
                        null
                    )
                )
            }
        }

        /**
         * Reads the frame count and loop duration from the drawable on each access instead of
         * copying them once.
         */
        private class AnimatedImageInfoWrapper(private val animatedDrawable2: AnimatedDrawable2) :
            AnimatedImageInfo {
            override val frameCount: Int
                get() = animatedDrawable2.frameCount

            override val loopDurationMs: Long
                get() = animatedDrawable2.loopDurationMs
        }

    }
    // 以下为对外接口
    companion object{
        /**
         * Holds only a reference to the singleton helper, through which display routes every call.
         */
        @JvmStatic
        private val  displayHelper = DisplayHelper

        /**
         * 显示图片
         */
        @JvmStatic
        fun display(
            uri: Uri?,
            view: View,
            options: JDDisplayImageOptions?,
            listener: ImageRequestListener<ImageInfo>?
        ) {
            displayHelper.displayImage( uri, view,options,listener)
        }
    }
}
