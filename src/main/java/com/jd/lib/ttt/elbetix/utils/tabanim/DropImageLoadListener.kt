package com.jd.lib.ttt.elbetix.utils.tabanim

import android.graphics.Bitmap
import android.view.View
import com.weltetia.app.util.image.listener.JDSimpleImageLoadingListener

/**
 * Marks the drop image as loaded and runs the show that waited for it (DropTabAnim.startShow).
 */
internal class DropImageLoadListener(private val owner: DropTabAnim) : JDSimpleImageLoadingListener() {
    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        owner.isImageLoaded = true
        val call = owner.loadCall
        owner.loadCall = null
        call?.invoke()
    }
}
