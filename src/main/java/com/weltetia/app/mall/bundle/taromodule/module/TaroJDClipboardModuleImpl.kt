/*
 * Exposes clipboard read and write to script pages through a bridge module. Reading first checks
 * that the options carry a complete permission block. It then hands the dialog, and the settling
 * of the promise, to the clipboard permission helper. Writing copies the text at once, then posts
 * the toast and the promise resolution to the main thread.
 */
package com.weltetia.app.mall.bundle.taromodule.module

import com.weltetia.app.mall.bundle.taromodule.module.api.TaroJDClipboardModule
import com.weltetia.app.mall.bundle.taromodule.utils.ClipboardUtil
import com.weltetia.common.permission.ClipBoardPermissionHelper
import com.weltetia.jdsdk.JdSdk
import com.weltetia.sdk.jdtoast.ToastUtils
import com.weltetia.sdk.oklog.OKLog
import com.weltetia.sdk.threadpool.ThreadManager
import com.zenvevik.api.TaroContext
import com.zenvevik.api.bridge.TaroMap
import com.zenvevik.api.bridge.TaroPromise
import com.zenvevik.api.module.TaroModule

class TaroJDClipboardModuleImpl(val context: TaroContext) : TaroModule(context), TaroJDClipboardModule {

    companion object {
        private const val TAG = "TaroJDClipboardModuleImpl"
    }

    override fun getName(): String {
        return "JDDevice"
    }

    /**
     * Reads option.permission and requires non-empty moduleName, title and tipMsg. A null option
     * or a missing permission map fails this check too, so the promise is rejected and no dialog
     * is shown.
     */
    override fun getClipboardData(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        val permission: TaroMap.ReadableMap? = option?.getMap("permission")
        val moduleName = permission?.getString("moduleName")
        val permissionName = permission?.getString("title")
        val tipMsg = permission?.getString("tipMsg")
        if (moduleName.isNullOrEmpty() || permissionName.isNullOrEmpty() || tipMsg.isNullOrEmpty()) {
            promise?.reject("moduleName,title and tipMsg should not be empty.")
            return
        }
        // This method never settles the promise itself; the ClipboardPermissionCallback built
        // around it is given the promise to settle.
        ClipBoardPermissionHelper.handleClipBoardPermissionDialog(context.context, moduleName, permissionName, tipMsg, ClipboardPermissionCallback(promise))
    }
    
    override fun setClipboardData(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        if (option == null) {
            promise?.reject("The option must not be null.")
            return
        }
        // Missing data or message keys default to empty text instead of rejecting; only a null
        // option is rejected above.
        val data: String = option.getString("data") ?: ""
        val message: String = option.getString("message") ?: ""
        try {
            // The clipboard is written on the calling thread with the application context. If it
            // throws, the catch block rejects with code -1 and no toast is shown.
            ClipboardUtil.clipContent(JdSdk.getInstance().application, null, data)
            // The toast and the resolve run later on the main looper. An exception thrown inside
            // that runnable is outside this try block.
            ThreadManager.getMainHandler()
                .post(Runnable {
                    ToastUtils.showToastInCenter(context.context, message)
                    promise?.resolve(data)
                })
        } catch (e: Exception) {
            if (OKLog.D) {
                OKLog.d(TAG, e.message)
            }
            promise?.reject(-1, e.message)
        }
    }
}
