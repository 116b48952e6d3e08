/*
 * Serves navigation-bar, pull-to-refresh, dialing, contact-picking and app-link requests that web
 * pages send through the bridge. execute maps each action name to a private handler. Most handlers
 * parse the JSON params, find the hosting page through IGetXWinPage and apply the change inside a
 * GlobalScope coroutine, so the call returns before the page changes. Replies go back through
 * BridgeUtils.callbackToWeb, with params used as the callback id. Pull-to-refresh auto-hiding
 * keeps one Handler and Runnable pair in fields, shared by autoHidePullState and destroy.
 */
package com.jd.libs.xwin.interfaces.plugin

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Handler
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.View
import com.jd.framework.json.JDJSONObject
import com.jd.hybrid.bridge.util.BridgeUtils
import com.jd.lib.un.utils.UnAndroidUtils
import com.jd.libs.xwin.Log
import com.jd.libs.xwin.base.entity.NavigatorEntity
import com.jd.libs.xwin.base.utils.ConfigAdapter
import com.jd.libs.xwin.interfaces.IGetXWinPage
import com.jd.libs.xwin.interfaces.IXWinPage
import com.jd.libs.xwin.interfaces.page.IXNavigation
import com.jd.libs.xwin.utils.DpiUtil
import com.jd.xbridge.annotation.Actions
import com.jd.xbridge.base.Destroyable
import com.jd.xbridge.base.IBridgeCallback
import com.jd.xbridge.base.IBridgeWebView
import com.jd.xbridge.base.IExecBridgePlugin
import com.weltetia.tracker.EventCollector
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * These names match the companion constants. execute handles all of them except canLaunchAppUri,
 * which only executeSync answers.
 */
@Actions(
    "openUrlInBrowser", "goBack", "getContacts", "setTitle", "setImgTitle", "showCloseBtn", "configNavigationBar",
    "configBtn", "setNaviBackground", "configBtnSince610", "enableTransparent", "getNaviHeight",
    "getActualNaviStatusHeight", "refreshViewCanPull", "notifyPullToRefreshComplete", "close", "phoneDial",
    "configThemeNavigator", "canLaunchAppUri"
)
class JDNavigationPlugin : IExecBridgePlugin, Destroyable {
    /**
     * Handler of the page from the latest autoHidePullState call; destroy uses it to cancel the
     * pending hide.
     */
    private var mHandler: Handler? = null
    /**
     * Single hide task, created on first use and reposted on later refreshes. It keeps the page
     * from the call that created it.
     */
    private var mRunnable: Runnable? = null

    companion object {
        /**
         * Callback name from the latest getContacts call, kept in the companion so it outlives the
         * call. Every getContacts call replaces it, and null params set it to null.
         */
        var CALLBACK_NAME: String? = null

        // open url in browser
        const val OPEN_URL_IN_BROWSER = "openUrlInBrowser"
        // goBack system
        const val GO_BACK = "goBack"
        // get contacts
        const val GET_CONTACTS = "getContacts"
        //set title
        const val SET_TITLE = "setTitle"
        //set image title
        const val SET_IMG_TITLE = "setImgTitle"
        // show close button
        const val SHOW_CLOSE_BTN = "showCloseBtn"
        //config navigation bar
        const val CONFIG_NAVIGATION_BAR = "configNavigationBar"
        // config button
        const val CONFIG_BTN = "configBtn"
        //set background
        const val SET_NAVI_BACKGROUND = "setNaviBackground"
        // config button since 610
        const val CONFIG_BTN_SINCE610 = "configBtnSince610"
        //set transparent
        const val ENABLE_TRANSPARENT = "enableTransparent"
        // get navigation height
        const val GET_NAVI_HEIGHT = "getNaviHeight"
        // get actual navi status height
        const val GET_ACTUAL_NAVI_STATUS_HEIGHT = "getActualNaviStatusHeight"
        // refresh view can pull
        const val REFRESH_VIEW_CAN_PULL = "refreshViewCanPull"
        // notify pull to refresh complete
        const val NOTIFY_PULL_TO_REFRESH_COMPLETE = "notifyPullToRefreshComplete"
        // close
        const val CLOSE = "close"
        // phone dial
        const val PHONE_DIAL = "phoneDial"
        const val CAN_LAUNCH_APP_URI = "canLaunchAppUri"
        //configThemeNavigator
        const val CONFIG_THEME_NAVIGATOR = "configThemeNavigator"

        /**
         * A tap on the top logo: the page's function clickCallbackName is called.
         */
        @JvmStatic
        fun onTopLogoClicked(target: IXWinPage, clickCallbackName: String, view: View) {
            // The click is reported to the event collector before the page function is called.
            EventCollector.onViewPreClickedStatic(view)
            // The script checks that the function exists before calling it. For example, the name
            // onLogo gives javascript:window.onLogo && window.onLogo();, so a missing function
            // does nothing.
            target.bridgeWebView.loadUrl("javascript:window." + clickCallbackName + " && window." + clickCallbackName + "();")
        }

        /** The delayed end of the pull-to-refresh state (autoHidePullState). */
        @JvmStatic
        fun hidePullState(target: IXWinPage?) {
            // A null page or a page without a pull-to-refresh view makes this a no-op.
            target?.pull2Refresh?.onRefreshComplete()
        }
    }

    /**
     * Returns true for every listed action once its handler has started, whatever the handler
     * later does, and false for any other name. Most handlers finish inside a coroutine, so true
     * does not mean the page has changed yet.
     */
    override fun execute(webView: IBridgeWebView?, method: String?, params: String?, callback: IBridgeCallback?): Boolean {
        if (Log.D) {
            Log.d("Bridge", "execute plugin:JDNavigationPlugin, method"+ method + "params:"+ params)
        }
        when (method) {
            OPEN_URL_IN_BROWSER -> openUrlInBrowser(webView, params)
            GO_BACK -> goBack(webView)
            GET_CONTACTS -> getContacts(webView, params)
            SET_TITLE -> setTitle(webView, params)
            SET_IMG_TITLE -> setImgTitle(webView, params)
            SHOW_CLOSE_BTN -> showCloseBtn(webView, params)
            CONFIG_NAVIGATION_BAR -> configNavigationBar(webView, params)
            CONFIG_BTN -> configBtn(webView, params)
            SET_NAVI_BACKGROUND -> setNaviBackground(webView, params)
            CONFIG_BTN_SINCE610 -> configBtnSince610(webView, params)
            ENABLE_TRANSPARENT -> enableTransparent(webView, params)
            GET_NAVI_HEIGHT -> getNaviHeight(webView, params)
            GET_ACTUAL_NAVI_STATUS_HEIGHT -> getActualNaviStatusHeight(webView, params)
            REFRESH_VIEW_CAN_PULL -> refreshViewCanPull(webView, params)
            NOTIFY_PULL_TO_REFRESH_COMPLETE -> notifyPullToRefreshComplete(webView, params)
            CLOSE -> closeActivity(webView)
            PHONE_DIAL -> phoneDial(webView, params, callback)
            CONFIG_THEME_NAVIGATOR -> configThemeNavigator(webView, params)
            else -> {
                return false
            }
        }
        return true
    }

    /**
     * Only canLaunchAppUri is answered here; any other method yields an empty string. The lint
     * suppression covers the package query in canLaunchAppUri.
     */
    @SuppressLint("QueryPermissionsNeeded")
    override fun executeSync(webView: IBridgeWebView?, method: String?, params: String?): String {
        Log.d("XWebView","JDNavigationPlugin.executeSync method:"+ method + ", params:"+ params)
        when (method) {
            CAN_LAUNCH_APP_URI -> {
                return canLaunchAppUri(webView, params)
            }
            else -> return ""
        }
    }

    /**
     * Removes the pending auto-hide task, if there is one. The handler and task fields stay set.
     */
    override fun destroy() {
        val runnable = mRunnable
        if (runnable != null) {
            mHandler?.removeCallbacks(runnable)
        }
    }

    /**
     * Returns "1" when at least one activity matches an intent whose data URI is params, and "0"
     * otherwise. "0" also covers null params, a missing view, context or package manager, and any
     * exception. MATCH_DEFAULT_ONLY limits the query to activities that accept the default
     * category.
     */
    private fun canLaunchAppUri(webView: IBridgeWebView?, params: String?): String {
        Log.d("XWebView", "JDNavigationPlugin.canLaunchAppUri params:" + params)
        if (params != null) {
            try {
                val appUri = Uri.parse(params)
                val intent = Intent()
                intent.data = appUri
                var resolveInfoList: List<ResolveInfo>? = null
                if (webView != null) {
                    val view = webView.view
                    if (view != null) {
                        val context = view.context
                        if (context != null) {
                            val packageManager = context.packageManager
                            if (packageManager != null) {
                                resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                            }
                        }
                    }
                }
                if (!resolveInfoList.isNullOrEmpty()) {
                    return "1"
                }
            } catch (e: Exception) {//打出log
                e.printStackTrace()
            }
        }
        return "0"
    }

    /**
     * openUrlInBrowser.
     * 打开browser
     */
    private fun openUrlInBrowser(webView: IBridgeWebView?, params: String?) {
        Log.d("XWebView", "JDNavigationPlugin.openUrlInBrowser params:" + params)
        // Parsing and opening run in a coroutine. Invalid JSON is caught and an empty url is
        // skipped, and the page gets no reply in any case.
        GlobalScope.launch {
            try {
                val jsonObject = JSONObject(params)
                val url = jsonObject.optString("url")
                if (!TextUtils.isEmpty(url)) {
                    BridgeUtils.menuOpenUrlInBrowser(webView, url)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * goBack.
     */
    private fun goBack(webView: IBridgeWebView?) {
        Log.d("XWebView", "JDNavigationPlugin.goBack")
        GlobalScope.launch {
            try {
                // A null webView makes this a no-op.
                webView?.gotoBack()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取联系人
     * 拉起联系人选择页面
     */
    private fun getContacts(webView: IBridgeWebView?, params: String?) {
        Log.d("XWebView", "JDNavigationPlugin.getContacts params:" + params)
        val jsonObject = if (params != null) JSONObject(params) else null
        // optString gives an empty string when callBackName is missing, so the picker opens only
        // when a non-empty name was sent.
        CALLBACK_NAME = jsonObject?.optString("callBackName")
        if (!CALLBACK_NAME.isNullOrEmpty()) {
            val intent = Intent()
            intent.action = Intent.ACTION_PICK
            intent.data = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
            // The phone picker is started with request code 1009 on the activity found from the
            // web view. When no activity is found, nothing is started.
            BridgeUtils.getActivity(webView?.view)?.startActivityForResult(
                intent,
                1009
            )
        }
    }

    /**
     * setTitle
     */
    private fun setTitle(webView: IBridgeWebView?, params: String?) {
        Log.d("XWebView", "JDNavigationPlugin.setTitle params:" + params)
        // A page exists only when the web view implements IGetXWinPage. Any other web view gives
        // null, and the title call is skipped.
        val page = if (webView is IGetXWinPage) (webView as IGetXWinPage).getIXWinPage() else null
        if (!params.isNullOrEmpty()) {
            GlobalScope.launch {
                // The raw params string, not a JSON field, becomes the title.
                page?.setTitle(params)
            }
        }
    }

    /**
     * setImgTitle
     */
    private fun setImgTitle(webView: IBridgeWebView?, params: String?) {
        Log.d("XWebView", "JDNavigationPlugin.setImgTitle params:" + params)
        val page = if (webView is IGetXWinPage) (webView as IGetXWinPage).getIXWinPage() else null
        if (!TextUtils.isEmpty(params)) {
            GlobalScope.launch {
                // As in setTitle, the raw params string is passed as the image title.
                page?.setImageTitle(params)
            }
        }
    }

    /**
     * showCloseBtn
     */
    private fun showCloseBtn(webView: IBridgeWebView?, params: String?) {
        Log.d("XWebView", "JDNavigationPlugin.showCloseBtn params:" + params)
        val page = if (webView is IGetXWinPage) (webView as IGetXWinPage).getIXWinPage() else null
        GlobalScope.launch {
            // Runs even when params is empty, because params is not read.
            page?.setShowCloseBtn()
        }
    }

    /**
     * configNavigationBar
     */
    private fun configNavigationBar(webView: IBridgeWebView?, params: String?) {
        Log.d("XWebView", "JDNavigationPlugin.configNavigationBar params:" + params)
        if (!params.isNullOrEmpty()) {
            GlobalScope.launch {
                val page = if (webView is IGetXWinPage) (webView as IGetXWinPage).getIXWinPage() else null
                // Invalid JSON ends the coroutine with no page change.
                val navigatorJsonObject = try {
                    JSONObject(params)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return@launch
                }
                // An empty object changes nothing. Otherwise every field is applied, and missing
                // keys arrive as empty strings, or as 0 for textColor.
                if (navigatorJsonObject != null && navigatorJsonObject.length() > 0) {
                    // title
                    page?.setTitle(navigatorJsonObject.optString("title"))
                    // color
                    page?.refreshToolBackgroundColor(navigatorJsonObject.optString("statubarColor"))
                    // text color
                    page?.naviBar?.setTextColorAndIconFont(navigatorJsonObject.optInt("textColor"))
                    // img background url
                    page?.naviBar?.naviBg?.refreshBackgroundUrl(navigatorJsonObject.optString("headButtonImg"))
                    // 左按钮回调
                    val backCallBackId = navigatorJsonObject.optString("backCallBackId")
                    // 右按钮回调
                    val rightMenuCallBackId = navigatorJsonObject.optString("rightMenuCallBackId")
                    // Only the back id is stored here. The right menu id is passed with both the
                    // icon call and the title call below.
                    page?.setLeftCallBack(backCallBackId)
                    val rightJdm = navigatorJsonObject.optJSONObject("rightJdm")
                    // icon and iconColor come from rightJdm.data, while the button title comes
                    // from rightJdm.name. When rightJdm is absent all three are null, and when
                    // only data is absent icon and iconColor are null.
                    var jsonObject: JSONObject? = null
                    if (rightJdm != null) {
                        jsonObject = rightJdm.optJSONObject("data")
                    }
                    // 转图标
                    var data = jsonObject?.optString("icon")
                    page?.setNaviRightBtnIcon(data, rightMenuCallBackId)
                    // 转大标题
                    data = rightJdm?.optString("name")
                    page?.setNaviRightBtnTitle(data, rightMenuCallBackId)
                    // 转字体颜色
                    data = jsonObject?.optString("iconColor")
                    page?.naviBar?.naviBtn?.setColor(data)
                }
            }
        }
    }

    /**
     * configBtn
     */
    private fun configBtn(webView: IBridgeWebView?, params: String?) {
        Log.d("XWebView", "JDNavigationPlugin.configBtn params:" + params)
        // Unlike configBtnSince610, this runs even for null or empty params. Parsing then fails
        // and the coroutine ends.
        GlobalScope.launch {
            val page = if (webView is IGetXWinPage) (webView as IGetXWinPage).getIXWinPage() else null
            val jsonObject = try {
                JSONObject(params)
            } catch (e: Exception) {
                e.printStackTrace()
                return@launch
            }
            //滚动
            page?.naviBar?.naviBtn
                ?.buttonNaviEntity
                ?.setRelativeToScrolling(false)

            //中
            var backCallBackId = jsonObject.optString("backCallBackId")
            // monitorCallback is used as the back callback only when backCallBackId is missing or
            // empty.
            if (TextUtils.isEmpty(backCallBackId)) {
                backCallBackId = jsonObject.optString("monitorCallback")
            }
            val titleText = jsonObject.optString("titleText")
            page?.setLeftCallBack(backCallBackId)
            // The title is set with a null second argument. A missing titleText sets an empty
            // string.
            page?.setTitle1(titleText, null)
            //可能存在title 和button同颜色
            page?.setTextColor(jsonObject.optString("titleButtonColor"))
        }
    }

    /**
     * configBtnSince610
     */
    private fun configBtnSince610(webView: IBridgeWebView?, params: String?) {
        Log.d("XWebView", "JDNavigationPlugin.configBtnSince610 params:" + params)
        if (!params.isNullOrEmpty()) {
            GlobalScope.launch {
                val page = if (webView is IGetXWinPage) (webView as IGetXWinPage).getIXWinPage() else null
                val jsonObject = try {
                    JSONObject(params)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return@launch
                }
                //滚动
                page?.naviBar?.naviBtn
                    ?.buttonNaviEntity
                    ?.setRelativeToScrolling(false)

                //左
                var key1 = "left"
                // Items are applied in order: the left array, then the back callback and title,
                // then the right array, then the shared color. A missing array is skipped.
                page?.naviBar?.let { handleJsonArray(it, jsonObject, key1) }
                //中
                var backCallBackId = jsonObject.optString("backCallBackId")
                if (TextUtils.isEmpty(backCallBackId)) {
                    backCallBackId = jsonObject.optString("monitorCallback")
                }
                val titleText = jsonObject.optString("titleText")
                page?.setLeftCallBack(backCallBackId)
                page?.setTitle1(titleText, null)
                // 右
                key1 = "right"
                page?.naviBar?.let { handleJsonArray(it, jsonObject, key1) }
                //可能存在title 和button同颜色
                key1 = "titleButtonColor"
                page?.setTextColor(jsonObject.optString(key1))
            }
        }
    }

    /**
     * 把数组中的每一项交给导航栏处理
     */
    private fun handleJsonArray(navigatorHolder: IXNavigation, jsonObject: JSONObject, key: String) {
        // Each element is passed as text through optString, so an object element arrives as its
        // JSON string. For example, [{"type":"share"}] gives one call with {"type":"share"}. An
        // exception skips the remaining items and is only printed.
        try {
            val array: JSONArray? = jsonObject.optJSONArray(key)
            if (array != null && array.length() > 0) {
                val length = array.length()
                for (i in 0 until length) {
                    val item = array.optString(i)
                    if (item != null) {
                        navigatorHolder.controlNavigationItems(item)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 把单项配置交给导航栏处理
     */
    private fun handleJsonObject(navigatorHolder: IXNavigation, jsonObject: JSONObject, key: String) {
        // Only a non-empty value under key is forwarded; a missing key gives an empty string and
        // is skipped.
        val item = jsonObject.optString(key)
        if (!item.isNullOrEmpty()) {
            navigatorHolder.controlNavigationSingleItem(item)
        }
    }

    /**
     * 设置topLogo内容
     */
    private fun setTopLogo(target: IXWinPage, topLogoJdm: JDJSONObject?) {
        // The button is fetched from naviBar by index 5. A null config clears it. Otherwise the
        // whole config text is stored, and a click listener is set, or cleared when
        // clickCallBackName is empty.
        val btn = target.naviBar?.getNaviBtn(5)
        if (topLogoJdm == null) {
            btn?.setInfo(null)
        } else {
            val clickCallbackName: String = topLogoJdm.optString("clickCallBackName")
            val listener: View.OnClickListener? =
                if (TextUtils.isEmpty(
                        clickCallbackName
                    )
                ) {
                    null
                } else {
                    // 触发了topLogo 进行回调
                    View.OnClickListener { view ->
                        EventCollector.onViewPreClickedStatic(view)
                        // Same guarded script as onTopLogoClicked.
                        target.bridgeWebView.loadUrl("javascript:window." + clickCallbackName + " && window." + clickCallbackName + "();")
                    }
                }
            btn?.setInfo(topLogoJdm.toString())
            btn?.view?.setOnClickListener(listener)
        }
    }

    /**
     * Returns naviHeight unchanged unless two things hold: the config toggle, true by default, is
     * on, and the device matches one brand and model with a DpiUtil width of 720 or 382. In that
     * case the height is multiplied by 1.85 and truncated, so 44 becomes 81.
     */
    private fun getSpecialDeviceHeight(naviHeight: Int, context: Context?): Int {
        var height = naviHeight
        if (ConfigAdapter.getBoolean("specialDevicesHeightCompactToggle", true)) {
            val brand = UnAndroidUtils.getBrand()
            val model = UnAndroidUtils.getModel()
            val isSp = DpiUtil.getWidth(context) == 720 || DpiUtil.getWidth(context) == 382
            if (brand == "OPPO" && model == "PHT110" && isSp) {
                val tag = (height * 1.85).toInt()
                height = tag
            }
        }
        return height
    }

    /**
     * getNaviHeight
     */
    private fun getNaviHeight(webView: IBridgeWebView?, params: String?) {
        Log.d("XWebView", "JDNavigationPlugin.getNaviHeight params:" + params)
        GlobalScope.launch {
            val jsonObject = JSONObject()
            var context: Context? = null
            val view: View? = webView?.view
            if (view != null)
                context = view.context
            // The title height in pixels is converted to dp and truncated to Int before the device
            // adjustment. A null view leaves context null for DpiUtil.
            val height = getSpecialDeviceHeight(DpiUtil.px2dp(context,DpiUtil.getTitleHeight(context).toFloat()).toInt(), context)
            jsonObject.put("navigationHeight", height)
            // The whole params string is the callback id. The reply carries {"navigationHeight":
            // h} with code "0".
            val callbackId = params
            BridgeUtils.callbackToWeb(
                webView,
                callbackId,
                jsonObject,
                "0",
                "",
                "success",
                false
            )
        }
    }

    /**
     * getActualNaviStatusHeight
     */
    private fun getActualNaviStatusHeight(webView: IBridgeWebView?, params: String?) {
        Log.d("XWebView", "JDNavigationPlugin.getActualNaviStatusHeight params:" + params)
        if (!params.isNullOrEmpty()) {
            GlobalScope.launch {
                val page = if (webView is IGetXWinPage) (webView as IGetXWinPage).getIXWinPage() else null
                // 取导航条实际高度
                val actualNaviStatusHeight =
                    (DpiUtil.getTitleHeightJd(page?.context) + DpiUtil.getStatusBarHeight(page?.context)).toFloat()
                // 取逻辑像素为单位 然后跟随业务方转px
                val result = DpiUtil.px2dpStr(page?.context,actualNaviStatusHeight)
                // Title and status bar heights are added in pixels, then converted with px2dpStr.
                // navigationHeight holds that result rather than the Int that getNaviHeight sends.
                val resultObject = JSONObject()
                resultObject.put("navigationHeight", result)
                val callbackId = params
                BridgeUtils.callbackToWeb(
                    webView,
                    callbackId,
                    JSONObject(resultObject.toString()),
                    "0",
                    "",
                    "success",
                    false
                )
            }
        }
    }

    /**
     * enableTransparent
     */
    private fun enableTransparent(webView: IBridgeWebView?, params: String?) {
        Log.d("XWebView", "JDNavigationPlugin.enableTransparent params:" + params)
        GlobalScope.launch {
            val page = if (webView is IGetXWinPage) (webView as IGetXWinPage).getIXWinPage() else null
            // The page is made transparent first. The reply has no data and uses params as the
            // callback id, and it is sent even when no page was found.
            page?.setTransparent(true)
            val callbackId = params
            BridgeUtils.callbackToWeb(
                webView,
                callbackId,
                null,
                "0",
                "",
                "success",
                false
            )
        }
    }

    /**
     * setNaviBackground
     */
    private fun setNaviBackground(webView: IBridgeWebView?, params: String?) {
        Log.d("XWebView", "JDNavigationPlugin.setNaviBackground params:" + params)
        // A web view that is not page-backed returns at once, before any coroutine starts.
        if (webView !is IGetXWinPage) {
            return
        }
        GlobalScope.launch {
            val page = (webView as IGetXWinPage).getIXWinPage() ?: return@launch
            val navigatorEntity = NavigatorEntity()
            // A parse failure is only logged. The entity is still applied, with whatever fields
            // were set before the failure.
            try {
                val jsonObject = JSONObject(params)
                //透明色
                navigatorEntity.isTranslucent = jsonObject.optBoolean("isNActivityTransparent")
                //文字颜色
                navigatorEntity.setTextColor(jsonObject.optString("navigationTextColor"))
                //背景色
                navigatorEntity.backgroundColor = jsonObject.optString("backgroundColor")
                //图片背景
                navigatorEntity.pic = jsonObject.optString("backgroundImageUrl")
                navigatorEntity.blur = jsonObject.optBoolean("blurBackground")
                //标识前面参数都优先级高于该对象
                navigatorEntity.isParamsNavigationBar =
                    jsonObject.optBoolean("isParamsNavigationBar")
                val titleSetStyleCallBackName =
                    jsonObject.optString("titleSetStyleCallBackName")
                navigatorEntity.titleSetStyleCallBackName = titleSetStyleCallBackName
                navigatorEntity.setTranslucent(jsonObject.optBoolean("enableTranslucent"))
                navigatorEntity.iconColor = jsonObject.optString("iconColor")
                // border defaults to true when the key is missing.
                navigatorEntity.border = jsonObject.optBoolean("border", true)
            } catch (e: Exception) {
                Log.d("Bridge", e.message.toString())
            }
            // The entity reaches the page before border and transparency are set, and both of
            // those follow isTranslucent: a translucent bar gets no border.
            page.setNavigatorEntity(navigatorEntity)
            //透明状态下,不需要显示阴影（导航栏border）
            page.setBorder(!navigatorEntity.isTranslucent)
            page.setTransparent(navigatorEntity.isTranslucent)
        }
    }

    /**
     * 不支持透明时，按自定义背景设置导航栏
     */
    private fun setNaviWithoutSupportTran(
        target: IXWinPage,
        entity: NavigatorEntity?
    ) {
        // The bar counts as customized when a picture or a background color is given. An empty
        // color is replaced with #FFFFFF but does not count. For example, a picture with an empty
        // color gives a white background plus both customized flags.
        var navCustomized = false
        if (!TextUtils.isEmpty(entity?.pic)) {
            navCustomized = true
        }
        if (!TextUtils.isEmpty(entity?.backgroundColor)) {
            navCustomized = true
        } else {
            entity?.backgroundColor = "#FFFFFF"
        }
        if (navCustomized) {
            entity?.isNaviBgCustomized = true
            entity?.isNaviIconCustomized = true
        }
        // Immersive mode is turned off here whatever the entity holds.
        target.naviBar?.setNavigatorEntity(entity)
        target.naviBar?.setImmersive(false)
    }

    /**
     * configThemeNavigator
     */
    private fun configThemeNavigator(webView: IBridgeWebView?, params: String?) {
        Log.d("Bridge", "JDNavigationPlugin.configThemeNavigator params:" + params)
        GlobalScope.launch {
            val page = if (webView is IGetXWinPage) webView.getIXWinPage() else null
            val objectNavigator = try {
                JSONObject(params)
            } catch (e: Exception) {
                e.printStackTrace()
                return@launch
            }
            // An empty object changes nothing.
            if (objectNavigator.length() != 0) {
                val id = objectNavigator.optString("navigationJdm")
                // The navigationJdm id is bound to the page's web view before the entity is
                // edited.
                page?.bridgeWebView?.let { target -> page.bindExtraObject(target, id) }
                // The bar's current entity is changed in place and then set back. Missing keys
                // overwrite its fields with empty strings or false.
                val navigatorEntity = page?.naviBar?.navigatorEntity
                navigatorEntity?.backgroundColor = objectNavigator.optString("backgroundColor")
                navigatorEntity?.pic = objectNavigator.optString("backgroundImage")
                navigatorEntity?.backgroundDotUrl =
                    objectNavigator.optString("backgroundPointImage")
                navigatorEntity?.isTranslucent =
                    objectNavigator.optBoolean("transparentEnable")
                // Either branch passes true, because the first branch runs only when
                // transparentEnable was true.
                if (navigatorEntity?.isTranslucent == true) {
                    page?.naviBar?.setImmersive(
                        objectNavigator.optBoolean("transparentEnable")
                    )
                } else {
                    page?.naviBar?.setImmersive(true)
                }
                navigatorEntity?.setTextColor(
                    objectNavigator.optString("navigationTextColor")
                )
                // navigationTextColor sets both the text color and the icon color.
                navigatorEntity?.setTextIconColor(
                    objectNavigator.optString("navigationTextColor")
                )
                page?.naviBar?.setNavigatorEntity(navigatorEntity)
                val isNewInstance = objectNavigator.optBoolean("isNewInstance")
                // The simple flag is reset to false and turned back on only when isNewInstance is
                // true.
                page?.naviBar?.setSimpleNaviBar(false)
                if (isNewInstance) {
                    page?.naviBar?.isSimpleNaviBar = true
                }
            }
        }
    }

    /**
     * setCanPullRefresh
     */
    private fun setCanPullRefresh(target: IXWinPage, canPull: Int, data: JDJSONObject?) {
        // canPull 1 only enables pulling. canPull 2 needs data with a non-empty
        // refreshCallBackName and then installs the refresh listener. Any other value does
        // nothing. maxTime is 0 when absent, so the hide is then posted with no delay.
        if (1 == canPull) {
            target.pull2Refresh?.enablePullRefresh(true)
        } else if (2 == canPull) {
            if (data != null) {
                // 配置刷新效果最长隐藏时间
                val maxTime = data.optInt("maxTime")
                // js回调确认方法名
                val refreshCallBackName = data.optString("refreshCallBackName")
                if (!TextUtils.isEmpty(refreshCallBackName)) {
                    controlPull2Refresh(target, maxTime, refreshCallBackName)
                }
            }
        }
    }

    /**
     * controlPull2Refresh
     */
    private fun controlPull2Refresh(target: IXWinPage, maxTime: Int?, callbackId: String?) {
        // Each refresh first schedules the auto-hide, then notifies the page through callbackId
        // with code "0".
        target.pull2Refresh?.enablePullRefresh(true)
        target.pull2Refresh?.setOnRefreshListener {
            autoHidePullState(target, maxTime)
            BridgeUtils.callbackToWeb(target.bridgeWebView, callbackId, null, "0", "", "success")
        }
    }

    /**
     * refreshViewCanPull
     */
    private fun refreshViewCanPull(webView: IBridgeWebView?, params: String?) {
        Log.d("XWebView", "JDNavigationPlugin.refreshViewCanPull params:" + params)
        GlobalScope.launch {
            val page = if (webView is IGetXWinPage) (webView as IGetXWinPage).getIXWinPage() else null
            val jsonObject = try {
                JSONObject(params)
            } catch (e: Exception) {
                null
            }
            // Invalid or empty params are answered with code "-1" and an empty callback id.
            if (jsonObject != null && jsonObject.length() > 0) {
                val canPull = jsonObject.optInt("canPull")
                // Only 1 enables pulling; any other value, including a missing key, disables it.
                page?.pull2Refresh?.enablePullRefresh(1 == canPull)
            } else {
                // 参数为空时回调错误码给H5
                BridgeUtils.callbackToWeb(
                    webView,
                    "",
                    null,
                    "-1",
                    "invalid params",
                    "error",
                    false
                )
            }
        }
    }

    /**
     * notifyPullToRefreshComplete
     */
    private fun notifyPullToRefreshComplete(webView: IBridgeWebView?, params: String?) {
        Log.d("XWebView", "JDNavigationPlugin.notifyPullToRefreshComplete params:" + params)
        GlobalScope.launch {
            val page = if (webView is IGetXWinPage) (webView as IGetXWinPage).getIXWinPage() else null
            page?.pull2Refresh?.onRefreshComplete()
        }
    }

    /**
     * autoHidePullState
     */
    private fun autoHidePullState(target: IXWinPage?, maxTime: Int?) {
        // The handler is taken from each call's page, while the task keeps the page from the first
        // call.
        mHandler = target?.mainHandler
        // A null maxTime means 1000 ms. The 0 that setCanPullRefresh can pass posts the hide at
        // once.
        val time = maxTime ?: 1000 // default 1000
        if (mRunnable == null) {
            mRunnable = Runnable { hidePullState(target) }
        } else {
            // Any pending hide is removed before reposting, so only the latest refresh's timer
            // runs.
            mHandler?.removeCallbacks(mRunnable!!)
        }
        mHandler?.postDelayed(mRunnable!!, time.toLong())
    }

    /**
     * closeActivity
     * @param webView
     */
    private fun closeActivity(webView: IBridgeWebView?) {
        Log.d("Bridge", "JDNavigationPlugin.closeActivity")
        GlobalScope.launch {
            // Only page-backed web views can be closed; others do nothing.
            if (webView is IGetXWinPage) {
                val page = (webView as IGetXWinPage).getIXWinPage()
                page?.close()
            }
        }
    }

    /**
     * phoneDial
     */
    private fun phoneDial(webView: IBridgeWebView?, params: String?, callback: IBridgeCallback?) {
        val activity: Activity? = BridgeUtils.getActivity(webView?.view)
        // An empty number or a missing activity reports an error with an empty message.
        if (params.isNullOrEmpty() || activity == null) {
            callback?.onError("")
            return
        }
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_DIAL
            // params is used as the number as is, so 10086 becomes tel:10086. ACTION_DIAL opens
            // the dialer with that number filled in but does not place the call.
            intent.data = Uri.parse("tel:$params")
            activity?.startActivity(intent)
            // Success is reported once the dialer activity starts; a start failure reports an
            // error instead.
            callback?.onSuccess("")
        } catch (e: Exception) {
            callback?.onError("")
        }
    }
}
