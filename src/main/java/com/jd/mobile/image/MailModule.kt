/*
 * Loads an image source into an ImageView through JDFrescoEngine and reports progress to an
 * optional JDImageLoadingListener. An empty source first tries the options' empty-URI drawable.
 * Otherwise the view is tagged as loading, the options are adjusted, and a FrescoListenerAdapter
 * is handed to the engine. The adapter turns engine callbacks into listener calls and status-tag
 * updates, reports dpg images, and resizes wrap-content views once the final image arrives.
 */
package com.jd.mobile.image

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.ViewGroup.LayoutParams
import android.widget.ImageView
import imageutils.DrawableConverter
import com.facebook.common.logging.FLog
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.weltetia.JdImageToolKit
import com.weltetia.app.util.image.JDDisplayImageOptions
import com.weltetia.app.util.image.assist.JDFailReason
import com.weltetia.app.util.image.assist.JDFailType
import com.weltetia.app.util.image.listener.JDImageLoadingListener
import com.weltetia.common.utils.JDImageUtils

/**
 * 图片加载工具
 * 内部直接调用JDFrescoEngine.displayImage
 */
class MailModule {
    companion object DisplayCompanion {

        @JvmStatic
        fun displayImage(
            imageSource: String?,
            imageView: ImageView,
            options: JDDisplayImageOptions?,
            needDefaultImage: Boolean,
            listener: JDImageLoadingListener?
        ) {
            // 初始化必须的参数
            var usedopt = options

            // The caller's options object, or this simple one, is changed in place below, so later
            // setters never act on null.
            if (usedopt == null) {
                usedopt = JDDisplayImageOptions.createSimple()
            }

            // URL为空时尝试显示默认图
            if (TextUtils.isEmpty(imageSource)) {
                // If reading the fallback fails or gives null, the method goes on to the normal
                // load path instead of returning.
                try {
                    val defImg: Drawable? =
                        usedopt.getImageForEmptyUri(JdImageToolKit.getEngine().getApplicationContext().getResources())
                    if (defImg != null) {
                        imageView.setImageDrawable(defImg)
                        // Returning here leaves the status tag unset and calls no listener method.
                        return
                    }
                } catch (e: OutOfMemoryError) {
                    //ignore it
                } catch (e: Exception) {
                    //ignore it
                }
            }

            // 图片进入状态加载中
            imageView.setTag(JDImageUtils.STATUS_TAG, 1)

            // Non-drawee views stop here with the status tag left at 1, and no listener method is
            // called.
            if (imageView !is SimpleDraweeView) {
                // 非SimpleDraweeView，不支持此加载方式
                FLog.d("JDImageUtilsAdapter", "imageView !is SimpleDraweeView")
                return
            }
            var url: String? = null

            if (!TextUtils.isEmpty(imageSource)) {
                url = imageSource
            }

            // For an empty source, the engine still gets a non-empty string. The listener keeps
            // receiving the original imageSource.
            if (url == null) {
                // 填入不为空的string
                url = "This string represent the uri is empty"
            }
            usedopt.useDefaultPlaceholder(needDefaultImage)

            usedopt.setActualImageScaleType(null)
            // 网络级别为全部网络
            usedopt.setImageRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);

            // 处理请求并开始加载
            val listenerAdapter = FrescoListenerAdapter(
                listener, imageSource, imageView, url
            )
            // The adapter is created only after the SimpleDraweeView check, so its later cast of
            // imageView cannot fail.
            JDFrescoEngine.displayImage(
                url,
                imageView,
                usedopt,
                listenerAdapter
            )
        }

        /**
         * Runs only when at least one side is WRAP_CONTENT and no aspect ratio is set. If one side
         * is a fixed positive size, the other side is scaled by integer division: height 200 with
         * a 400x300 image gives width 200*400/300 = 266. Width 300 with a 400x200 image gives
         * height 150. When neither side is a positive fixed size, the image's own pixel size is
         * used.
         */
        private fun resizeViewToImage(imageInfo: ImageInfo?, imageView: SimpleDraweeView) {
            //view设置了固定尺寸的情况下不调整
            if ((imageView.layoutParams.width != LayoutParams.WRAP_CONTENT) && (imageView.layoutParams.height != LayoutParams.WRAP_CONTENT)) {
                return
            }
            if (imageView.aspectRatio != 0f) {
                return
            }
            if (imageInfo == null) {
                return
            }
            val imageWidth = imageInfo.width
            val imageHeight = imageInfo.height
            // A zero or negative image size would make the ratio meaningless or divide by zero, so
            // such images leave the view as it is.
            if (imageWidth > 0 && imageHeight > 0) {
                val layoutParams = imageView.layoutParams
                if (layoutParams != null) {
                    val width = layoutParams.width
                    val height = layoutParams.height
                    // The guard above leaves at least one side as WRAP_CONTENT, so this branch
                    // means exactly one side is wrap.
                    if (width != LayoutParams.WRAP_CONTENT || height != LayoutParams.WRAP_CONTENT) {
                        if (height > 0) {
                            layoutParams.width = height * imageWidth / imageHeight
                        } else if (width > 0) {
                            layoutParams.height = width * imageHeight / imageWidth
                        } else {
                            layoutParams.width = imageWidth
                            layoutParams.height = imageHeight
                        }
                    } else {
                        layoutParams.width = imageWidth
                        layoutParams.height = imageHeight
                    }
                    // Needed so the changed layout params take effect.
                    imageView.requestLayout()
                }
            }
        }


        /**
         * 回调适配器，处理相关的listener回调
         */
        private class FrescoListenerAdapter(// 回调相关
            private val listener: JDImageLoadingListener?,
            private val imageUrl: String?,
            private val imageView: ImageView,
            private val url: String
        ) :
            JDControllerListener<ImageInfo>() {
            /**
             * With a null imageInfo or drawable, nothing happens. The status tag stays at 1, and
             * no listener method is called.
             */
            override fun onFinalImageSet(
                id: String,
                imageInfo: ImageInfo?,
                animatable: Animatable?,
                drawable: Drawable?
            ) {
                if (imageInfo == null || drawable == null) {
                    return
                }

                reportDpgImage() // dpg图上报

                // Status values set in this file: 1 when loading starts, 2 on success, 3 on
                // failure.
                imageView.setTag(JDImageUtils.STATUS_TAG, 2)
                if (listener != null) {
                    val resDrawable =
                        DrawableConverter.convert(
                            drawable,
                            imageInfo.width, imageInfo.height
                        )
                    listener.onLoadingComplete(imageUrl, imageView, resDrawable)
                }
                // 根据图片大小调整imageView大小
                resizeViewToImage(imageInfo, imageView as SimpleDraweeView)
            }

            /**
             * Checks the url given to the engine, so the empty-source text never matches.
             */
            private fun reportDpgImage() {
                if (url.endsWith(".dpg") || url.endsWith(".dpg.webp")) { // 命中dpg后缀的才上报
                    JdImageToolKit.getEngine().getExceptionReportHandlerImpl()
                        .reportDpgPicMta(url)
                }
            }

            /**
             * The status tag is left as it was on cancel.
             */
            override fun onCancelled() {
                if (listener != null) {
                    listener.onLoadingCancelled(imageUrl, imageView)
                }
            }

            /**
             * Every failure is reported as UNKNOWN, with the throwable passed along unchanged.
             */
            override fun onFailure(id: String, throwable: Throwable?) {
                imageView.setTag(JDImageUtils.STATUS_TAG, 3)
                if (listener != null) {
                    listener.onLoadingFailed(
                        imageUrl, imageView, JDFailReason(
                            JDFailType.UNKNOWN,
                            throwable
                        )
                    )
                }
            }

            /**
             * Submission to the engine is forwarded as the listener's loading-started event.
             */
            override fun onSubmit(id: String, callerContext: Any?) {
                if (listener != null) {
                    listener.onLoadingStarted(imageUrl, imageView)
                }
            }
        }
    }
}
