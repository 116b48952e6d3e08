/*
 * Reads a bridge channel type for the page hosting a web view and returns it to the bridge as a
 * JSON object. The lookup starts at the fragment owning the view, then tries its direct parent
 * fragment, then the hosting Activity's intent extras. In each Bundle it tries a top-level string
 * first, then a JSON string stored under "params". If no fragment is found, the callback still
 * receives an empty object.
 */
package com.weltetia.common.babelrn.utils

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.core.graphics.k
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.jd.framework.json.JDJSONObject
import com.jd.xbridge.base.IBridgeCallback
import com.jd.xbridge.base.IBridgeWebView
import org.json.JSONException
import org.json.JSONObject

object BabelToolsSourceHelper {
    private const val TAG = "BabelToolsSourceHelper"

    private const val KEY_PARAMS = "params"

    const val BRIGE_CHANNEL_TYPE_KEY: String = "bridge_channel_type"

    /**
     * 来源信息
     */

//直加-桌面小部件
    const val BRIGE_CHANNEL_TYPE_WIDGET: String = "1"

    //直加-提醒入口
    const val BRIGE_CHANNEL_TYPE_REMINDER: String = "2"


    /**
     * 开关：JDReminder / closeBabelToolsSourceAdd / switchType
     */
    fun closeBabelToolsSourceAddReminder(): Boolean {
        return k.e("JDReminder", "closeBabelToolsSourceAdd", "switchType", "0", "1")
    }

    /**
     * Without a callback nothing can be returned, so the call does nothing. With one, onSuccess is
     * called, and the key is put only when a fragment was found.
     */
    fun getBridgeChannelType(
        iBridgeWebView: IBridgeWebView?,
        iBridgeCallback: IBridgeCallback?
    ) {
        if (iBridgeCallback == null) {
            return
        }
        val fragment = getFragment(iBridgeWebView?.view)
        val jsonObject = JDJSONObject()
        if (fragment != null) {
            jsonObject.put(BRIGE_CHANNEL_TYPE_KEY, getBridgeChannelTypeFromFragment(fragment))
        }
        iBridgeCallback.onSuccess(jsonObject)
    }


    /**
     * Search order is own arguments, then parent arguments (one level only), then Activity intent
     * extras. A null or empty value moves the search to the next step, so the last step can still
     * return an empty string.
     */
    private fun getBridgeChannelTypeFromFragment(fragment: Fragment): String? {
        var result = getBridgeChannelTypeFromBundle(fragment.arguments)
        if (result == null || result.isEmpty()) {
            val parentFragment = fragment.parentFragment
            if (parentFragment != null) {
                result = getBridgeChannelTypeFromBundle(parentFragment.arguments)
            } else {
                result = null
            }
        }
        if (result == null || result.isEmpty()) {
            val context = fragment.context
            if (context != null && context is Activity) {
                result = getBridgeChannelTypeFromBundle(context.intent?.extras)
            } else {
                result = null
            }
        }
        return result
    }

    fun getBridgeChannelTypeFromBundle(bundle: Bundle?): String? {
        if (bundle == null) {
            return null
        }
        var bridgeChannelType = bundle.getString(BRIGE_CHANNEL_TYPE_KEY)
        // 先直接从Bundle中取bridge_channel_type
        if (bridgeChannelType == null || bridgeChannelType.isEmpty()) {
            // 找不到从JsonObject中去取bridge_channel_type
            val jsonObjectStr = bundle.getString(KEY_PARAMS)
            // Malformed JSON, or JSON without the key, throws JSONException, which is swallowed so
            // the Bundle's null or empty value is returned. When there is no params string, null
            // is returned even if the Bundle held an empty string.
            if (jsonObjectStr != null && !jsonObjectStr.isEmpty()) {
                try {
                    val jsonOject = JSONObject(jsonObjectStr)
                    bridgeChannelType = jsonOject.getString(BRIGE_CHANNEL_TYPE_KEY)
                } catch (e: JSONException) {
                }
            } else {
                return null
            }
        }
        return bridgeChannelType
    }

    fun getFragment(rootView: View?): Fragment? {
        if (rootView == null) {
            return null
        }
        try {
            // Throws when the view has no fragment ancestor; the error is logged and mapped to
            // null.
            return FragmentManager.findFragment<Fragment>(rootView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
