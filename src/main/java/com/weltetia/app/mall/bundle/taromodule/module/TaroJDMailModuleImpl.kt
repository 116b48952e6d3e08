/*
 * Builds an ACTION_SENDTO mail intent from the Taro option map (recipient arrays, subject and
 * body) and starts it through a system chooser. Reading the options and building the intent happen
 * on the calling thread. The handler check, the activity start and the promise settlement are
 * posted to the main thread, so the promise settles only after mailto has returned.
 */
package com.weltetia.app.mall.bundle.taromodule.module

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.weltetia.app.mall.bundle.taromodule.module.api.TaroJDMailModule
import com.weltetia.sdk.threadpool.ThreadManager
import com.zenvevik.api.TaroContext
import com.zenvevik.api.bridge.TaroMap
import com.zenvevik.api.bridge.TaroPromise
import com.zenvevik.api.module.TaroModule

/**
 * JDMail 模块的 Android 实现：通过 Intent 拉起系统邮件客户端。
 */
 class TaroJDMailModuleImpl (context: TaroContext) :
    TaroModule(context), TaroJDMailModule {

    /**
     * Taro 侧的 TaroContext，供 mailto 创建 Intent 时取当前 Context。
     */
    val context: TaroContext = context

    override fun getName(): String{
        return "JDMail"
    }

    /**
     * 打开系统邮件客户端，使用 Intent 发送邮件。
     *
     * 入参 option（必传）：
     *  - to（String[]，可选）：收件人列表
     *  - cc（String[]，可选）：CC 收件人列表
     *  - bcc（String[]，可选）：BCC 收件人列表
     *  - subject（String，可选）：邮件主题
     *  - body（String，可选）：邮件正文
     *
     * 成功回调：promise resolve()（邮件客户端选择框拉起后）
     * 失败回调：promise reject(String message)
     *  - reject("Email app not found")：找不到可用邮件客户端
     *  - reject("option shouldn't be null")：option == null
     *
     * @param option 入参
     * @param promise resolve() | reject(String message)
     */
    override fun mailto(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        if (option == null) {
            promise?.reject("option shouldn't be null")
            return
        }

        val toAddresses: Array<String>? = option.getArray("to")?.let { array ->
            Array(array.size()) { idx -> array.getString(idx) ?: "" }
        }

        val ccAddresses: Array<String>? = option.getArray("cc")?.let { array ->
            Array(array.size()) { idx -> array.getString(idx) ?: "" }
        }

        val bccAddresses: Array<String>? = option.getArray("bcc")?.let { array ->
            Array(array.size()) { idx -> array.getString(idx) ?: "" }
        }

        val subject = option.getString("subject")
        val body = option.getString("body")

        // 构建 Intent
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            // The bare "mailto:" URI limits resolution to apps that handle the mailto scheme,
            // while the recipients travel as extras rather than in the URI.
            data = Uri.parse("mailto:")

            // 添加收件人
            toAddresses?.takeIf { it.isNotEmpty() }?.let { putExtra(Intent.EXTRA_EMAIL, it) }
            // An empty array adds no extra at all, and so does a missing key, because getArray
            // gives null.
            ccAddresses?.takeIf { it.isNotEmpty() }?.let { putExtra(Intent.EXTRA_CC, it) }
            bccAddresses?.takeIf { it.isNotEmpty() }?.let { putExtra(Intent.EXTRA_BCC, it) }

            // 添加主题和正文
            subject?.let { putExtra(Intent.EXTRA_SUBJECT, it) }
            body?.let { putExtra(Intent.EXTRA_TEXT, it) }
        }

        // 尝试启动邮件客户端（系统弹窗选择）
        ThreadManager.getMainHandler().post { /* 在主线程拉起邮件客户端 */
            // The Context is read when the posted task runs, not when mailto is called.
            val currentActivity = context.context
            try {
                // 检查是否有应用可以处理此 Intent
                if (intent.resolveActivity(currentActivity.packageManager) != null) {
                    currentActivity.startActivity(Intent.createChooser(intent, "请选择邮箱"))
                    // Resolves as soon as the chooser has been started, not when a mail is
                    // actually sent.
                    promise?.resolve()
                } else {
                    promise?.reject("Email app not found")
                }
            } catch (e: ActivityNotFoundException) {
                // Only ActivityNotFoundException is turned into a reject, and its message becomes
                // the reason.
                promise?.reject(e.message)
            }
        }
    }
}
