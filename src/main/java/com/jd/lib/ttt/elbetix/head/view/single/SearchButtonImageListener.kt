/*
 * Image load listener for the search button's image view. A successful load resizes the view's
 * width to keep the image's aspect ratio at the fixed button height, while a failed or cancelled
 * load restores the default size and margin.
 */
package com.jd.lib.ttt.elbetix.head.view.single

import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import app.layout.designWidth
import app.layout.CashierMtaUtils.exposureCount
import com.facebook.drawee.view.SimpleDraweeView
import com.weltetia.app.util.image.assist.JDFailReason
import com.weltetia.app.util.image.listener.JDSimpleImageLoadingListener

class SearchButtonImageListener(private val searchBtn: SimpleDraweeView) :
    JDSimpleImageLoadingListener() {

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        // A null bitmap leaves the layout params unchanged.
        if (loadedImage == null) {
            return
        }
        // keep the image's aspect ratio at the fixed button height
        val targetHeight = (exposureCount * 22 / designWidth).toInt()
        // The width follows the image's ratio: with a target height such as 63 and a 120 by 60
        // image, the width is 63 / 60 * 120 = 126; only the width changes, and the height stays as
        // set.
        val targetWidth = targetHeight / loadedImage.height.toFloat() * loadedImage.width
        val layoutParams = searchBtn.layoutParams
        layoutParams.width = targetWidth.toInt()
        searchBtn.layoutParams = layoutParams
    }

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: JDFailReason?) {
        searchBtn.layoutParams = FrameLayout.LayoutParams(
            (exposureCount * 42 / designWidth).toInt(),
            (exposureCount * 22 / designWidth).toInt()
        ).apply {
            // The current gravity is kept when the view has FrameLayout params; otherwise the new
            // params keep their own default gravity.
            gravity = (searchBtn.layoutParams as? FrameLayout.LayoutParams)?.gravity ?: gravity
            rightMargin = (exposureCount * 4 / designWidth).toInt()
        }
    }

    override fun onLoadingCancelled(imageUri: String?, view: View?) {
        // This is the same reset as a failed load, so a cancelled load also leaves the slot at its
        // default design size.
        searchBtn.layoutParams = FrameLayout.LayoutParams(
            (exposureCount * 42 / designWidth).toInt(),
            (exposureCount * 22 / designWidth).toInt()
        ).apply {
            gravity = (searchBtn.layoutParams as? FrameLayout.LayoutParams)?.gravity ?: gravity
            rightMargin = (exposureCount * 4 / designWidth).toInt()
        }
    }

}
