package com.weltetia.app.mall.bundle.taromodule.module

import com.weltetia.app.mall.bundle.taromodule.module.api.TaroJDLoginModule
import com.weltetia.cleanmvp.common.BaseEvent
import com.weltetia.common.deeplinkhelper.DeepLinkLoginHelper
import com.weltetia.common.login.LoginUserBase
import com.weltetia.common.unification.router.CallBackWithReturnListener
import com.weltetia.sdk.threadpool.ThreadManager
import com.zenvevik.api.TaroContext
import com.zenvevik.api.bridge.TaroCallback
import com.zenvevik.api.bridge.TaroMap
import com.zenvevik.api.bridge.TaroPromise
import com.zenvevik.api.module.TaroModule
import de.greenrobot.event.EventBus

/**
 * [TaroJDLoginModule] 的 Android 原生实现，负责用户账号相关能力。
 * 核心职责：
 *  1. getUserPin / getUserInfo / isLogin  同步/异步查询当前用户登录态与基础信息
 *  2. login  拉起登录页面（委托 DeepLinkLoginHelper）
 *  3. onLoginStatusChange / offLoginStatusChange  注册 / 注销登录态变化回调
 *
 * **设计要点**：
 *  - 登录态变化通过 EventBus 订阅 BaseEvent（type_login / type_logout），
 *    再由 **notifyObservers** 遍历 JS 注册的 callbackList 调用。
 *  - 回调清理：offLoginStatusChange(null) 清空全部回调。
 */
class TaroJDLoginModuleImpl(context: TaroContext) : TaroModule(context), TaroJDLoginModule {

    /**
     * Taro 侧的 TaroContext，拉起登录页时从中取当前 Context。
     */
    val context: TaroContext = context

    override fun getName(): String {
        return "JDLogin"
    }

    /**
     * 异步获取当前登录用户的 pin。
     *
     * 入参：option 未使用。
     * 成功回调：promise resolve(pin)，未获取到 pin 时 resolve("")，与 getUserPinSync 一致。
     *
     * @param option 未使用
     * @param promise resolve（String）
     */
    override fun getUserPin(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        promise?.resolve(LoginUserBase.getUserPin() ?: "")
    }

    /**
     * 同步获取当前登录用户的 pin。
     *
     * @return 当前登录用户的 pin（String），未获取到时为 ""
     */
    override fun getUserPinSync(): String {
        return LoginUserBase.getUserPin() ?: ""
    }

    /**
     * 异步读取用户基础信息（pin + 登录名）。
     *
     * 入参：option 未使用。
     * 成功 resolve(TaroMap)：userPin/userName 两个字段（String 值，可能为空串）
     * 注意：本方法不 reject。
     *
     * @param option 入参
     * @param promise resolve TaroMap（不 reject）
     */
    override fun getUserInfo(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        val result = TaroMap.createWritableMap()
        result.putString("userPin", LoginUserBase.getUserPin() ?: "")
        result.putString("userName", LoginUserBase.getLoginName() ?: "")
        promise?.resolve(result)
    }

    /**
     * 异步查询当前是否已登录。
     *
     * 入参：option 未使用。
     * 成功回调：promise resolve(Boolean)（不 reject）
     *
     * @param option 入参
     * @param promise resolve((Boolean) LoginUserBase.hasLogin())
     */
    override fun isLogin(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        promise?.resolve(LoginUserBase.hasLogin())
    }

    /**
     * 同步查询当前是否已登录。
     *
     * @return Boolean，是否已登录
     */
    override fun isLoginSync(): Boolean {
        return LoginUserBase.hasLogin()
    }

    /**
     * 注册登录状态变化回调，完成后 resolve()。
     *
     * 入参 callback = null：不注册任何回调，仍然 resolve。
     *
     * @param callback 登录态变更时通知的回调函数。首个回调加入时注册 EventBus 监听。
     * @param promise resolve()
     */
    override fun onLoginStatusChange(callback: TaroCallback?, promise: TaroPromise?) {
        // A null callback registers nothing, but the promise still resolves.
        if (callback != null) {
            // 首个回调加入时注册 EventBus
            if (callbackList.isEmpty()) {
                // Registration happens only on the change from no callbacks to one, so adding a
                // second callback does not register this instance again.
                EventBus.getDefault().register(this)
            }
            // Duplicates are skipped, so a callback passed twice is still notified once per event.
            if (!callbackList.contains(callback)) {
                callbackList.add(callback)
            }
        }
        promise?.resolve()
    }

    /**
     * 注销登录状态变化回调。
     *
     * 入参 callback：要注销的指定回调，**传 null 表示全部清空**。
     *  - 指定 callback：移除该回调
     *  - null：清空所有 callback
     *
     * 回调列表为空时调用 EventBus.unregister(this)。
     * onDestroy 也会调用此方法清理。
     *
     * @param callback 要注销的回调 function（null = 全部注销）
     * @param promise resolve()
     */
    override fun offLoginStatusChange(callback: TaroCallback?, promise: TaroPromise?) {
        if (callback != null) {
            callbackList.remove(callback)
        } else {
            callbackList.clear()
        }
        if (callbackList.isEmpty()) {
            // Removing the last callback stops EventBus delivery. A later onLoginStatusChange
            // registers again because the list is empty.
            EventBus.getDefault().unregister(this)
        }
        promise?.resolve()
    }

    override fun onDestroy() {
        // The null callback clears every callback and unregisters. The null promise means nothing
        // is resolved.
        offLoginStatusChange(null, null)
    }

    /**
     * 账号登录入口。
     *
     * 入参 option 未使用。在主线程通过 DeepLinkLoginHelper 拉起登录页，
     * 登录结果由 [LoginCallback] 回传给 promise。
     *
     * @param option 未使用
     * @param promise 登录结果回调
     */
    override fun login(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
        // The login page is started from a post to the main handler, so the promise settles later
        // through LoginCallback, never within this call.
        ThreadManager.getMainHandler().post {
            DeepLinkLoginHelper.startLoginActivity(
                context.context, null, LoginCallback(promise), "JDLogin"
            )
        }
    }

    /**
     * 全局登录 / 登出事件（来自 EventBus），遍历所有注册的 callback 回传 JS。
     *
     * 回传字段：isLogin（Boolean）
     *
     * @param event EventBus 事件
     */
    fun onEvent(event: BaseEvent?) {
        // Null events, events without a type, and types other than type_login and type_logout are
        // ignored.
        val eventType = event?.type ?: return
        val isLogin = when (eventType) {
            "type_login" -> true
            "type_logout" -> false
            else -> return
        }
        notifyObservers(isLogin)
    }

    /**
     * JS 侧所注册的所有登录状态回调。
     */
    private val callbackList: MutableList<TaroCallback> = ArrayList()

    /**
     * EventBus 事件到来后，遍历所有注册了的 JS callback 各自通知一次。
     *
     * @param isLogin true = 登录，false = 登出
     */
    private fun notifyObservers(isLogin: Boolean) {
        for (callback in callbackList) {
            // A new map is built for each callback, for example {isLogin: true}, so no map is
            // shared between callbacks.
            val result = TaroMap.createWritableMap()
            result.putBoolean("isLogin", isLogin)
            callback.invoke(result)
        }
    }

    private class LoginCallback(public val promise: TaroPromise?) : CallBackWithReturnListener {
        /**
         * Both completion forms resolve with no value, and the result object is not passed on.
         */
        override fun onComplete() {
            if (promise != null) {
                promise.resolve()
            }
        }

        override fun onComplete(result: Any?) {
            if (promise != null) {
                promise.resolve()
            }
        }

        /**
         * Every error code is reported with the same cancel message, and the code itself is
         * dropped.
         */
        override fun onError(errorCode: Int) {
            if (promise != null) {
                promise.reject("User  cancel login.")
            }
        }
    }

    companion object {
        private const val TAG = "TaroJDLoginModuleImpl"
    }
}
