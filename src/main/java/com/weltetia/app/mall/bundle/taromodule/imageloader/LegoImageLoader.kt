/*
 * Serves image requests by asking UnIconConfigHelper for a text bitmap. The resource id comes from
 * the URI host and optional text comes from its query, and the result is reported through an
 * ImageTextCallback wrapping the caller's callback.
 */
package com.weltetia.app.mall.bundle.taromodule.imageloader

import android.net.Uri
import android.text.TextUtils
import com.weltetia.common.unification.uniconfig.UnIconConfigHelper
import com.weltetia.sdk.talritia.util.JDTalriTiaUtils
import com.zenvevik.api.image.TaroImageLoader

class LegoImageLoader : TaroImageLoader {

    companion object {
        private const val TAG = "TaroLegoImageLoader"
        private const val LEGO_TEXT = "text="
    }

    override fun loadImage(uri: Uri, imageLoaderCallback: TaroImageLoader.ImageLoaderCallback?) {
        val resId = uri.host

        val textParam = uri.encodedQuery

        // Text is kept only if the encoded query is non-empty and contains "text=". The first five
        // characters, the length of LEGO_TEXT, are then dropped, so text=abc gives abc; otherwise
        // null is passed.
        val text: String? = textParam.takeUnless { TextUtils.isEmpty(it) }?.takeIf {
            it.contains(LEGO_TEXT)
        }?.substring(5)

        //加载开始
        imageLoaderCallback?.onLoadStart()

        UnIconConfigHelper.getTextBitmapAsync(resId, text, JDTalriTiaUtils.isTalriTia(), ImageTextCallback(imageLoaderCallback))

    }
}
