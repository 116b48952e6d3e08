package com.weltetia.app.mall.bundle.taromodule.module

import android.content.ClipboardManager
import android.content.Context
import com.weltetia.common.permission.ClipBoardPermissionHelper
import com.weltetia.jdsdk.JdSdk
import com.zenvevik.api.bridge.TaroPromise

/** The user's answer to the clipboard question: allowed resolves with the clipboard's text ("" when empty), denied rejects. */
class ClipboardPermissionCallback(private val promise: TaroPromise?) : ClipBoardPermissionHelper.Callback {
    override fun onAllowed() {
        val manager = JdSdk.getInstance().applicationContext
            .getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clip = manager?.primaryClip
        val text = if (clip != null && clip.itemCount > 0) clip.getItemAt(0).text?.toString() ?: "" else ""
        promise?.resolve(text)
    }

    override fun onDenied() {
        promise?.reject("clipboard permission denied")
    }
}
