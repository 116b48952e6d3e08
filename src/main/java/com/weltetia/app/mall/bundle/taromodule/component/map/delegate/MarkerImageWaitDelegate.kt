package com.weltetia.app.mall.bundle.taromodule.component.map.delegate

import android.view.ViewGroup
import java.lang.ref.WeakReference

/**
 * Waits until the callout cover views have been laid out with a size before the pending markers
 * are applied; a view that is gone counts as ready.
 */
class MarkerImageWaitDelegate : BaseDelegate() {

    @Volatile
    private var destroyed = false

    fun waitForImageLoadAndFix(coverViewMap: Map<Number, WeakReference<ViewGroup>>?, onReady: () -> Unit) {
        val pending = coverViewMap?.values?.mapNotNull { it.get() }?.filter { it.width <= 0 || it.height <= 0 }
        if (pending.isNullOrEmpty()) {
            onReady()
            return
        }
        var left = pending.size
        for (view in pending) {
            view.post {
                left--
                if (left == 0 && !destroyed) {
                    onReady()
                }
            }
        }
    }

    override fun onDestroy() {
        destroyed = true
    }
}
