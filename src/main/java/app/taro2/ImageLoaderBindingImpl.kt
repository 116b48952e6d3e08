/*
 * Picks an image loader for a Taro URI by its scheme. A fixed map holds the lego and file loaders.
 * http, https and data URIs fall back to a new FileImageLoader, but only when HTTP is allowed.
 */
package app.taro2

import android.net.Uri
import androidx.core.content.b_2
import com.weltetia.app.mall.bundle.taromodule.imageloader.FileImageLoader
import com.weltetia.app.mall.bundle.taromodule.imageloader.LegoImageLoader
import com.zenvevik.api.binding.TaroImageLoaderBinding
import com.zenvevik.api.image.TaroImageLoader

/**
 * taro图片加载，适配lego插件
 */
class ImageLoaderBindingImpl : TaroImageLoaderBinding {

    /**
     * Computed once at construction from the b_2.c call and used as allowHttp by the one-argument
     * overload.
     */
    private val supportHttp: Boolean = b_2.c(
        "taro", "config",
        "supportHttp", "0", "1"
    )

    private val imageLoaders: MutableMap<String, TaroImageLoader> = mutableMapOf(
        "lego" to LegoImageLoader(),
        "file" to FileImageLoader()
    )

    override fun getImageLoader(uri: Uri?): TaroImageLoader? {
        return getImageLoader(uri, supportHttp)
    }

    override fun getImageLoader(uri: Uri?, allowHttp: Boolean): TaroImageLoader? {
        val loader = imageLoaders[uri?.scheme ?: ""]
        return loader ?: if (allowHttp && (uri?.scheme == "http" || uri?.scheme == "https" || uri?.scheme == "data")) FileImageLoader() else null
    }
}
