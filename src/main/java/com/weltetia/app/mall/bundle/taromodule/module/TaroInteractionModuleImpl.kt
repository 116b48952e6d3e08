/*
 * Implements the Taro interaction bridge for toasts and modal dialogs. Each call posts its UI work
 * to the main thread through ThreadManager's handler. It reports back through the optional
 * TaroPromise, either resolving with a CallbackResultBuilder map named after the method or
 * rejecting with a message. showModal instead resolves with a ModalResultBuilder whose cancel and
 * confirm flags tell which button was pressed.
 */
package com.weltetia.app.mall.bundle.taromodule.module

import android.graphics.Color
import android.view.Gravity
import com.weltetia.app.mall.bundle.taromodule.R
import com.weltetia.common.ui.JDDialog
import com.weltetia.common.ui.JDDialogFactory
import com.weltetia.sdk.jdtoast.ToastUtils
import com.weltetia.sdk.threadpool.ThreadManager
import com.weltetia.tracker.EventCollector
import com.zenvevik.api.TaroContext
import com.zenvevik.api.bridge.TaroMap
import com.zenvevik.api.bridge.TaroPromise
import com.zenvevik.api.module.TaroModule
import com.zenvevik.api.module.api.TaroInteractionModule
import com.zenvevik.api.module.impl.CallbackResultBuilder

/**
 * 交互模块模块
 */
class TaroInteractionModuleImpl(context: TaroContext) : TaroModule(context), TaroInteractionModule {

    companion object {
        private const val TAG = "TaroInteractionModuleIm"
        private const val DURATION_SHORT = 2000.0
        private const val DURATION_LONG = 3500.0

        /**
         * Cancels the current toast and resolves with a hideToast result. An exception from either
         * step rejects the promise with its message instead of escaping the handler.
         */
        @JvmStatic
        fun runHideToast(promise: TaroPromise?) {
            try {
                ToastUtils.cancel()
                promise?.resolve(CallbackResultBuilder("hideToast").build())
            } catch (e: Exception) {
                promise?.reject(e.message)
            }
        }
    }

    /**
     * Keeps the constructor's TaroContext as a property so the posted lambdas can reach the
     * Android context through it.
     */
    val context = context

    /**
     * The dollar sign is escaped, so the name is the literal Taro$Interaction rather than a string
     * template.
     */
    override fun getName(): String = "Taro\$Interaction"

    override fun hideToast(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        ThreadManager.getMainHandler().post { runHideToast(promise) }
    }

    /**
     * A null option rejects at once, without posting to the main thread. A missing title, content
     * or color defaults to an empty string, and the button labels fall back to the module's string
     * resources.
     */
    override fun showModal(option: TaroMap.ReadableMap?, promise: TaroPromise?) {

        if (option != null) {
            val title = option.getString("title") ?: ""
            val content = option.getString("content") ?: ""
            val cancelColor = option.getString("cancelColor") ?: ""
            val cancelText = option.getString("cancelText") ?: context.context.getString(R.string.taromodule_show_modal_cancel)
            val confirmColor = option.getString("confirmColor") ?: ""
            val confirmText = option.getString("confirmText") ?: context.context.getString(R.string.taromodule_show_modal_confirm)
            // showCancel defaults to true. True builds the two-button style6 dialog; false builds
            // the single-button style5 dialog with only the confirm text.
            val showCancel = option.getBoolean("showCancel", true)
            ThreadManager.getMainHandler().post {
                try {
                    val jdDialog: JDDialog = if (showCancel) {
                        JDDialogFactory.getInstance().createJdDialogWithStyle6(context.getContext(), title, content, cancelText, confirmText)
                    } else {
                        JDDialogFactory.getInstance().createJdDialogWithStyle5(context.getContext(), title, content, confirmText)
                    }

                    // The dialog cannot be dismissed by the back key or an outside touch, so it
                    // stays open until one of its buttons is clicked.
                    jdDialog.setCancelable(false)
                    jdDialog.setCanceledOnTouchOutside(false)
                    jdDialog.setMessagePosition(Gravity.CENTER)

                    // An empty color string leaves that button's default color. An unparseable
                    // string rejects the promise, yet the listeners are still attached and the
                    // dialog is still shown.
                    try {
                        if (cancelColor.isNotEmpty()) {
                            jdDialog.posButton?.setTextColor(Color.parseColor(cancelColor))
                        }
                        if (confirmColor.isNotEmpty()) {
                            jdDialog.negButton?.setTextColor(Color.parseColor(confirmColor))
                        }
                    } catch (e: Exception) {
                        promise?.reject("parseColor failed, illegal colorString")
                    }

                    // The left button resolves with cancel true and confirm false; the right
                    // button below resolves the reverse.
                    jdDialog.setOnLeftButtonClickListener { view ->
                        EventCollector.onViewPreClickedStatic(view)
                        jdDialog.dismiss()
                        promise?.resolve(ModalResultBuilder("showModal").cancel(true).build())
                    }
                    jdDialog.setOnRightButtonClickListener { view ->
                        EventCollector.onViewPreClickedStatic(view)
                        jdDialog.dismiss()
                        promise?.resolve(ModalResultBuilder("showModal").confirm(true).build())
                    }
                    jdDialog.show()
                } catch (e: Exception) {
                    promise?.reject(e.message)
                }
            }
        } else {
            promise?.reject("option shouldn't be null")
        }
    }

    /**
     * Adds cancel and confirm booleans to the base result map, both false unless set. Each setter
     * returns this for chaining.
     */
    class ModalResultBuilder(method: String) : CallbackResultBuilder(method) {
        private var cancel: Boolean = false
        private var confirm: Boolean = false

        fun cancel(cancel: Boolean): ModalResultBuilder {
            this.cancel = cancel
            return this
        }

        fun confirm(confirm: Boolean): ModalResultBuilder {
            this.confirm = confirm
            return this
        }

        override fun build(): TaroMap.WritableMap {
            return super.build().apply {
                putBoolean("cancel", cancel)
                putBoolean("confirm", confirm)
            }
        }
    }

    override fun showToast(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        if (option != null) {
            val title = option.getString("title") ?: ""
            // duration defaults to DURATION_SHORT (2000.0) and is truncated by toInt before
            // reaching ToastUtils, so 1500.7 becomes 1500.
            val duration = option.getDouble("duration", DURATION_SHORT)

            ThreadManager.getMainHandler().post {
                try {
                    ToastUtils.showToastInCenter(context.getContext(), title, duration.toInt())
                    // Resolves right after the toast is requested, not when it disappears.
                    promise?.resolve(CallbackResultBuilder("showToast").build())
                } catch (e: Exception) {
                    promise?.reject(e.message)
                }
            }
        } else {
            promise?.reject("option shouldn't be null")
        }
    }

}
