/*
 * Lets JS check for, and launch, another app by its package name. canOpenURL treats the url option
 * as a package name and looks it up through PackageManager. openURL posts an ACTION_VIEW intent to
 * the main thread, limited to that package and carrying the data option as its URI.
 */
package com.weltetia.app.mall.bundle.taromodule.module

import android.content.Intent
import android.net.Uri
import com.weltetia.app.mall.bundle.taromodule.module.api.TaroJDAppRouterModule
import com.weltetia.sdk.threadpool.ThreadManager
import com.zenvevik.api.TaroContext
import com.zenvevik.api.bridge.TaroMap
import com.zenvevik.api.bridge.TaroPromise
import com.zenvevik.api.module.TaroModule

class TaroJDAppRouterModuleImpl(val context: TaroContext) : TaroModule(context), TaroJDAppRouterModule {

    companion object {
        private const val TAG = "TaroAppRouterModuleImpl"
    }

    override fun getName(): String = "JDAppRouter"

    override fun canOpenURL(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        if (option == null) {
            promise?.reject("The option must not be null.")
            return
        }
        try {
            // 获取包名
            val url = option.getString("url") ?: ""
            // 获取PackageManager
            val packageManager = context.getContext().packageManager
            // A package that is not installed makes getPackageInfo throw NameNotFoundException, so
            // that case lands in the catch and rejects instead of resolving false.
            val packageInfo = packageManager.getPackageInfo(url, 0)
            promise?.resolve(packageInfo != null)
        } catch (e: Exception) {
            promise?.reject(e.toString())
        }
    }

    override fun openURL(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        if (option == null) {
            promise?.reject("The option must not be null.")
            return
        }
        // 获取包名
        val url = option.getString("url") ?: ""
        // 获取跳转数据
        val data = option.getString("data") ?: ""

        // The promise resolves once startActivity returns. If no activity in that package handles
        // the data, startActivity throws ActivityNotFoundException and the promise rejects with
        // its message.
        ThreadManager.getMainHandler().post {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setPackage(url)
                intent.data = Uri.parse(data)
                context.getContext().startActivity(intent)
                promise?.resolve()
            } catch (e: Exception) {
                promise?.reject(e.message)
            }
        }
    }
}
