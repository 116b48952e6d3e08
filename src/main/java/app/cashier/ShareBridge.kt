/*
 * Copies share parameters from a JSON object into a ShareInfo and hands it to ShareUtil, either as
 * a multi-channel panel or as a single-channel share. The companion holds process-wide state.
 * initHostUrl reflectively reads a develop type from a host config class to choose
 * AppHelper.authUrl. registerBackKeyListener reflectively finds a listener setter on any object
 * and installs a dynamic proxy that forwards to a BackKeyTarget through BackKeyHandler.
 */
package app.cashier

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import app.xview.layer.BackKeyHandler
import androidx.core.util.BackKeyTarget
import com.jd.taronative.api.interfaces.ITNShareProvider
import com.weltetia.app.mall.bundle.seltanix.provider.CashierShareProvider
import com.weltetia.common.entity.ShareInfo
import com.weltetia.common.utils.ShareUtil
import org.json.JSONObject
import java.lang.reflect.Method
import java.lang.reflect.Proxy

class ShareBridge : CashierShareProvider, ITNShareProvider {
    override fun showDialog(activity: Activity?, params: JSONObject?) {
        // A null activity or null params silently does nothing.
        if (activity == null || params == null) return
        val channels = params.optJSONArray("channels")
        val channelStr = StringBuilder()
        // Channel entries are joined with commas, so ["wx","qq"] gives "wx,qq"; a missing or empty
        // array leaves an empty channel string.
        if (channels != null && channels.length() > 0) {
            for (i in 0 until channels.length()) {
                if (i > 0) channelStr.append(",")
                channelStr.append(channels.optString(i))
            }
        }
        // optString returns an empty string for absent keys, so missing fields become "" rather
        // than null.
        val title = params.optString("title")
        val content = params.optString("content")
        val url = params.optString("url")
        val iconUrl = params.optString("iconUrl")
        val shareSource = params.optString("shareSource")
        val shareInfo = ShareInfo().apply {
            channel = channelStr.toString()
            this.url = url
            this.title = title
            this.content = content
            this.iconUrl = iconUrl
            this.shareSource = shareSource
        }
        ShareUtil.panel(activity, shareInfo)
    }

    override fun singleShare(activity: Activity?, params: JSONObject?) {
        if (activity == null || params == null) return
        val channel = params.optString("channel")
        val title = params.optString("title")
        val content = params.optString("content")
        val url = params.optString("url")
        val iconUrl = params.optString("iconUrl")
        val shareSource = params.optString("shareSource")
        val shareInfo = ShareInfo().apply {
            this.channel = channel
            this.url = url
            this.title = title
            this.content = content
            this.iconUrl = iconUrl
            this.shareSource = shareSource
        }
        ShareUtil.open(activity, shareInfo)
    }

    companion object {
        /**
         * Volatile so that a -1 written after a failed lookup is seen by other threads; once it is
         * -1, initHostUrl skips the lookup and leaves authUrl unchanged.
         */
        @Volatile
        @JvmField
        var payDevelopType: Int = 0

        @JvmField
        var prefs: SharedPreferences? = null

        /**
         * Reads the pay develop type from host config and sets the appropriate auth URL.
         */
        @JvmStatic
        fun initHostUrl(context: Context) {
            try {
                if (payDevelopType != -1) {
                    val clazz = context.classLoader.loadClass("com.weltetia.jdsdk.config.HostConfig")
                    if (clazz != null) {
                        val result = clazz.getMethod("getJDPayDevelopType").invoke(null)
                        result?.let {
                            // A non-Int result throws ClassCastException, which the catch turns
                            // into -1; a null result keeps the previous value.
                            payDevelopType = result as Int
                        }
                        // Only a value of 2 selects the test auth URL; any other value uses the
                        // production one.
                        if (payDevelopType == 2) {
                            if (!TextUtils.isEmpty("https://idauth-test.example")) {
                                AppHelper.authUrl = "https://idauth-test.example"
                            }
                        } else if (!TextUtils.isEmpty("https://idauth.example")) {
                            AppHelper.authUrl = "https://idauth.example"
                        }
                    }
                }
            } catch (e: Throwable) {
                // Any failure, such as the class or method being absent, pins the type to -1 and
                // falls back to the production URL.
                payDevelopType = -1
                if (!TextUtils.isEmpty("https://idauth.example")) {
                    AppHelper.authUrl = "https://idauth.example"
                }
            }
        }

        /**
         * Registers a [callback] on an object that has a
         * "setBackKeyTriggerListener" method.
         */
        @JvmStatic
        fun registerBackKeyListener(o: Any, callback: BackKeyTarget): Boolean {
            try {
                var clazz: Class<*>? = o.javaClass
                var listenerSetter: Method? = null
                // Searches from the runtime class up through its superclasses, stopping before
                // Object, so a setter declared on a parent is still found; the most-derived match
                // wins.
                while (clazz != null && clazz != Any::class.java) {
                    val methods = clazz.declaredMethods
                    val length = methods.size
                    var i = 0
                    while (i < length) {
                        val method = methods[i]
                        if (TextUtils.equals(method.name, "setBackKeyTriggerListener")) {
                            listenerSetter = method
                            break
                        }
                        i++
                    }

                    if (listenerSetter != null) {
                        break
                    }
                    clazz = clazz.superclass
                }

                if (listenerSetter == null) {
                    return false
                }

                // The setter's first parameter type is taken as the listener interface; a setter
                // with no parameters makes registration fail.
                val listenerInterface =
                    listenerSetter.parameterTypes.firstOrNull() ?: return false

                // Proxy needs an interface type; if the parameter is a class, newProxyInstance
                // throws and the catch returns false.
                val listener = Proxy.newProxyInstance(
                    listenerInterface.classLoader,
                    arrayOf(listenerInterface),
                    BackKeyHandler(callback)
                )
                listenerSetter.invoke(o, listener)
                return true

            } catch (t: Throwable) {
                t.message
            }
            return false
        }

    }
}
