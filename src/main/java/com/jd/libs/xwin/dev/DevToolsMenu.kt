/*
 * Builds a developer menu for a web page container out of titled groups of items, where each
 * item's lambda receives a view and an XWinPageController and either fills in text or attaches a
 * click handler. init registers the built-in groups once, getData hands out the current groups,
 * and the bind helpers below do the per-view work. Two pieces of state live on this singleton and
 * are shared between items: url holds whatever was typed into the loader's input and is used by
 * both load and execJs, and webType records the last WebView switch and is read back through
 * getWebView.
 */
package com.jd.libs.xwin.dev

import android.graphics.Typeface
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.jd.hybrid.bridge.util.BridgeUtils
import com.jd.libs.xwin.JDWebSdk
import com.jd.libs.xwin.base.controller.XWinPageController
import com.jd.libs.xwin.base.manager.ServicesClassManager
import com.jd.libs.xwin.dong.DongManager
import com.jd.libs.xwin.interfaces.plugin.VConsolePlugin
import com.jd.libs.xwin.utils.CookieManager
import com.jd.libs.xwin.widget.XWebView
import com.weltetia.web.sdk.webkit.WebView

import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * 开发工具菜单
 */
internal object DevToolsMenu {
    //链接
    private var url: String = ""

    fun init() {
        // getAndSet(true) lets only the first caller register, even when calls race, so repeated
        // init calls never add the groups twice.
        if(!hasInit.getAndSet(true)){
            // The detail group becomes the end item, and every later group is prepended, so
            // getData yields container info, WebView switch, loader, tools, then any appended
            // groups, then page details.
            registerDetailInfo()
            registerTools()
            registerLoader()
            registerWebType()
            registerBaseInfo()
        }
    }

    private val hasInit: AtomicBoolean = AtomicBoolean(false)


    /**
     * A new list is built on each call, so callers can reorder it without touching the registered
     * groups; the end item, when set, is always last.
     */
    fun getData(): List<DevGroup> {
        return LinkedList<DevGroup>().also {
            it.addAll(list)
            endItem?.let { item ->
                it.addLast(item)
            }
        }
    }

    fun registerDevDataLast(data: DevGroup){
        // Titles act as keys, so a second group with an already used title is silently dropped and
        // the first registration wins.
        if(titles.contains(data.title)) return
        titles.add(data.title)
        list.addLast(data)
    }

    private fun registerDevData(data: DevGroup){
        if(titles.contains(data.title)) return
        titles.add(data.title)
        list.addFirst(data)
    }

    /**
     * The end item bypasses titles, so a group registered elsewhere with the same title still
     * shows up alongside it.
     */
    private fun setEndItem(data: DevGroup){
        endItem = data
    }


    /**
     * Holds only titles of groups placed in list, in registration order.
     */
    private val titles: LinkedList<String> = LinkedList()
    private val list = LinkedList<DevGroup>()
    private var endItem: DevGroup? = null

    private fun registerTools(){
        val tools = DevGroup("工具箱", 0, listOf(
            DevItem(0, "Dev_Tools") { view, xwin -> bindDevToolsButton(view, xwin) },
            DevItem(0, "SSL_OFF") { view, xwin -> bindSslButton(view, xwin) },
            DevItem(0, "VConsole") { view, xwin -> bindVConsoleButton(view, xwin) }
        ))
        registerDevData(tools)
    }

    private fun registerLoader(){
        val loader = DevGroup("加载器", 0, listOf(
            DevItem(1, "请输入url或要执行的JS") { view, xwin -> bindUrlInput(view, xwin) },
            DevItem(0, "load") { view, xwin -> bindLoadButton(view, xwin) },
            DevItem(0, "execJs") { view, xwin -> bindExecJsButton(view, xwin) },
            DevItem(0, "reload") { view, xwin -> bindReloadButton(view, xwin) }
        ))
        registerDevData(loader)
    }



    private fun registerDetailInfo(){
        val info = DevGroup("页面其他信息", 0, listOf(
            DevItem(2, "Url") { view, xwin -> bindUrlText(view, xwin) },
            DevItem(2, "User-Agent") { view, xwin -> bindUserAgentText(view, xwin) },
            DevItem(2, "Cookies") { view, xwin -> bindCookieText(view, xwin) }
        ))
        setEndItem(info)
    }

    private fun registerBaseInfo(){
        val info = DevGroup("容器信息", 0, listOf(
            DevItem(2, "") { view, xwin -> bindCoreInfoText(view, xwin) },
            DevItem(0, "To_System_Kernel") { view, xwin -> bindForceSystemCoreButton(view, xwin) }
        ))
        registerDevData(info)
    }

    /**
     * 绑定容器/内核信息
     */
    private fun coreInfo(view: View, xwin: XWinPageController){
        (view as? TextView)?.let {
            val builder = StringBuilder("内核类型: ")
            builder.append(xwin.webView.webViewSdkType)
            // The third-party core version is appended only when the SDK type is not "system".
            if("system" != xwin.webView.webViewSdkType) {
                builder.append(", 内核版本: ")
                builder.append(xwin.webView.thirdCoreVersion)
            }
            // Captures digits and dots after "Chrome/" in the original user agent, e.g.
            // "Chrome/120.0.6099.43 Mobile" gives "120.0.6099.43"; with no match the Chrome line
            // is left out.
            val m: Matcher = Pattern.compile("Chrome/([0-9.]+)").matcher(xwin.orgUserAgent)
            if (m.find()) {
                builder.append("\nChrome版本: ")
                builder.append(m.group(1))
            }

            builder.append("\nSDK版本信息:\nweb: 2.8.0-lite\nxwin-page: 2.8.19")
            // The container name line appears only when an activity can be resolved from the
            // page's view.
            BridgeUtils.getActivity(xwin.view)?.let { activity ->
                builder.append("\n容器名称: ")
                builder.append(activity.javaClass.simpleName)
            }
            builder.append("\nWebView类型: ").append(getWebViewType(xwin))
            it.text = builder.toString()
        }
    }

    /**
     * xwin is not used, and the clicked view is passed for both parameters.
     */
    private fun forceSystemCore(xwin: XWinPageController, v: View) = forceSystemCoreClick(v, v)

    @JvmStatic
    fun forceSystemCoreClick(view: View, v: View){
        // The switch takes effect only for pages opened afterwards, which is why the toast asks
        // for the page to be reopened.
        DongManager.forceSystemCore()
        Toast.makeText(v.context, "已强制系统内核，请退出页面（非App）重新打开！", Toast.LENGTH_LONG).show()
    }

    /**
     * 绑定Url信息
     */
    private fun urlInfo(view: View, xwin: XWinPageController){
        (view as? TextView)?.apply {
            val builder = SpannableString("Url：\n" + xwin.finalUrl)
            // The end index 4 is the length of the label "Url：", so only the label is bold; the
            // indices for the Cookies and User-Agent labels follow the same rule and must change
            // if the labels do.
            builder.setSpan(StyleSpan(Typeface.BOLD), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text = builder
        }
    }

    private fun cookieInfo(view: View, xwin: XWinPageController){
        (view as? TextView)?.apply {
            // A null cookie from the manager would be rendered as the text "null" by the string
            // concatenation.
            val cookie = CookieManager.getInstance().getCookie(xwin.finalUrl)
            val builder = SpannableString("Cookies：\n" + cookie)
            builder.setSpan(StyleSpan(Typeface.BOLD), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text = builder
        }
    }

    /**
     * 绑定UserAgent信息
     */
    private fun userAgentInfo(view: View, xwin: XWinPageController){
        (view as? TextView)?.apply {
            // This row shows userAgent, while the container info uses orgUserAgent for its Chrome
            // version.
            val builder = SpannableString("User-Agent：\n" + xwin.userAgent)
            builder.setSpan(StyleSpan(Typeface.BOLD), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text = builder
        }
    }

    private fun bindCoreInfoText(view: View, xwin: XWinPageController){
        coreInfo(view, xwin)
    }

    @JvmStatic
    fun bindForceSystemCoreButton(view: View, xwin: XWinPageController){
        (view as? Button)?.apply {
            setOnClickListener {
                forceSystemCore(xwin, view)
            }
        }
    }

    /***
     * 绑定URL地址
     */
    private fun bindUrlInput(view: View, xwin: XWinPageController){
        (view as? EditText)?.apply {
            // Because url lives on the singleton, a rebound input shows the text typed last time.
            setText(url)
            // 输入内容同步到url
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // A null editable is stored as an empty string, so load and execJs never
                    // receive null.
                    url = s?.toString() ?: ""
                }
            })
        }
    }

    @JvmStatic
    fun bindLoadButton(view: View, xwin: XWinPageController){
        (view as? Button)?.apply {
            setOnClickListener {
                loadUrl(xwin)
            }
        }
    }

    /***
     * 绑定执行JS
     */
    @JvmStatic
    fun bindExecJsButton(view: View, xwin: XWinPageController){
        (view as? Button)?.apply {
            setOnClickListener {
                execJs(xwin,view)
            }
        }
    }

    /***
     * 绑定刷新
     */
    @JvmStatic
    fun bindReloadButton(view: View, xwin: XWinPageController){
        (view as? Button)?.apply {
            setOnClickListener {
                reload(xwin,view)
            }
        }
    }

    /***
     * 绑定DevTools调试
     */
    private fun bindDevToolsButton(view: View, xwin: XWinPageController){
        (view as? Button)?.apply {
            setOnClickListener {
                enableDevTools(xwin,view)
            }
        }
    }

    /***
     * 绑定SSL开关
     */
    private fun bindSslButton(view: View, xwin: XWinPageController){
        (view as? Button)?.apply {
            setOnClickListener {
                disableSsl(xwin,view)
            }
        }
    }

    /***
     * 绑定url信息
     */
    private fun bindUrlText(view: View, xwin: XWinPageController){
        urlInfo(view, xwin)
    }

    /***
     * 绑定VConsole
     */
    private fun bindVConsoleButton(view: View, xwin: XWinPageController){
        (view as? Button)?.apply {
            setOnClickListener {
                injectVConsole(xwin,view)
            }
        }
    }

    /***
     * 绑定cookies信息
     */
    private fun bindCookieText(view: View, xwin: XWinPageController){
        cookieInfo(view, xwin)
    }

    /***
     * 绑定userAgent信息
     */
    private fun bindUserAgentText(view: View, xwin: XWinPageController){
        userAgentInfo(view, xwin)
    }

    private fun loadUrl(xwin: XWinPageController){
        // Loads the raw input text as typed, with no validation or trimming.
        xwin.loadUrl(url)
    }

    /**
     * Java-friendly entry point with the view-first argument order used by the bind functions.
     */
    @JvmStatic
    fun runExecJs(view: View, xwin: XWinPageController) = execJs(xwin, view)

    private fun execJs(xwin: XWinPageController, view: View){
        // The same shared input text is run as JavaScript; the null callback discards any result.
        xwin.evaluateJavascript(url, null)
    }

    @JvmStatic
    fun runReload(view: View, xwin: XWinPageController) = reload(xwin, view)

    private fun reload(xwin: XWinPageController, view: View){
        xwin.reload()
    }

    private fun enableDevTools(xwin: XWinPageController, view: View) = enableDevToolsClick(view, view)

    @JvmStatic
    fun enableDevToolsClick(view: View, clicked: View){
        // This is a static WebView switch, so debugging is enabled for every WebView in the
        // process, not just this page.
        WebView.setWebContentsDebuggingEnabled(true)
        Toast.makeText(view.context, "已开启DevTools调试！", Toast.LENGTH_LONG).show()
    }

    private fun disableSsl(xwin: XWinPageController, view: View) = disableSslClick(view, view)

    @JvmStatic
    fun disableSslClick(view: View, clicked: View){
        // Only sets the flag on JDWebSdk; whatever reads that flag decides how certificate checks
        // change.
        JDWebSdk.sslProcessed = true
        Toast.makeText(view.context, "已关闭SSL校验！", Toast.LENGTH_LONG).show()
    }



    fun injectVConsole(xwin: XWinPageController, view: View){
        // The VConsole plugin class is registered before the script is injected, so the page loads
        // vconsole from a CDN and creates an instance once it loads.
        ServicesClassManager.registerWebViewDelegateClass(VConsolePlugin::class.java)
        // When bridgeWebView is null nothing is injected, yet the toast below is still shown.
        xwin.bridgeWebView?.evaluateJavascript(
            "var script = document.createElement('script');\n" +
                    "  script.type = 'text/javascript';\n" +
                    "  script.onload = function() {\n" +
                    "    var vConsole = new window.VConsole();\n" +
                    "  };\n" +
                    "  script.src = 'https://unpkg.com/vconsole@latest/dist/vconsole.min.js';\n" +
                    "  document.head.appendChild(script);",
            null
        )
        Toast.makeText(view.context, "已注入VConsole！", Toast.LENGTH_LONG).show()
    }

    /**获取WebView类型识别 */
    private fun getWebViewType(xwin: XWinPageController): String {
        // Only an XWebView exposes containerType; any other WebView, or an empty type, yields
        // "UnKnown".
        if (xwin.webView is XWebView) {
            val containerType = (xwin.webView as XWebView).containerType
            if (!TextUtils.isEmpty(containerType)) {
                // "dong" maps to DongWebView, while "system" and any other non-empty value map to
                // SystemWebView.
                return when (containerType) {
                    "system" -> "SystemWebView"
                    "dong" -> "DongWebView"
                    else -> "SystemWebView"
                }
            }
        }
        return "UnKnown"
    }

    /**
     * 绑定Web类型切换按钮
     */
    @JvmStatic
    fun systemSwitchButton(view: View, xwin: XWinPageController) {
        (view as? Button)?.apply {
            setOnClickListener {
                // Only the in-memory choice is recorded here; nothing is applied to the current
                // page.
                webType = "system"
                Toast.makeText(view.context, "已切换至系统WebView，请退出页面（非App）重新打开！", Toast.LENGTH_LONG).show()
            }
        }
    }


    /**
     * 绑定Web类型切换按钮
     */
    @JvmStatic
    fun dongSwitchButton(view: View, xwin: XWinPageController) {
        (view as? Button)?.apply {
            setOnClickListener {
                switchToDong(view)
            }
        }
    }

    private fun switchToDong(view: View) {
        webType = "dong"
        Toast.makeText(view.context, "已切换至DongWebView，请退出页面（非App）重新打开！", Toast.LENGTH_LONG).show()
    }


    /**
     * 注册全局WebView类型切换
     */
    private fun registerWebType(){
        // This local val shadows the webType property inside this function only.
        val webType = DevGroup("全局切换WebView类型", 0, listOf(
            DevItem(0, "System") { view, xwin -> systemSwitchButton(view, xwin) },
            DevItem(0, "Dong") { view, xwin -> dongSwitchButton(view, xwin) }
        ))
        registerDevData(webType)
    }

    /**
     * Stays empty until one of the switch buttons is clicked, and holds just the latest choice.
     */
    private var webType = "";

    /**
     * Returns "system", "dong", or an empty string when no switch has been made.
     */
    fun getWebView(): String{
        return webType;
    }
}
