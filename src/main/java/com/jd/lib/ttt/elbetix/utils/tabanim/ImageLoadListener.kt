package com.jd.lib.ttt.elbetix.utils.tabanim

import android.graphics.Bitmap
import android.view.View
import com.weltetia.app.util.image.listener.JDSimpleImageLoadingListener

/**
 * Tells the rotate animation that its logo has loaded, so its set-up is complete.
 */
internal class ImageLoadListener(private val initComplete: () -> Unit) : JDSimpleImageLoadingListener() {
    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        initComplete()
    }
}
