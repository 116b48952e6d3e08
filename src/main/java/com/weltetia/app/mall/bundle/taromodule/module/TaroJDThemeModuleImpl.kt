/*
 * Bridges theme-title state to script code through a module named JDTheme. onThemeChange wraps a
 * script callback in a CallbackThemeListener, records it in the callbacks map and registers it
 * with ThemeTitleHelper for a page code. offThemeChange and onDestroy unregister through that same
 * map, so the map is the module's record of what it registered. getPageCodeTheme gathers the
 * page's theme switch, background URL, color style and icon resource URIs for the current day or
 * night mode and resolves them as one map.
 */
package com.weltetia.app.mall.bundle.taromodule.module

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import androidx.annotation.DrawableRes
import com.weltetia.app.mall.bundle.taromodule.module.api.TaroJDThemeModule
import com.weltetia.common.unification.title.theme.IThemeChangeListener
import com.weltetia.common.unification.title.theme.ThemeTitleHelper
import com.weltetia.common.utils.DeepDarkChangeManager
import com.zenvevik.api.TaroContext
import com.zenvevik.api.bridge.TaroArray
import com.zenvevik.api.bridge.TaroCallback
import com.zenvevik.api.bridge.TaroMap
import com.zenvevik.api.bridge.TaroPromise
import com.zenvevik.api.module.TaroModule
import java.util.concurrent.ConcurrentHashMap

/**
 * 主题切换Module
 *
 */
class TaroJDThemeModuleImpl(val context: TaroContext) : TaroModule(context), TaroJDThemeModule {
    /**
     * 全局的主题变换的常显回调集合
     */
    private val callbacks = ConcurrentHashMap<TaroCallback, IThemeChangeListener>()

    override fun getName(): String {
        return "JDTheme"
    }

    override fun onThemeChange(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        option ?: let {
            promise?.reject("option shouldn't be null")
            return
        }
        val pageCode = option.getString("pageCode")

        val callback = option.getFunction("callback")
        // An empty page code is rejected with the same message as a null option.
        if (pageCode.isNullOrEmpty()) {
            promise?.reject("option shouldn't be null")
            return
        }
        if (callback == null) {
            promise?.reject("callback shouldn't be null")
            return
        }
        val listener = CallbackThemeListener(callback)
        // putIfAbsent returns null only for a new key, so each callback is registered once; a
        // repeat call with the same callback keeps the first listener, skips registration and
        // still resolves.
        callbacks.putIfAbsent(callback, listener)
            ?: let {
                ThemeTitleHelper.setThemeTitleChangeListener(pageCode, listener)
            }
        promise?.resolve()
    }

    override fun offThemeChange(callback: TaroCallback?, promise: TaroPromise?) {
        callback ?: let {
            promise?.reject("callback shouldn't be null")
            return
        }
        // Removing from the map first means a second off call with the same callback finds nothing
        // and rejects.
        val listener: IThemeChangeListener? = callbacks.remove(callback)
        if (listener != null) {
            ThemeTitleHelper.removeThemeTitleChangeListener(listener)
            promise?.resolve()
        } else {
            promise?.reject("can not find callback")
        }
    }

    override fun getPageCodeTheme(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        option?.let {
            val pageCode = option.getString("pageCode")
            if (pageCode.isNullOrEmpty()) {
                promise?.reject("option shouldn't be null")
                return
            }
            val isOpen: Boolean = ThemeTitleHelper.isThemeTitleEffected(pageCode)
            val mode = DeepDarkChangeManager.getInstance().uiMode
            // A uiMode of 1 is read as night mode; any other value uses the day assets.
            val isNightMode = mode == 1

            val bgUrl: String? = ThemeTitleHelper.getTitleBgUrl(pageCode, isNightMode)
            val iconsIn = option.getArray("icons")
            val iconsOut = TaroArray.createWritableArray()
            iconsIn?.let {
                val size = iconsIn.size()
                for (i in 0 until size) {
                    val icon = iconsIn.getString(i)
                    // A null or empty icon name yields an empty string, so iconsOut keeps the same
                    // length and order as the input icons.
                    val uri: String? = if (icon.isNullOrEmpty()) {
                        ""
                    } else {
                        getResourcesUri(context.context, icon, pageCode)
                    }
                    iconsOut.pushString(uri)
                }
            }
            val colorType = ThemeTitleHelper.getThemeTitleColorStyle(pageCode, isNightMode)

            promise?.let {
                val result = TaroMap.createWritableMap()
                result.putBoolean("isOpen", isOpen)
                result.putString("bgUrl", bgUrl)
                result.putArray("icons", iconsOut)
                result.putString("colorType", colorType)
                promise.resolve(result)
                return
            }
        }
        // Reached when option is null or promise is null; in the latter case the safe call makes
        // this reject do nothing.
        promise?.reject("option shouldn't be null")
    }

    override fun unstable_getPageCodeTheme(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        getPageCodeTheme(option, promise)
    }

    override fun onDestroy() {
        // Every listener still held is unregistered before clearing, so none stays registered with
        // ThemeTitleHelper after the module is destroyed.
        for (entry in callbacks.values) {
            ThemeTitleHelper.removeThemeTitleChangeListener(entry)
        }
        callbacks.clear()
    }

    /**
     * 获取Drawable资源的URI
     *
     * @param context context
     * @return URI
     */
    private fun getResourcesUri(context: Context?, iconId: String?, pageCode: String?): String? {
        if (context == null) {
            return null
        }
        val resource: Resources = context.resources ?: return null
        val mode = DeepDarkChangeManager.getInstance().uiMode
        val isNightMode = mode == 1
        @DrawableRes val id: Int = ThemeTitleHelper.getTitleDrawableResourceId(iconId, pageCode, isNightMode)
        return (ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + resource.getResourcePackageName(id)
                + "/"
                + resource.getResourceTypeName(id)
                + "/" + resource.getResourceEntryName(id))
    }
}
