/*
 * Holds one page container's settings, which build copies from a Builder obtained through
 * createBuilder. Each attach method returns the builder, so calls chain; null page names and
 * modules become empty strings, and null processors are skipped. The activity is held only weakly,
 * so a config may outlive its activity, and activityRef then gives null. After build, only the
 * page processors can change, through addPageProcessors.
 */
package com.jd.silk.api

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.jd.taronative.api.interfaces.IBridgeProcessor
import com.jd.taronative.api.interfaces.LoadCallback
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo
import java.lang.ref.WeakReference

/**
 * Settings of one page container: its activity, page name and module, the page template to load,
 * its bridge processors, and for a dependency load the size (px) of its cards.
 */
class TNPageContainerConfig private constructor(builder: Builder) {
    val activityRef: WeakReference<Activity> = builder.activityRef
    val pageName: String = builder.pageName
    val module: String = builder.module
    val loadInfo: TNLoadInfo? = builder.loadInfo
    val loadCallback: LoadCallback? = builder.loadCallback
    val lifecycleOwner: LifecycleOwner? = builder.lifecycleOwner
    val isDependencyLoad: Boolean = builder.dependencyLoad
    val containerWidth: Float? = builder.containerWidth
    val containerHeight: Float? = builder.containerHeight
    val defaultFont: String = ""
    val defaultReferer: String = ""
    /**
     * Copied into a new LinkedHashMap, so attachProcessor calls made on the builder after build do
     * not reach this config, and the attach order is kept.
     */
    val processors: MutableMap<String, IBridgeProcessor> = LinkedHashMap(builder.processors)
    var pageProcessors: TNPageProcessors? = builder.pageProcessors
        private set

    /** Adds the page's processors to those given at build time (later ones win per module). */
    fun addPageProcessors(processors: TNPageProcessors) {
        // With no processors yet, the given object itself is kept, so later changes to it show
        // here; otherwise its entries are merged into the current one.
        val current = pageProcessors
        if (current == null) {
            pageProcessors = processors
            return
        }
        processors.pageProcessors.forEach { (module, processor) -> current.addPageProcessor(module, processor) }
        processors.cardProcessors.forEach { (module, processor) -> current.addCardProcessor(module, processor) }
    }

    class Builder internal constructor(activity: Activity?) {
        internal val activityRef: WeakReference<Activity> = WeakReference(activity)
        internal var pageName: String = ""
        internal var module: String = ""
        internal var loadInfo: TNLoadInfo? = null
        internal var loadCallback: LoadCallback? = null
        /**
         * Defaults to the activity when it is a LifecycleOwner (such as a FragmentActivity), else
         * null; attachLifecycleOwner replaces this default.
         */
        internal var lifecycleOwner: LifecycleOwner? = activity as? LifecycleOwner
        internal var dependencyLoad: Boolean = false
        internal var containerWidth: Float? = null
        internal var containerHeight: Float? = null
        internal val processors: MutableMap<String, IBridgeProcessor> = LinkedHashMap()
        internal var pageProcessors: TNPageProcessors? = null

        fun attachPageName(pageName: String?): Builder = apply { this.pageName = pageName ?: "" }

        fun attachModule(module: String?): Builder = apply { this.module = module ?: "" }

        fun attachLoadInfo(loadInfo: TNLoadInfo?): Builder = apply { this.loadInfo = loadInfo }

        fun attachLoadCallback(callback: LoadCallback?): Builder = apply { this.loadCallback = callback }

        fun attachLifecycleOwner(owner: LifecycleOwner?): Builder = apply { this.lifecycleOwner = owner }

        fun attachProcessor(module: String, processor: IBridgeProcessor?): Builder = apply {
            // Attaching the same module twice keeps the later processor, while a null processor
            // leaves any earlier one in place.
            if (processor != null) processors[module] = processor
        }

        fun attachPageProcessor(pageProcessors: TNPageProcessors?): Builder = apply { this.pageProcessors = pageProcessors }

        fun setDependencyLoad(dependencyLoad: Boolean): Builder = apply { this.dependencyLoad = dependencyLoad }

        /** A negative width means "not given": the screen width is used for a dependency load. */
        fun attachContainerWidth(width: Float): Builder = apply { containerWidth = width.takeIf { it >= 0f } }

        /**
         * As with width, a negative height is stored as null, while 0 is kept:
         * attachContainerHeight(-1f) gives null and attachContainerHeight(0f) gives 0.
         */
        fun attachContainerHeight(height: Float): Builder = apply { containerHeight = height.takeIf { it >= 0f } }

        fun build(): TNPageContainerConfig = TNPageContainerConfig(this)
    }

    companion object {
        @JvmStatic
        fun createBuilder(activity: Activity?): Builder = Builder(activity)
    }
}
