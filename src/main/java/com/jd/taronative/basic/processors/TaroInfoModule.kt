/*
 * Routes named bridge calls from template pages to host-app services: tracking reports, local
 * event broadcasts, pop views and popup windows, dialogs, navigation, login, clipboard, reminders,
 * crypto, and text or image measurement. The three-argument execute handles the calls that need
 * the page's TNContext and hands every other name to the two-argument execute, which returns null
 * for names it does not know. Calls that touch views or start screens are posted through
 * TaroNativeUtils.mustOnMain and return null at once, so their outcome reaches the page only
 * through IBridgeCallback objects passed in args. Page-scoped state lives on the TNContext: the
 * showing pop view and popup window, the registered event receivers kept as release listeners, and
 * the data wrapper that remembers which exposures were already sent.
 */
package com.jd.taronative.basic.processors

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.text.TextUtils
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.pelrimex.RichTextUtil
import app.pelrimex.SizeMeasurer
import app.image.live.ReportEvent
import com.jd.taronative.api.TaroNative
import com.jd.taronative.api.interfaces.IBridgeProcessor.IBridgeCallback
import com.jd.taronative.api.interfaces.ITNAppRouter
import com.jd.taronative.api.interfaces.ITNReminderProvider
import com.jd.taronative.api.interfaces.WithTNContextProcessor
import com.jd.taronative.base.TNContext
import com.jd.taronative.litho.beans.TNTrackingLogBean
import com.jd.taronative.utils.TNJSONUtils
import com.jd.taronative.utils.TaroNativeUtils
import com.jd.taronative.utils.TemplateVersionHelper
import com.weltetia.tracker.EventCollector
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONObject

/**
 * The class holds no fields, so every value kept between calls is stored on the TNContext or in
 * the host controller reached through TaroNative.controller.
 */
class TaroInfoModule : WithTNContextProcessor() {

    /**
     * Serves calls that need the page context. A null method or an unmatched name falls through to
     * the context-free overload at the end.
     */
    override fun execute(
        weak: WeakReference<Activity>,
        ctx: TNContext,
        method: String?,
        vararg args: Any
    ): Any? {

        if (method != null) {
            when (method) {
                "exposureOnce" -> {
                    // Returns exposureOnce's status code rather than null, so the page can tell a
                    // sent exposure (1) from a repeat (0) or from bad input (negative).
                    return exposureOnce(ctx, *args)
                }

                "getTemplateInfo" -> {
                    // The object is built before the try, so a failure part way through still
                    // returns the keys already put instead of throwing.
                    val obj = JSONObject();
                    try {
                        // The context reports "unknown" when no page name is set, and the page
                        // receives an empty string in that case.
                        val pageName = ctx.pageName
                        obj.put(
                            "pageName",
                            if (pageName == "unknown") "" else pageName
                        )

                        obj.put(
                            "module",
                            ctx.templateInfo()?.module ?: ""
                        )

                        obj.put(
                            "templateId",
                            ctx.templateInfo()?.templateId ?: ""
                        )

                        obj.put(
                            "version",
                            ctx.templateInfo()?.version ?: ""
                        )

                        obj.put("targetVersion", ctx.targetVersion ?: "")
                    } catch (e: Exception) {}

                    return obj;
                }

                "trackOrder" -> {
                    return trackOrder(*args)
                }

                "trackSystem" -> {
                    return trackSystem(*args)
                }

                "postEvent" -> {
                    // The broadcast is fire-and-forget: nothing about delivery is reported back,
                    // and the page always gets null.
                    postEvent(weak, ctx, *args)
                    return null
                }

                "registerEvent" -> {
                    // Returns the event id that the page must keep and later pass to
                    // unregisterEvent, or an empty string when registration is refused.
                    return registerEvent(weak, ctx, *args)
                }

                "unregisterEvent" -> {
                    return unregisterEvent(weak, ctx, *args)
                }

                "dismissPopView" -> {
                    // Pop view changes are posted to the main thread, so this call returns before
                    // the dismissal runs.
                    TaroNativeUtils.mustOnMain {
                        dismissPopView(ctx)
                    }
                    return null
                }

                "showPopView" -> {
                    TaroNativeUtils.mustOnMain {
                        // args is passed as the array itself rather than spread, because
                        // showPopView reads args[0] as the config object and args[1] as the
                        // callback.
                        showPopView(ctx, args, weak)
                    }
                    return null
                }

                "getMobileConfig" -> {
                    try {
                        // Needs a live activity and at least two arguments: the space name, then
                        // the key. The size check on its own already covers the empty case.
                        if (weak.get() == null || args.isEmpty() || args.size <= 1) {
                            return null
                        }

                        val space = args[0].toString()
                        val key = args[1].toString()
                        // Looks up the config map for the space, then the value for the key. A
                        // present value must be JSON object text; otherwise the JSONObject
                        // constructor throws, the catch runs, and null is returned.
                        TaroNative.controller?.basicConfig?.pelriMex?.let {
                            val result = it.getConfigBySpace(
                                space
                            )?.get(key)
                            if (result != null) {
                                return JSONObject(result)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        e.message
                    }
                    return null
                }

                "execJump" -> {
                    // execJump acts only when the first argument is a JSONObject and the activity
                    // is still alive.
                    TaroNativeUtils.mustOnMain { execJump(weak, args) }
                    return null
                }

                "trafficMap" -> {
                    // trafficMap reports only when the ref string resolves to an object on this
                    // context.
                    trafficMap(ctx, *args)
                    return null
                }

                "isXTime" -> {
                    return TaroNative.controller?.normalEnv?.isXTime
                }

                "reportLog" -> {
                    // Logging needs a JSONObject first argument. Its "level" field defaults to
                    // "info" and its "message" field defaults to empty.
                    if (args.isNotEmpty() && args[0] is JSONObject) {
                        val configMap = TaroNativeUtils.getReportLogConfig()
                        val info = ctx.templateInfo()

                        // A switch for the template wins over one for the module, which wins over the global one
                        val templateIdKey = info?.templateId?.takeIf { it.isNotEmpty() }
                            ?.let { TemplateVersionHelper.extractTemplateInfo(it) }
                            ?.let {
                                // The template key is derived from a non-empty template id through
                                // TemplateVersionHelper. A null at any step leaves the template
                                // key null, so lookup moves on to the module key.
                                TemplateVersionHelper.getTemplateIdSubStrPreVersion(
                                    it,
                                    false
                                )
                            }
                        val moduleKey = info?.module?.takeIf { it.isNotEmpty() }

                        // Example: with the config {"enable":"1","shop":"0"}, module "shop" and a
                        // template key absent from the map, the module entry "0" is chosen.
                        // Nothing is logged, even though the global switch is on. A missing config
                        // map yields null, which also disables logging.
                        val configEnable =
                            if (templateIdKey != null && configMap?.containsKey(templateIdKey) == true) {
                                configMap[templateIdKey]
                            } else if (moduleKey != null && configMap?.containsKey(moduleKey) == true) {
                                configMap[moduleKey]
                            } else {
                                configMap?.get("enable")
                            }


                        // Only the exact string "1" enables the log; any other value, or null,
                        // returns without logging.
                        if (configEnable != "1") {
                            return null
                        }

                        val cParams = args[0] as JSONObject
                        // The tag joins the module and the template id. A null template info puts
                        // the literal text "null" in both places, because Kotlin string templates
                        // print null that way.
                        TaroNativeUtils.positiveLog(
                            "TN_${info?.module}_${info?.templateId}", TNTrackingLogBean.create(info)
                                .state("render").subState("display")
                                .level(cParams.optString("level", "info"))
                                .message(cParams.optString("message", ""))
                        )

                    }
                    return null
                }

                "showPopupWindow" -> {
                    // The popup window is shown on the main thread, and the page learns of events
                    // only through the optional callback at args[1].
                    TaroNativeUtils.mustOnMain { showPopupWindow(ctx, args, weak) }
                    return null
                }

                "dismissPopupWindow" -> {
                    TaroNativeUtils.mustOnMain { dismissPopupWindow(ctx) }
                    return null
                }

                "measureText" -> {
                    // The boolean passed to the measurer is true only for the Sync variant of the
                    // method name; the same pattern holds for the rich-text pair below.
                    return SizeMeasurer.measureText(ctx, args, false)
                }

                "measureTextSync" -> {
                    return SizeMeasurer.measureText(ctx, args, true)
                }

                "measureRichText" -> {
                    return RichTextUtil.handleRichTextRequest(ctx, args, false)
                }

                "measureRichTextSync" -> {
                    return RichTextUtil.handleRichTextRequest(ctx, args, true)
                }
            }
        }

        // Names not handled above, including a null method, are served by the context-free
        // overload.
        return this.execute(weak, method, *args)
    }

    /**
     * Serves calls that need only the activity reference. Unmatched names, a null method, and any
     * branch that does not return on its own all end at the final return null.
     */
    override fun execute(
        weak: WeakReference<Activity>,
        method: String?,
        vararg args: Any
    ): Any? {
        if (method != null) {
            when (method) {
                "getSkinTheme" -> {
                    return TaroNative.controller?.normalEnv?.skinTheme
                }

                "getSkinThemeAsync" -> {
                    // Needs a callback at args[0]. When the host has a skin theme, the callback
                    // receives {"skinTheme": ...} and null is returned. Otherwise an empty string
                    // is returned and the callback is never called.
                    if (!SizeMeasurer.hasArgs(args) || args.isEmpty()) return null
                    TaroNative.controller?.normalEnv?.skinTheme?.let { skinTheme ->
                        val jsonObject = JSONObject().apply {
                            put("skinTheme", skinTheme)
                        }
                        (args[0] as? IBridgeCallback)?.call(jsonObject)
                        return null
                    }
                    return ""
                }

                "getAppType" -> {
                    return TaroNative.controller?.appType
                }

                "getPkgType" -> {
                    return TaroNative.controller?.normalEnv?.pkgType
                }

                "md5" -> {
                    if (args.isEmpty()) return null
                    // The argument must be a String; any other type throws ClassCastException out
                    // of execute.
                    val content = args[0] as String
                    return TaroNative.controller?.normalEnv?.md5(content)
                }

                "getTnVersionName" -> {
                    return TaroNative.getSdkVersion()
                }

                "getAppVersionName" -> {
                    return TaroNative.controller?.normalEnv?.appVersionName
                }

                "getViewMode" -> {
                    return TaroNative.controller?.normalEnv?.appViewMode
                }

                "navigationBarHeight" -> {
                    if (args.isEmpty()) return null
                    val navigationBarHeight = TaroNative.controller?.normalEnv?.navigationBarHeight
                    // The branch returns whatever the callback's call returns. The height passed
                    // to it is null when no controller or environment is configured.
                    val callback = args[0] as IBridgeCallback
                    return callback.call(navigationBarHeight)
                }

                "isLargeScreen" -> {
                    val result = TaroNative.controller?.normalEnv?.isLargeScreen(weak)
                    return JSONObject().apply { put("isLargeScreen", result) }
                }

                "isLoggedIn" -> {
                    // Reports false when no app router is configured.
                    TaroNative.controller?.basicConfig?.appRouter?.let {
                        return it.isHasLogin
                    }
                    return false
                }

                "toast" -> {
                    // This branch has no return of its own, so it ends at the final return null
                    // whether or not the toast is scheduled.
                    if (args.isNotEmpty() && args[0] is JSONObject)
                        TaroNativeUtils.mustOnMain {
                            showCustomToast(weak, args)
                        }
                }

                "logout" -> {
                    // The logout runs later on the main thread; the page gets null immediately.
                    TaroNativeUtils.mustOnMain { logoutUser(weak) }
                    return null
                }

                "finishPage" -> {
                    TaroNativeUtils.mustOnMain {
                        finishActivity(weak)
                    }
                    return null
                }

                "getHostEnv" -> {
                    return TaroNative.controller?.normalEnv?.getHostEnv()
                }

                "addReminder" -> {
                    // The three reminder calls share one shape. args[0] must be the JSONObject
                    // request, and any other type throws. args[1] is an optional callback that
                    // receives the provider's result, which is null when no reminder provider is
                    // configured.
                    if (args.size >= 2) {
                        val request: JSONObject = args[0] as JSONObject
                        val reminderProvider: ITNReminderProvider? =
                            TaroNative.controller?.basicConfig?.tnReminderProvider
                        val result = reminderProvider?.addReminder(request)
                        val callback = args[1] as? IBridgeCallback
                        callback?.call(result)
                    }
                    return null
                }

                "removeReminder" -> {
                    if (args.size >= 2) {
                        val request: JSONObject = args[0] as JSONObject
                        val reminderProvider: ITNReminderProvider? =
                            TaroNative.controller?.basicConfig?.tnReminderProvider
                        val result = reminderProvider?.removeReminder(request)
                        val callback = args[1] as? IBridgeCallback
                        callback?.call(result)
                    }
                    return null
                }

                "checkReminder" -> {
                    if (args.size >= 2) {
                        val request: JSONObject = args[0] as JSONObject
                        val reminderProvider: ITNReminderProvider? =
                            TaroNative.controller?.basicConfig?.tnReminderProvider
                        val result = reminderProvider?.checkReminder(request)
                        val callback = args[1] as? IBridgeCallback
                        callback?.call(result)
                    }
                    return null
                }

                "router" -> {
                    // openJDRouter accepts either a URL or an object holding a url and params, and
                    // it later reports the router result to args[1].
                    if (args.isNotEmpty()) {
                        TaroNativeUtils.mustOnMain {
                            openJDRouter(weak, args)
                        }
                    }
                    return null
                }

                "reportException" -> {
                    try {
                        if (!SizeMeasurer.hasArgs(args)) return null
                        (args[0] as? JSONObject)?.let {
                            // Nothing is reported unless bizId is non-empty.
                            val bizId = it.optString("bizId")
                            if (bizId?.isNotEmpty() == true) {
                                val pageName = it.optString("pageName")
                                val eventName = it.optString("eventName")
                                val dataJo = it.optJSONObject("data")
                                // Every value in "data" is turned into its string form, so the
                                // extras map holds only strings. An absent data object leaves the
                                // event's extras unset.
                                val extensions = if (dataJo != null) {
                                    HashMap<String, String?>().apply {
                                        dataJo.keys().forEach { key ->
                                            put(key, dataJo.opt(key)?.toString())
                                        }
                                    }
                                } else null
                                val event = ReportEvent(50, bizId, eventName)
                                event.page = pageName
                                extensions?.let { event.extras = it }

                                // Any exception while building or sending the report is swallowed,
                                // and the page always gets null.
                                TaroNativeUtils.dragonReport(event)
                            }
                        }
                    } catch (e: Exception) {

                    }
                    return null
                }

                "getLoginUserAccount" -> {
                    // Always returns an object; the account is an empty string when the host gives
                    // none.
                    return JSONObject().apply {
                        put(
                            "loginUserAccount",
                            TaroNative.controller?.normalEnv?.loginUserAccount ?: ""
                        )
                    }
                }

                "getImageColorType" -> {
                    if (SizeMeasurer.hasArgs(args)) {
                        // Returns from this branch only when hasArgs passes; otherwise control
                        // falls through to the final return null.
                        val url = args[0]?.toString()
                        return TaroNative.controller?.normalEnv?.getImageColorType(url)
                    }
                }

                "getImageColorTypeAsync" -> {
                    // The result goes to the callback at args[1] as {"colorType": ...}, and the
                    // method itself returns null. When args[1] is not a callback, nothing is
                    // looked up.
                    if (SizeMeasurer.hasArgs(args) && args.size>=2) {
                        val url = TNJSONUtils.getString(args[0],null)
                        val callback = args[1]
                        if (callback is IBridgeCallback) {
                            val result = TaroNative.controller?.normalEnv?.getImageColorType(url)
                            val json = JSONObject()
                            try {
                                json.put("colorType", result)
                            }catch (e:Exception){
                                e.printStackTrace()
                            }

                            callback.call(json)
                        }
                    }
                    return null
                }

                "getColorType" -> {
                    if (SizeMeasurer.hasArgs(args)) {
                        val colorString = args[0]?.toString()
                        // Returns only when hasArgs passes; otherwise control falls through to the
                        // final return null.
                        return TaroNative.controller?.normalEnv?.getThemeTitleColorStyle(colorString)
                    }
                }

                "getTitleBgUrl" -> {
                    // The callback at args[1] receives {"titleBgUrl": ...}, with an empty string
                    // when the host returns no URL.
                    if (SizeMeasurer.hasArgs(args) && args.size >= 2) {
                        val name = args[0].toString()
                        val result =
                            TaroNative.controller?.normalEnv?.getTitleBgUrl(name)
                        val json = JSONObject()
                        json.put("titleBgUrl", result ?: "")

                        val callback = args[1]
                        if (callback is IBridgeCallback) {
                            callback.call(json)
                        }
                    }
                    return null
                }

                "measureImage" -> {
                    // The boolean is true only for the Sync variant, matching the text-measure
                    // calls above.
                    return SizeMeasurer.measureImage(args, false)
                }

                "measureImageSync" -> {
                    return SizeMeasurer.measureImage(args, true)
                }

                "_&#(_c%ra%s/1h0)_*_" -> {

                }

                "encrypt" -> {
                    // Needs at least three arguments, handed to the secret provider in the same
                    // order. The result is null when no provider is configured. With fewer
                    // arguments the branch ends at the final return null.
                    if (args.size > 2) {
                        var result: Any? = null
                        TaroNative.controller?.basicConfig?.secretProvider?.let { provider ->
                            val plainText = args[0]?.toString()
                            val psk = args[1]?.toString()
                            val encryptText = args[2]?.toString()
                            result = provider.encrypt(plainText, psk, encryptText)
                        }

                        return result
                    }
                }

                "decrypt" -> {
                    // Mirrors encrypt: three arguments are passed in order to the provider's
                    // decrypt, and the result is null without a provider.
                    if (args.size > 2) {
                        var result: Any? = null
                        TaroNative.controller?.basicConfig?.secretProvider?.let { provider ->
                            val encryptText = args[0]?.toString()
                            val psk = args[1]?.toString()
                            val plainText = args[2]?.toString()
                            result = provider.decrypt(encryptText, psk, plainText)
                        }

                        return result
                    }

                }

                "getFontSize" -> {
                    // Example: the arguments ("v2", "large", "14.7") give size 14 by parsing the
                    // string and truncating it. A Number 16.9 gives 16 through toInt. Fewer than
                    // three arguments request the font size with all three values null.
                    return if (args.size > 2) {
                        val version = if (args[0] != null) args[0].toString() else null
                        val gear = if (args[1] != null) args[1].toString() else null
                        val size: Int? = when (args[2]) {
                            null -> null
                            is Number -> (args[2] as Number).toInt()
                            is String -> (args[2] as String).toDoubleOrNull()?.toInt()
                            else -> null
                        }
                        TaroNative.controller?.uiConfig?.getFontSize(version, gear, size)
                    } else {
                        TaroNative.controller?.uiConfig?.getFontSize(null, null, null)
                    }
                }

                "dialog" -> {
                    if (SizeMeasurer.hasArgs(args)) {
                        // A first argument that is not a JSONObject shows no dialog and still
                        // returns null.
                        val dialogConfig = args[0] as? JSONObject?

                        dialogConfig?.let {
                            ITNAppRouter.DialogConfig().apply {

                                this.title = it.optString("title")
                                this.content = it.optString("content")
                                this.confirmText = it.optString("confirmText")
                                this.cancelText = it.optString("cancelText")
                                // Missing boolean fields read as false through optBoolean, so the
                                // dialog cannot be cancelled by back or an outside touch unless
                                // the page asks for it.
                                this.canCanceledOnBack = it.optBoolean("canCanceledOnBack")
                                this.isAutoDarkMode = it.optBoolean("isAutoDarkMode")
                                this.canCanceledOnTouchOutside =
                                    it.optBoolean("canCanceledOnTouchOutside")

                                // Callbacks are wired only when exactly four arguments arrive:
                                // confirm at args[1], cancel at args[2], dismiss at args[3], each
                                // called with an empty string. With any other count the dialog
                                // shows without callbacks.
                                if (args.size == 4) {
                                    if (args[1] is IBridgeCallback) {
                                        // The click is first reported to EventCollector, then
                                        // passed on to the page callback.
                                        this.onConfirmClick = View.OnClickListener { view ->
                                            EventCollector.onViewPreClickedStatic(view)
                                            (args[1] as IBridgeCallback).call("")
                                        }
                                    }
                                    if (args[2] is IBridgeCallback) {
                                        this.onCancelClick = View.OnClickListener { view ->
                                            EventCollector.onViewPreClickedStatic(view)
                                            (args[2] as IBridgeCallback).call("")

                                        }
                                    }
                                    if (args[3] is IBridgeCallback) {
                                        this.dismissCallback = DialogInterface.OnDismissListener {
                                            (args[3] as IBridgeCallback).call("")
                                        }
                                    }
                                }


                                // The config is built on the calling thread, and only the show
                                // itself is posted to the main thread.
                                TaroNativeUtils.mustOnMain {
                                    showDialog(weak, this)
                                }


                            }
                        }


                    }
                    return null
                }

                "urlEncode" -> {
                    if (args.size >= 2) {
                        // Both arguments must be Strings, or the cast throws. The result is null
                        // when no URL coder provider is configured.
                        val wrongEncodingString = args[0] as String
                        val encoding = args[1] as String
                        return TaroNative.controller?.basicConfig?.tnUrlCoderProvider?.urlEncode(
                            wrongEncodingString,
                            encoding
                        )
                    }
                }

                "urlDecode" -> {
                    if (args.size >= 2) {
                        val encodeString = args[0] as String
                        val encoding = args[1] as String
                        return TaroNative.controller?.basicConfig?.tnUrlCoderProvider?.urlDecode(
                            encodeString,
                            encoding
                        )
                    }

                }

                "openApp" -> {
                    if (args.isEmpty()) return null
                    TaroNativeUtils.mustOnMain {
                        openWithUrl(weak, args)
                    }

                    return null
                }

                "openUrl" -> {
                    if (args.isNotEmpty()) {
                        // A null first argument, or a URL without a scheme, does nothing and ends
                        // at the final return null.
                        val url = args[0]?.toString() ?: return null
                        val protocol = Uri.parse(url).scheme ?: return null
                        TaroNativeUtils.mustOnMain {
                            // Any scheme containing "http", such as http or https, opens as H5.
                            // Every other scheme goes through jumpWithUrl.
                            if (protocol.contains("http")) {
                                TaroNative.controller?.basicConfig?.appRouter?.jumpToH5(
                                    weak.get(), args[0].toString()
                                )
                            } else {
                                TaroNative.controller?.basicConfig?.appRouter?.jumpWithUrl(
                                    weak.get(), args[0].toString()
                                )
                            }
                        }
                    }
                }

                "openH5" -> {
                    if (args.isEmpty()) return null
                    TaroNativeUtils.mustOnMain {
                        openH5(weak, args)
                    }

                    return null
                }

                "openAppWithParams" -> {
                    // Only an object first argument is accepted, because openWithParams casts
                    // args[0] to JSONObject.
                    if (args.isEmpty() || args[0] !is JSONObject) return null
                    TaroNativeUtils.mustOnMain {
                        openWithParams(weak, args)
                    }
                    return null
                }

                "login" -> {
                    // The whole args array goes to startLogin. It reads params at args[0], the
                    // success and cancel callbacks at args[1] and args[2] through LoginCallback,
                    // and a login source at args[3].
                    TaroNativeUtils.mustOnMain { startLogin(weak, args) }
                    return null
                }

                "copy" -> {
                    // Only a non-empty String first argument is copied; anything else is silently
                    // ignored.
                    TaroNativeUtils.mustOnMain { copyToClipboard(weak, args) }
                    return null
                }
            }
        }
        return null
    }

    /**
     * Sends a local broadcast whose action is args[0]. The params object travels as a string extra
     * keyed by the template id at args[2], and the extra is left out when either is missing. Local
     * broadcasts reach only receivers registered through the same LocalBroadcastManager, such as
     * those added by registerEvent.
     */
    private fun postEvent(
        activityRef: WeakReference<Activity>?,
        tnContext: TNContext,
        vararg args: Any?
    ) {
        // A live activity is needed to obtain the broadcast manager, and all three arguments must
        // be present.
        if (activityRef?.get() == null) return
        if (args.isNullOrEmpty()) return
        if (args.size < 3) return
        val action = args[0]?.toString() ?: return
        val params = args[1] as? JSONObject
        val templateId = args[2] as? String
        LocalBroadcastManager.getInstance(activityRef.get() as Context).sendBroadcast(
            Intent(action).apply {
                if (templateId != null && params != null)
                    putExtra(templateId, params.toString())
            })
    }

    /**
     * Registers a TNBroadcastReceiver for the event name. The receiver holds the manager, the
     * params array, the callback and its id. It is added as a release listener on the context, so
     * it can be released along with the page or by unregisterEvent.
     */
    private fun registerEvent(
        activityRef: WeakReference<Activity>?,
        tnContext: TNContext,
        vararg args: Any?
    ): Any? {
        // Each refused registration returns an empty string instead of an event id.
        if (activityRef?.get() == null) return ""
        if (args.isNullOrEmpty()) return ""
        if (args.size < 3) return ""
        val eventName = args[0]?.toString() ?: return ""
        val bridgeCallback = args[1] as? IBridgeCallback ?: return ""
        val params: JSONArray? = args[2] as? JSONArray

        val localBroadcastManager = LocalBroadcastManager.getInstance(activityRef.get() as Context)

        val receiver = TNBroadcastReceiver()
        receiver.manager = localBroadcastManager
        receiver.params = params
        receiver.callback = bridgeCallback
        // The same id is stored on the receiver and returned to the page, so unregisterEvent can
        // look the receiver up again with getReleaseListener.
        val eventId = tnContext.registerEventId
        receiver.eventId = eventId
        tnContext.addReleaseListener(receiver)
        localBroadcastManager.registerReceiver(receiver, IntentFilter(eventName))

        return eventId
    }

    /**
     * Returns "1" when the id names a TNBroadcastReceiver, which is then released. Returns "0"
     * when there are no arguments or no such receiver. Returns "" when the activity is gone or the
     * id is null.
     */
    private fun unregisterEvent(
        activityRef: WeakReference<Activity>?,
        tnContext: TNContext,
        vararg args: Any?
    ): Any? {
        if (activityRef?.get() == null) return ""
        if (args.isNullOrEmpty()) return "0"
        val eventIdStr = args[0]?.toString() ?: return ""
        val releaseListener = tnContext.getReleaseListener(eventIdStr)
        if (releaseListener is TNBroadcastReceiver) {
            releaseListener.release()
            return "1"
        }
        return "0"
    }

    /**
     * Sends an exposure report only the first time an exposure id is seen on this page's data
     * wrapper. Codes: -1 for fewer than two arguments, -2 when the button is not a String, -3 when
     * params is not a JSONObject, -4 when there is no data wrapper, 1 when sent, 0 when already
     * sent.
     */
    private fun exposureOnce(tnContext: TNContext, vararg args: Any?): Int {
        if (args.isNullOrEmpty()) {
            return -1
        }

        val n = args.size
        if (n < 2) {
            return -1
        }

        val button = args[0] as? String ?: return -2
        val params = args[1] as? JSONObject ?: return -3
        var extId: String? = null;
        // An ext id is read only when exactly three arguments arrive and the third is a String.
        if (3 == n) {
            args[2]?.let {
                if (it is String) {
                    extId = it
                }
            }
        }

        // Example: ("buy", {...}) uses "buy" as the exposure id. ("buy", {...}, "item-7") uses
        // "item-7", so one button can be exposed once per item. An empty third argument falls back
        // to the button name.
        val exId = if (extId.isNullOrEmpty()) button else extId

        val dataWrapper = tnContext.dataWrapper ?: return -4

        // setUniqueExposeId decides whether this is a first exposure. The report always carries
        // the button name, not the ext id.
        val once = dataWrapper.setUniqueExposeId(exId)
        if (once) {
            TaroNative.controller?.mtaReporter?.exposure(button, params)
            return 1
        } else {
            return 0
        }
    }

    /**
     * Forwards an order-tracking object. Returns null for no arguments or on success, and -2 when
     * the first argument is not a JSONObject.
     */
    private fun trackOrder(vararg args: Any?): Int? {
        if (args.isNullOrEmpty()) {
            return null
        }

        val n = args.size
        if (n < 1) {
            return -1
        }
        val params = args[0] as? JSONObject ?: return -2

        TaroNative.controller?.mtaReporter?.trackOrder(params)
        return null
    }

    /**
     * Same contract as trackOrder, but the object goes to the reporter's trackSys.
     */
    private fun trackSystem(vararg args: Any?): Int? {
        if (args.isNullOrEmpty()) {
            return null
        }

        val n = args.size
        if (n < 1) {
            return -1
        }
        val params = args[0] as? JSONObject ?: return -2

        TaroNative.controller?.mtaReporter?.trackSys(params)
        return null
    }

    /**
     * Needs a ref string, a button name and a params object, in that order. The ref is resolved to
     * an object through the context, and an unknown ref sends nothing.
     */
    private fun trafficMap(tnContext: TNContext, vararg args: Any?) {
        if (args.isNullOrEmpty()) {
            return
        }

        val n = args.size
        if (n < 3) {
            return
        }

        val refStr = args[0] as? String ?: return
        val button = args[1] as? String ?: return
        val params = args[2] as? JSONObject ?: return


        tnContext.getRefObj(refStr)?.let {
            TaroNative.controller?.mtaReporter?.trafficMap(it, button, params)
        }
    }


    /**
     * The callers above post each helper that touches views, dialogs or navigation through
     * mustOnMain.
     */
    companion object {

        @JvmStatic
        fun execJump(activityRef: WeakReference<Activity>?, args: Array<out Any?>) {
            // Does nothing once the activity is collected. Otherwise it needs a JSONObject jump
            // description at args[0].
            if (activityRef?.get() == null) return
            if (args.isNotEmpty() && args[0] is JSONObject) {
                TaroNative.controller?.basicConfig?.appRouter?.execJump(
                    activityRef.get() as Context,
                    args[0] as JSONObject
                )
            }
        }

        @JvmStatic
        private fun openWithUrl(activityRef: WeakReference<Activity>?, args: Array<out Any?>) {
            TaroNative.controller?.basicConfig?.appRouter?.jumpWithUrl(
                activityRef?.get(), args[0].toString()
            )
        }

        @JvmStatic
        private fun openH5(activityRef: WeakReference<Activity>?, args: Array<out Any?>) {
            TaroNative.controller?.basicConfig?.appRouter?.jumpToH5(
                activityRef?.get(), args[0].toString()
            )
        }

        @JvmStatic
        fun openJDRouter(activityRef: WeakReference<Activity>?, args: Array<out Any?>) {
            var url: String
            // For an object argument, the URL is its "url" field and each non-empty value in
            // "params" is appended as key=value. For any other argument, its text is used as the
            // URL.
            if (args[0] is JSONObject) {
                url = (args[0] as JSONObject).optString("url")
                val params = (args[0] as JSONObject).optJSONObject("params")
                if (params != null && !TextUtils.isEmpty(url)) {
                    val sb = StringBuilder(url)
                    val keys = params.keys()

                    // Append every non-empty parameter to the query string
                    while (keys.hasNext()) {
                        val key = keys.next()
                        val value = params.optString(key)
                        if (TextUtils.isEmpty(value)) {
                            continue
                        }

                        val separator =
                            if (TextUtils.isEmpty(Uri.parse(sb.toString()).query)) "?" else "&"
                        sb.append(separator).append(key).append("=").append(value)
                    }
                    url = sb.toString()
                }
            } else
                url = args[0].toString()

            // The router's result is passed on through callbackWithResult to the callback at
            // args[1], when one is present.
            TaroNative.controller?.basicConfig?.appRouter?.openJDRouter(
                activityRef?.get(),
                url
            ) { result ->
                callbackWithResult(result, args)
            }
        }


        @JvmStatic
        fun copyToClipboard(activityRef: WeakReference<Activity>?, args: Array<out Any?>) {
            if (!SizeMeasurer.hasArgs(args)) {
                return
            }

            val copyString = args[0] as? String
            if (!TextUtils.isEmpty(copyString) && activityRef?.get() != null) {
                // Context.CLIPBOARD_SERVICE
                val clipData = activityRef.get()?.getSystemService(Context.CLIPBOARD_SERVICE)
                if (clipData != null && clipData is ClipboardManager) {
                    // The text is stored as a plain-text clip with a null label, replacing the
                    // current primary clip.
                    val clip: ClipData = ClipData.newPlainText(null, copyString)
                    clipData.setPrimaryClip(clip)
                }
            }
        }

        @JvmStatic
        fun startLogin(activityRef: WeakReference<Activity>?, arr: Array<out Any?>) {
            // The login source is read from args[3] only when at least four arguments arrive;
            // otherwise it is an empty string.
            val loginFrom = if (arr.isEmpty() || arr.size <= 3) "" else arr[3].toString()
            val params: JSONObject? = if (arr.isNotEmpty()) arr[0] as? JSONObject else null
            TaroNative.controller?.basicConfig?.appRouter?.startLoginActivity(
                activityRef?.get(),
                params,
                LoginCallback(arr),
                loginFrom
            )
        }

        @JvmStatic
        fun logoutUser(activityRef: WeakReference<Activity>?) {
            TaroNative.controller?.basicConfig?.appRouter?.logout(
                activityRef?.get()
            )
        }

        @JvmStatic
        fun dismissPopView(activityRef: TNContext) {
            // Dismisses only a showing pop view. The reference stays on the context, and
            // showPopView checks isShowing before showing a new one.
            activityRef.popView?.let { if (it.isShowing) activityRef.popView?.dismiss() }
        }

        @JvmStatic
        fun showPopView(
            tnContext: TNContext,
            args: Array<out Any?>,
            activityRef: WeakReference<Activity>?
        ) {
            // While a pop view is still showing, a new request is ignored.
            if (tnContext.popView?.isShowing == true) {
                return
            }
            val popViewConfig = ITNAppRouter.PopViewConfig().apply {
                // A return inside apply leaves showPopView itself, so a missing view group or root
                // view shows nothing.
                this.viewGroup = tnContext.viewGroup ?: return
                this.tnRootView = tnContext.rootView ?: return
            }

            (args[0] as? JSONObject)?.let {
                // outsideTouchable defaults to true when the page omits it.
                popViewConfig.outsideTouchable = it.optBoolean("outsideTouchable", true)
                if (args.size > 1 && args[1] is IBridgeCallback) {
                    popViewConfig.bridgeCallback = args[1] as IBridgeCallback?
                }
                if (activityRef?.get() != null) {
                    // The view is stored on the context so that dismissPopView and the next
                    // isShowing check can find it. A null from the router clears the field.
                    tnContext.popView = TaroNative.controller?.basicConfig?.appRouter?.showPopView(activityRef.get() as Context, popViewConfig)
                }
            }
        }

        @JvmStatic
        fun showDialog(
            activityRef: WeakReference<Activity>?,
            dialogConfig: ITNAppRouter.DialogConfig
        ) {
            if (activityRef?.get() == null) return
            // Exceptions thrown while the router builds or shows the dialog are swallowed, so the
            // page sees no error.
            try {
                TaroNative.controller?.basicConfig?.appRouter?.showDialog(
                    activityRef.get() as Context,
                    dialogConfig
                )
            } catch (e: Exception) {
            }

        }

        /** The dialog's confirm click: args[1] is the confirm callback. */
        @JvmStatic
        fun onFirstButtonClick(args: Array<out Any?>, view: View) {
            EventCollector.onViewPreClickedStatic(view)
            (args[1] as IBridgeCallback).call("")
        }

        /** The dialog's cancel click: args[2] is the cancel callback. */
        @JvmStatic
        fun onThirdButtonClick(args: Array<out Any?>, view: View) {
            EventCollector.onViewPreClickedStatic(view)
            (args[2] as IBridgeCallback).call("")
        }

        @JvmStatic
        fun callbackWithResult(obj: Any?, args: Array<out Any?>) {
            // Used as the router callback by openJDRouter. The result reaches the page only if
            // args[1] is a callback.
            if (args.size > 1 && args[1] is IBridgeCallback) {
                (args[1] as IBridgeCallback).call(obj)}
        }

        @JvmStatic
        fun openWithParams(activityRef: WeakReference<Activity>?, args: Array<out Any?>) {
            // The cast assumes args[0] is a JSONObject, which the openAppWithParams branch checks
            // before posting.
            TaroNative.controller?.basicConfig?.appRouter?.jumpWithParams(
                activityRef?.get(),
                args[0] as JSONObject
            )
        }

        @JvmStatic
        fun showPopupWindow(
            tnContext: TNContext,
            args: Array<out Any?>,
            activityRef: WeakReference<Activity>
        ) {
            // While a popup window is still showing, a new request is ignored.
            if (tnContext.popupWindow?.isShowing == true) {
                return
            }
            val popupWindowConfig = ITNAppRouter.PopViewConfig().apply {
                // As in showPopView, a missing root view or page container returns from the whole
                // function.
                this.tnRootView = tnContext.rootView ?: return
                this.pageContainer = tnContext.pageContainer ?: return
            }

            if (args[0] != null) {
                (args[0] as? JSONObject)?.let {
                    // The position defaults to (0, 0). baseSize is -1 when TNJSONUtils.getFloat
                    // falls back to its default.
                    popupWindowConfig.screenX = it.optDouble("screenX", 0.0)
                    popupWindowConfig.screenY = it.optDouble("screenY", 0.0)
                    popupWindowConfig.baseSize = TNJSONUtils.getFloat(it.opt("baseSize"), -1f)
                    popupWindowConfig.moduleName = it.optString("moduleName")
                    popupWindowConfig.templateId = it.optString("templateId")
                    popupWindowConfig.fileUrl = it.optString("fileUrl")
                    popupWindowConfig.fileMd5 = it.optString("fileMd5")
                    popupWindowConfig.templateData = it.optString("templateData")
                    popupWindowConfig.outsideTouchable = it.optBoolean("outsideTouchable", true)

                    if (args.size > 1 && args[1] is IBridgeCallback) {
                        popupWindowConfig.bridgeCallback = args[1] as IBridgeCallback?
                    }

                    // The router receives the weak reference itself rather than the activity. Its
                    // result, possibly null, replaces the stored popup window.
                    if (activityRef.get() != null) {
                        val popupWindow =
                            TaroNative.controller?.basicConfig?.appRouter?.showPopupWindow(
                                activityRef, popupWindowConfig
                            )
                        tnContext.popupWindow = popupWindow
                    }
                }

            }
        }

        @JvmStatic
        fun dismissPopupWindow(tnContext: TNContext) {
            // Dismisses only a showing popup window. The reference is kept, and showPopupWindow
            // checks it through isShowing.
            if (tnContext.popupWindow?.isShowing == true) {
                tnContext.popupWindow?.dismiss()
            }
        }

        @JvmStatic
        private fun showCustomToast(activityRef: WeakReference<Activity>?, args: Array<out Any?>) {
            // The "toast" branch checks that args[0] is a JSONObject before posting this call.
            TaroNative.controller?.basicConfig?.appRouter?.showCustomToast(
                activityRef?.get() as? Context,
                args[0] as JSONObject
            )
        }

        @JvmStatic
        private fun finishActivity(activityRef: WeakReference<Activity>) {
            // Does nothing when the activity has already been collected.
            val activity = activityRef.get()
            activity?.finish()
        }
    }

}

/**
 * Maps the login outcome to bridge callbacks in the same args array passed to "login": success at
 * args[1], cancel at args[2]. Each receives the extra string, and a missing slot or one holding
 * something other than a callback is skipped.
 */
class LoginCallback(private val args: Array<out Any?>) : ITNAppRouter.ICancelLogin {
    override fun onSuccess(extra: String?) {
        if (args.isNotEmpty() && args.size > 1) {
            val callback = args[1]
            if (callback is IBridgeCallback) {
                callback.call(extra)
            }
        }
    }

    override fun onCancel(extra: String?) {
        if (args.isNotEmpty() && args.size > 2) {
            val callback = args[2]
            if (callback is IBridgeCallback) {
                callback.call(extra)
            }
        }
    }

}
