/*
 * Hosts a web page in a half sheet: a panel that slides up from the bottom or in from the right,
 * beside a tappable mask. onCreate reads the container type, navigation flag and offset from the
 * intent extras. It then sizes the mask so the panel gets the offset share of the screen, and adds
 * the web fragment. That fragment's UI adapter supplies a HalfSheetNavi (only when the flag is
 * "1") and a loading view. Dark mode is applied at creation and, for pages allowed to use it,
 * followed through an observer that onDestroy removes. onResume sends a one-time analytics event
 * and routes page title updates into the navi.
 */
package com.weltetia.hybrid.halfsheet

import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import com.airbnb.lottie.RenderMode
import com.jd.libs.xconsole.XLog
import com.jd.libs.xwin.base.controller.JoyUIAdapter
import com.jd.libs.xwin.base.controller.XWinPageController
import com.jd.libs.xwin.base.halfsheet.HalfSheetListener
import com.jd.libs.xwin.base.halfsheet.HalfSheetUtil
import com.jd.libs.xwin.base.halfsheet.HybridCorner
import com.jd.libs.xwin.base.halfsheet.XWinHalfSheetFragment
import com.jd.libs.xwin.interfaces.IXWinView
import com.jd.libs.xwin.interfaces.WebViewDelegate
import com.jd.libs.xwin.interfaces.page.IXNavigation
import com.weltetia.common.BaseActivity
import com.weltetia.common.DpiUtil
import com.weltetia.common.ui.LottieLoadingView
import com.weltetia.common.utils.DeepDarkChangeManager
import com.weltetia.common.utils.DeepDarkUtils
import com.weltetia.common.utils.UnViewUiUtils
import com.weltetia.common.utils.WebViewHelper
import com.weltetia.common.web.R
import com.weltetia.common.web.util.WebUtils
import com.weltetia.jdsdk.JdSdk
import com.weltetia.jdsdk.mta.JDMtaUtils
import com.weltetia.tracker.EventCollector
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

/**
 * 半弹层实现
 *
 */
class WebHalfSheetActivity : BaseActivity() {
    /**
     * The UI adapter's getNavigation sets this field. It stays null when hasNavi is not "1", and
     * then every navi?. call does nothing.
     */
    private var navi: HalfSheetNavi? = null
    private var mFragment: XWinHalfSheetFragment? = null
    private var maskView: View? = null
    private var slidePanel: HybridCorner? = null
    /**
     * "1" gives a bottom sheet and "2" a right-side sheet; any other value is logged as an error
     * and gets no transition.
     */
    private var containerType = "0"
    private var hasNavi = "0"
    private var url: String = ""
    /**
     * The fraction of the screen the panel takes. Values outside 0.2 to 1 fall back to 1.0.
     */
    private var offset: Double = 1.0
    private var canUseDarkMode = false
    private var darkModeObserver: Observer<Int>? = null
    /**
     * Guards reportMta so the analytics event is sent at most once per activity instance.
     */
    private val hasReported = AtomicBoolean(false)
    /**
     * Keeps onResume from adding another title delegate on every resume.
     */
    private var titleDelegateAdded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate, so the window format and the transparent status-bar
        // flag are set before the base class's onCreate.
        configStatusBar()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_half_sheet)

        val bundle = intent.extras
        bundle?.let {
            containerType = it.getString("container_type", "0")
            hasNavi = it.getString("container_has_navi", "0")
            val offsetStr = it.getString("container_offset", "1.0")
            offset = offsetStr.toDouble()
            // Example: "0.1" becomes 1.0, and "0.6" is kept.
            if (offset < 0.2 || offset > 1) {
                offset = 1.0
            }
        }
        // This runs before maskView and slidePanel are looked up, so only the transition takes
        // effect here. For a bad type the visibility changes find null views.
        setTranslate()
        maskView = findViewById(R.id.mask_view)

        slidePanel = findViewById(R.id.slide_panel)
        val joyRootLayout = findViewById<LinearLayout?>(R.id.root_joy_layout)

        // The mask's layout params are changed in place. For example, with a screen height of
        // 2000px and an offset of 0.6, a bottom sheet's mask gets (1 - 0.6) * 2000 = 800px.
        val params = maskView?.layoutParams as LinearLayout.LayoutParams
        // The corner radius is 6dp when UnViewUiUtils.isButtonUi14() is true, otherwise 16dp.
        val radius = DpiUtil.dip2px(this@WebHalfSheetActivity,
            if (UnViewUiUtils.isButtonUi14()) 6f else 16f).toFloat()
        if (containerType == "1") {
            joyRootLayout?.orientation = LinearLayout.VERTICAL
            params.height = ((DpiUtil.getHeight().toDouble() * (1 - offset)).toInt())
            slidePanel?.setRadius(radius, radius, 0f, 0f)
        } else if (containerType == "2") {
            joyRootLayout?.orientation = LinearLayout.HORIZONTAL
            params.height = DpiUtil.getHeight().toInt()
            // A side sheet's mask spans the full height and takes (1 - offset) of the width.
            // Example: 1080px wide with offset 0.75 gives 270px.
            params.width = ((DpiUtil.getWidth(this@WebHalfSheetActivity).toDouble() * (1 - offset)).toInt())
            slidePanel?.setRadius(radius, 0f, radius, 0f)
        } else {
            XLog.e("半弹层类型错误，请指定 container_type")
        }

        statusBarTransparentEnable = true
        // With no extras, the chained toString() turns the null result into the text "null".
        url = intent.extras?.getString("url", "").toString()
        canUseDarkMode = WebUtils.canUseDarkMode(url)
        // The page starts dark only if dark mode is allowed for this URL and the current uiMode is
        // 1.
        addFragment(canUseDarkMode && DeepDarkChangeManager.getInstance().uiMode == 1)
        maskView?.setOnClickListener { view -> onMaskViewClick(this, view) }
        monitorDarkModeChange(canUseDarkMode)
    }

    /**
     * 暗黑模式变化监听
     */
    fun monitorDarkModeChange(useDarkMode: Boolean) {
        // When dark mode isn't allowed, no observer is registered and darkModeObserver stays null
        // for onDestroy.
        if (!useDarkMode) {
            return
        }
        // The observer is also kept in darkModeObserver so onDestroy can unregister it. A uiMode
        // of 1 switches to dark, and any other value to light.
        DeepDarkChangeManager.getInstance().addDeepDarkChangeListener(this,
            Observer<Int> { uiMode ->
                setUIDarkMode(uiMode == 1)
            }.also { darkModeObserver = it }
        )
    }

    /**
     * Adds the babel custom params to the URL when it carries an activity id, builds the
     * fragment's arguments, and installs the UI adapter. It then replaces the slide panel's
     * content with commitNow, so the fragment is attached before this method returns.
     */
    fun addFragment(isDarkMode: Boolean) {
        val hasId = WebViewHelper.getBabelActivityId(url).count() > 0
        url = if (hasId) {
            // Keeps the original URL if adding the params returns null.
            WebUtils.addBabelCustomParams(url, null) ?: url
        } else url
        val bundle = Bundle().apply {
            putString("url", url)
            putString("sourceCode", "a88e8c1d8685b7064f85379ffb770d1a")
            putString("container_type", containerType)
            putBoolean("showRenderErrorView", true)
            putBoolean("needCheckToNative", false)
            putBoolean("neverSupportPull2Refresh", true)
            putBoolean("useDefaultLoginSync", true)// 半弹层开启同步Cookie登录
        }
        val fragment = XWinHalfSheetFragment.newInstance(bundle)
        mFragment = fragment
        // When newInstance returns null, mFragment is null too, and every later mFragment?. call
        // does nothing.
        if (fragment == null) {
            return
        }
        fragment.setUIAdapter(object : JoyUIAdapter() {
            override fun getNavigation(): IXNavigation? {
                // Each call builds a new bar and overwrites navi. The isDarkMode captured at
                // addFragment time sets its first colors.
                if ("1" == hasNavi) {
                    navi = HalfSheetNavi(application)
                    navi?.setDarkMode(isDarkMode)
                    navi?.setCloseListener(object : HalfSheetListener {
                        override fun onClick() {
                            // The close icon ends the whole activity, not just the fragment.
                            finish()
                        }
                    })
                    return navi
                }
                return null
            }

            // The loading placeholder is a 45dp Lottie view centered in a full page, drawn with
            // software rendering.
            override fun getPlaceHolderProgressView(): View {
                val page = RelativeLayout(application)
                val progressView = LottieLoadingView(application)
                progressView.setRenderMode(RenderMode.SOFTWARE)
                progressView.layoutParams = RelativeLayout.LayoutParams(
                    DpiUtil.dip2px(application, 45f), DpiUtil.dip2px(application, 45f)).apply {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }
                page.addView(progressView)
                return page
            }
        })
        // 添加 Fragment
        supportFragmentManager.beginTransaction()
            .replace(R.id.slide_panel, fragment)
            .commitNow()
    }

    override fun onResume() {
        super.onResume()
        // The resume is forwarded to the fragment, then HalfSheetUtil is told, then the analytics
        // event is sent.
        mFragment?.onResume()
        HalfSheetUtil.executedOnResume()
        reportMta()
        // The safe cast gives null for any other controller type, and in that case no delegate is
        // added on this resume.
        val pageController = mFragment?.getIPageController() as? XWinPageController
        if (!titleDelegateAdded && pageController != null) {
            titleDelegateAdded = true
            pageController.addDelegate(object : WebViewDelegate() {
            override fun onReceivedTitle(xWinView: IXWinView?, title: String?) {
                // Web page titles pass through the same fixTitle filter as the container's title
                // calls; this does nothing when there is no navi.
                navi?.fixTitle(title)
            }
        })
        }
    }

    private fun reportMta() {
        // compareAndSet lets only the first resume send the event; later resumes find the flag
        // already true.
        if (hasReported.compareAndSet(false, true)) {
            val rpParam = JSONObject()
            rpParam.put("url", url)
            rpParam.put("type", containerType)
            rpParam.put("offset", offset)
            rpParam.put("navi_transparent", hasNavi)
            JDMtaUtils.sendSysData(
                JdSdk.getInstance().application,
                "JoyHybrid_Float",
                "",
                "",
                "",
                "",
                rpParam.toString(),
                null,
                null,
                null,
                null,
                null
            );
        }
    }

    fun configStatusBar() {
        // A translucent window format lets the area behind the mask show through.
        window.setFormat(PixelFormat.TRANSLUCENT)
        statusBarTransparentEnable = true
    }

    override fun finish() {
        super.finish()
        // This runs after super.finish so the exit pair, for example bottom_slide_down for a
        // bottom sheet, applies to the closing transition.
        setTranslate()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The fragment's method takes Array<String>, so the cast adapts the activity's Array<out
        // String>.
        mFragment?.onRequestPermissionsResult(requestCode, permissions as Array<String>, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mFragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Picks the enter and exit animation pair for the sheet direction and passes it to
     * overridePendingTransition. Any other type hides the mask and panel, logs an error and
     * returns without a transition.
     */
    fun setTranslate() {
        maskView?.visibility = View.VISIBLE
        val enterAn: Int
        val exitAn: Int
        when (containerType) {
            "1" -> {
                enterAn = R.anim.bottom_slide_up
                exitAn = R.anim.bottom_slide_down
            }
            "2" -> {
                enterAn = R.anim.right_slide_up
                exitAn = R.anim.right_slide_down
            }
            else -> {
                maskView?.visibility = View.GONE
                slidePanel?.visibility = View.GONE
                XLog.e("半弹层类型错误，请指定 container_type")
                return
            }
        }
        overridePendingTransition(enterAn, exitAn)
    }

    override fun onDestroy() {
        super.onDestroy()
        // darkModeObserver is null here when dark mode was never enabled.
        DeepDarkChangeManager.getInstance().removeDeepDarkChangeListener(darkModeObserver)
        darkModeObserver = null
        HalfSheetUtil.removeListener()
    }

    fun setUIDarkMode(isDarkMode: Boolean) {
        navi?.setDarkMode(isDarkMode)
        // Dark mode uses DeepDarkUtils' background color and light mode uses white, and the color
        // is applied to the web page behind the content.
        val bgColor = if (isDarkMode) DeepDarkUtils.getDarkColor_F2F2F2_bg1() else Color.parseColor("#FFFFFF")
        mFragment?.getIPageController()?.setBackgroundColor(bgColor)
    }

    companion object {
        /** A tap on the mask around the panel closes the half sheet. */
        @JvmStatic
        fun onMaskViewClick(activity: WebHalfSheetActivity, view: View) {
            // The tap is recorded before the activity finishes.
            EventCollector.onViewPreClickedStatic(view)
            activity.finish()
        }
    }
}
