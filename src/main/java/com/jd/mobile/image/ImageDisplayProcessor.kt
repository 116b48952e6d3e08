/*
 * Binds one image source to a view through Fresco. displayImage finds the view's drawee hierarchy
 * and applies the options to it with applyHierarchy. It turns a network address into the address
 * to fetch, then setController builds a controller that replaces the view's old one. An
 * OutcomeListener on that controller opens a trace on submit, closes it with success, failure or
 * cancel, and passes each stage on to the caller's listener. An empty source skips the request and
 * reports a failure at once.
 */
package com.jd.mobile.image

import android.graphics.drawable.Animatable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import app.image.ImageTagBinder
import app.image.ImageUrlParser
import app.image.PlaceholderDelay
import app.image.ResizedUrlResolver
import app.image.request.RequestExtraContext
import app.image.request.TraceInfo
import com.facebook.common.util.UriUtil
import com.facebook.drawee.R
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.DraweeHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.weltetia.app.util.image.JDDisplayImageOptions
import image.ImageViewUtils
import image.trace.DraweeAttachListener
import image.trace.ImageTrace.TaskStatus
import image.trace.TraceRegistry

/**
 * Shows one image in a view. The options give the request, the placeholders and the scale type;
 * the outcome goes to the listener. A SimpleDraweeView takes the controller itself; any other
 * view keeps a DraweeHolder under the fresco_drawee tag (attached and detached with the view) and,
 * when it is an ImageView, shows the holder's drawable.
 */
class ImageDisplayProcessor(
    private val view: View,
    private val options: JDDisplayImageOptions,
    private val listener: JDControllerListener<ImageInfo>?,
    private val extraContext: RequestExtraContext?
) {

    fun displayImage(imageSource: String) {
        val res = view.resources
        val hierarchy: GenericDraweeHierarchy
        var holder: DraweeHolder<GenericDraweeHierarchy>? = null
        if (view is SimpleDraweeView) {
            hierarchy = view.hierarchy
        } else {
            // A holder made by an earlier call is reused, so the view keeps one hierarchy and one
            // attach listener across loads.
            @Suppress("UNCHECKED_CAST")
            holder = view.getTag(R.id.fresco_drawee) as? DraweeHolder<GenericDraweeHierarchy>
            if (holder == null) {
                holder = DraweeHolder.create(GenericDraweeHierarchyBuilder(res).build(), view.context)
                view.setTag(R.id.fresco_drawee, holder)
                val attachListener = DraweeAttachListener(holder)
                view.setTag(R.id.attach_change_listener, attachListener)
                view.addOnAttachStateChangeListener(attachListener)
                // The attach listener only hears later attach changes, so a view already in a
                // window is attached here by hand; otherwise the holder would stay detached until
                // the next attach.
                if (view.isAttachedToWindow) holder.onAttach()
            }
            hierarchy = holder.hierarchy
        }
        applyHierarchy(hierarchy)
        // An empty source shows the empty-address image and sets a controller with no request,
        // which drops the previous image. No OutcomeListener is attached, so the caller hears only
        // the failure below, with an empty id.
        if (imageSource.isEmpty()) {
            hierarchy.setPlaceholderImage(options.getImageForEmptyUri(res))
            setController(holder, null)
            if (holder != null && view is ImageView) view.setImageDrawable(holder.topLevelDrawable)
            listener?.onFailure("", IllegalArgumentException("empty image source"))
            return
        }
        var targetUrl = imageSource
        // Only network addresses are resized and may be swapped for a same-origin address; other
        // schemes are fetched as given. When the resolver gives no pair, the original address is
        // kept.
        if (UriUtil.isNetworkUri(Uri.parse(imageSource))) {
            targetUrl = ResizedUrlResolver.resolveResizedUrl(imageSource, options.referer, view)?.second ?: imageSource
            targetUrl = transform(targetUrl, extraContext?.traceInfo, options)
        }
        setController(holder, JDFrescoEngine.createRequestByOption(targetUrl, options))
        if (holder != null && view is ImageView) view.setImageDrawable(holder.topLevelDrawable)
    }

    private fun applyHierarchy(hierarchy: GenericDraweeHierarchy) {
        val res = view.resources
        // When the options ask for it, reset drops what the hierarchy showed before the new
        // placeholder goes in.
        if (options.isResetViewBeforeLoading()) hierarchy.reset()
        val placeholder = options.getImageOnLoading(res)
        if (JDImageConfig.ImageProcessor.hasPlaceholderDelay(options)) {
            PlaceholderDelay.apply(hierarchy, placeholder, options.placeholderDelayTime)
        } else {
            hierarchy.setPlaceholderImage(placeholder)
        }
        hierarchy.setFailureImage(options.getImageOnFail(res))
        // The scale type comes from the options first, else from an ImageView's own scale type
        // converted to Fresco's. Other views with none set keep the hierarchy's current one, and
        // focus point and rounding are likewise applied only when given.
        val scaleType = options.getActualImageScaleType() ?: (view as? ImageView)?.let { ImageViewUtils.convertScaleType(it.scaleType) }
        scaleType?.let { hierarchy.setActualImageScaleType(it) }
        options.getActualImageFocusPoint()?.let { hierarchy.setActualImageFocusPoint(it) }
        options.getRoundingParams()?.let { hierarchy.roundingParams = it }
    }

    private fun setController(holder: DraweeHolder<GenericDraweeHierarchy>?, request: ImageRequest?) {
        // Passing the old controller lets the builder reuse it for the new request instead of
        // leaving the previous one in place.
        val oldController = if (view is SimpleDraweeView) view.controller else holder?.controller
        val builder = Fresco.newDraweeControllerBuilder()
            .setOldController(oldController)
            .setImageRequest(request)
        if (extraContext != null) builder.setCallerContext(extraContext)
        // With no request there is nothing to trace, so no outcome listener is set.
        if (request != null) builder.setControllerListener(OutcomeListener(request, holder))
        val controller = builder.build()
        if (view is SimpleDraweeView) view.controller = controller else holder?.controller = controller
    }

    /** Brackets the request's trace and hands the outcome on to the caller's listener. */
    private inner class OutcomeListener(
        private val request: ImageRequest,
        private val holder: DraweeHolder<GenericDraweeHierarchy>?
    ) : BaseControllerListener<ImageInfo>() {
        /**
         * Set once the request gives a final image or fails, so that onRelease can tell a finished
         * request from one dropped early.
         */
        private var finished = false

        override fun onSubmit(id: String, callerContext: Any?) {
            TraceRegistry.start(request, extraContext)
            listener?.onSubmit(id, callerContext)
        }

        override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
            finished = true
            TraceRegistry.end(request, TaskStatus.SUCCESS)
            ImageUrlParser.updateUrl(request.sourceUri.toString(), request)
            if (imageInfo != null) ImageTagBinder.bind(imageInfo, view)
            listener?.onFinalImageSet(id, imageInfo, animatable)
            // The four-argument call gets, for a SimpleDraweeView, the actual image drawable the
            // engine finds under its root; for a holder it gets the holder's top-level drawable as
            // is.
            val root = if (view is SimpleDraweeView) view.drawable else holder?.topLevelDrawable
            val drawable = if (view is SimpleDraweeView) JDFrescoEngine.getActualImageDrawable(view, root) else root
            listener?.onFinalImageSet(id, imageInfo, animatable, drawable)
        }

        override fun onIntermediateImageSet(id: String, imageInfo: ImageInfo?) {
            listener?.onIntermediateImageSet(id, imageInfo)
        }

        override fun onFailure(id: String, throwable: Throwable?) {
            finished = true
            TraceRegistry.end(request, TaskStatus.FAILURE)
            listener?.onFailure(id, throwable)
        }

        override fun onRelease(id: String) {
            // A release after neither a final image nor a failure means the request was dropped,
            // so the trace ends as a cancel and the caller hears onCancelled before onRelease.
            if (!finished) {
                TraceRegistry.end(request, TaskStatus.CANCEL)
                listener?.onCancelled()
            }
            listener?.onRelease(id)
        }
    }

    companion object {
        private const val WEBP_SUFFIX = ".webp"

        /**
         * The address a network image is fetched from: with the same-origin switch on, an address
         * of the same original image already decoded in memory is used instead.
         */
        @JvmStatic
        fun transform(url: String, traceInfo: TraceInfo?, options: JDDisplayImageOptions): String {
            if (JDImageConfig.ImageSwitches.isSameOriginCacheEnabled()) {
                // A same-origin match returns its original address; with the switch off or no
                // match, the address is returned unchanged.
                ImageUrlParser.getSameOriginUrl(url, options)?.let { return it.originalUrl }
            }
            return url
        }

        /** The address without a trailing .webp (the format suffix added to an image address). */
        @JvmStatic
        fun removeWebpSuffix(url: String): String {
            // The match ignores case: "a.jpg.WEBP" gives "a.jpg", while "a.webp.jpg" is left alone
            // because the suffix is not at the end.
            return if (url.endsWith(WEBP_SUFFIX, ignoreCase = true)) url.substring(0, url.length - WEBP_SUFFIX.length) else url
        }
    }
}
