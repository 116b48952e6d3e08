package com.jd.jdlite.lib.home.view.xview

import android.content.Context
import android.text.TextUtils
import com.weltetia.app.mall.bundle.babeltools.depend.BabelLog
import com.weltetia.common.XView2.event.IXViewCallBack
import com.weltetia.common.unification.router.JDRouter
import com.weltetia.common.unification.router.JDRouterUtil
import com.weltetia.common.utils.XViewH5Tools
import org.json.JSONException
import org.json.JSONObject

object XViewH5CallTools {

    fun showXViewH5(
        context: Context?,
        xviewUrl: String?,
        activityId: String?,
        isShowCloseButtonSwitch: String,
        appendUrlParamsArgs: JSONObject?,
        ixViewCallBack: IXViewCallBack
    ) {
        BabelLog.d("BabelFloatManager", "开始调用showXViewH5 xviewUrl=$xviewUrl, activityId=$activityId, isShowCloseButtonSwitch=$isShowCloseButtonSwitch")
        if (context != null && !TextUtils.isEmpty(xviewUrl)) {
            val xView2Params = JSONObject()
            xView2Params.put("url", xviewUrl)
            xView2Params.put("pageMultiTimes", 1)
            xView2Params.put("needCache", 1)
            xView2Params.put("needAutoClose", 0)
            // The switch is inverted: when XViewH5Tools.isConvertBool treats it as true, the
            // native close button is kept ("0"); any other value hides it ("1").
            xView2Params.put("hideNativeCloseBtn", if (XViewH5Tools.isConvertBool(isShowCloseButtonSwitch)) "0" else "1")
            xView2Params.put("targetType", "5")
            // org.json drops a key whose value is null, so a null activityId leaves targetName
            // out, and a null appendUrlParamsArgs leaves that key out too.
            xView2Params.put("targetName", activityId)
            xView2Params.put("appendUrlParamsArgs", appendUrlParamsArgs)
            routerXView(context, "showLayer", xView2Params, ixViewCallBack)
        } else {
            // Fixed error code 0 covers both a null context and an empty URL; nothing is routed.
            ixViewCallBack.onError(0)
        }
    }

    private fun routerXView(context: Context, actionName: String, xView2Params: JSONObject, ixViewCallBack: IXViewCallBack) {
        // When router jumps are off, the request is dropped silently and ixViewCallBack is never
        // called.
        if (JDRouterUtil.isRouterJump()) {
            JDRouter.to(context, "router://JDNXViewModule/$actionName")
                .extraObject("args", xView2Params.toString())
                .callBackListener(ixViewCallBack)
                .open()
        }
    }

    /**
     * Declared for Java callers because JSONObject.put is declared to throw JSONException;
     * showXViewH5 builds the same object without the declaration.
     */
    @Throws(JSONException::class)
    fun closeXViewH5(
        context: Context?,
        xviewUrl: String?,
        activityId: String?,
        isShowCloseButtonSwitch: String,
        appendUrlParamsArgs: JSONObject?,
        ixViewCallBack: IXViewCallBack) {
        BabelLog.d("BabelFloatManager", "开始调用closeXViewH5 xviewUrl=$xviewUrl, activityId=$activityId")
        // Unlike showXViewH5, invalid input here gives no error callback.
        if (context != null && !TextUtils.isEmpty(xviewUrl)) {
            val xView2Params = JSONObject()
            xView2Params.put("url", xviewUrl)
            xView2Params.put("pageMultiTimes", 1)
            xView2Params.put("needCache", 1)
            xView2Params.put("needAutoClose", 0)
            xView2Params.put("hideNativeCloseBtn", if (XViewH5Tools.isConvertBool(isShowCloseButtonSwitch)) "0" else "1")
            xView2Params.put("targetType", "5")
            xView2Params.put("targetName", activityId)
            xView2Params.put("appendUrlParamsArgs", appendUrlParamsArgs)
            routerXView(context, "removeLayer", xView2Params, ixViewCallBack)
        }
    }
}
