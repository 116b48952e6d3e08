/*
 * Builds the fixed-height title bar for the web half sheet: a single-line, centered title with a
 * close icon pinned to its top-right corner, laid out in a RelativeLayout inside this FrameLayout.
 * It implements the navigation interface so the web container can use it as its navigation, but
 * most of those callbacks are empty or return null or false. Every title entry point (setTitleText
 * and both showTitleText overloads) goes through fixTitle, which can blank titles based on a
 * configured string. A tap on the close icon is forwarded to whatever listener setCloseListener
 * stored.
 */
package com.weltetia.hybrid.halfsheet

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jd.libs.xwin.base.entity.NavigatorEntity
import com.jd.libs.xwin.base.halfsheet.HalfSheetListener
import com.jd.libs.xwin.interfaces.page.INaviBg
import com.jd.libs.xwin.interfaces.page.INaviBtn
import com.jd.libs.xwin.interfaces.page.IXWinNavigation
import com.jd.libs.xwin.interfaces.page.OnNavigationEventListener
import com.jd.libs.xwin.utils.DpiUtil
import com.weltetia.common.web.R
import com.weltetia.common.web.util.ConfigUtil
import com.weltetia.sdk.utils.DPIUtil
import com.weltetia.tracker.EventCollector

class HalfSheetNavi(context: Context) : FrameLayout(context), IXWinNavigation {
    /**
     * Null until setCloseListener is called; in that case a close-icon tap only records the click
     * event.
     */
    private var mListener: HalfSheetListener? = null
    /**
     * The bar height in px, from 50dp. It is both the title's layout height and the value
     * getDefaultNaviHeight reports.
     */
    private val defaultHeight = DpiUtil.dip2px(context, 50f)
    /**
     * Both views are assigned in init, so the null-safe calls elsewhere always find them.
     */
    private var titleView: TextView? = null
    private var closeIcon: ImageView? = null

    init {
        val parent = RelativeLayout(context) // 创建布局赋值给parent
        parent.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleView = TextView(context).apply {
            // A generated id is needed so the close icon's RelativeLayout rules can anchor to the
            // title.
            id = View.generateViewId()
            setBackgroundColor(Color.parseColor("#FFFFFF"))
            textSize = 20f
            setTextColor(Color.parseColor("#000000"))
            gravity = Gravity.CENTER
            // The 75dp side padding keeps the ellipsized text out of the right-hand area, where
            // the 25dp icon sits 20dp in from the edge and so ends 45dp in.
            setPadding(DPIUtil.dip2px(75f), DPIUtil.dip2px(10f), DPIUtil.dip2px(75f), DPIUtil.dip2px(10f)) // 设置内边距
            ellipsize = TextUtils.TruncateAt.END // 添加省略符
            maxLines = 1 // 限制最大行数
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, // 宽度为parent的宽度
                defaultHeight
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
        }


        // The close icon is a 25dp square aligned to the title's top and right edges, then moved
        // 20dp in from the right and 10dp down.
        closeIcon = ImageView(context).apply {
            setImageResource(R.drawable.close_default)
            id = View.generateViewId()
            layoutParams = RelativeLayout.LayoutParams(
                DpiUtil.dip2px(context, 25f),
                DpiUtil.dip2px(context, 25f)
            ).apply {
                // titleView is non-null here because it was assigned just above.
                addRule(RelativeLayout.ALIGN_TOP, titleView!!.id)
                addRule(RelativeLayout.ALIGN_RIGHT, titleView!!.id)
                addRule(RelativeLayout.CENTER_HORIZONTAL) // 水平居中
                rightMargin = DpiUtil.dip2px(context, 20f)
                topMargin = DpiUtil.dip2px(context, 10f)  // 上边距
            }
        }

        parent.addView(titleView)
        parent.addView(closeIcon)
        addView(parent) // 将parent添加到视图
        // The click is recorded by EventCollector before the listener runs, so it is logged even
        // when no listener is set.
        closeIcon?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    EventCollector.onViewPreClickedStatic(v)
                    mListener?.onClick()
                }
            })
        }
    }

    override fun configThemeNavigator(): Boolean {
        return false
    }

    override fun controlNavigationItems(controlParam: String?) {
    }

    override fun controlNavigationSingleItem(controlParam: String?) {
    }

    /**
     * When the config value for this key is null or empty, the title is shown unchanged. Otherwise
     * a null title, one starting with "http", or one containing the configured text is replaced by
     * a single space. Example: with the config value "abc", the title "Sale abc page" shows " ",
     * while "Sale" is shown as is.
     */
    fun fixTitle(title: String?) {
        val android14TitleText = ConfigUtil.getString("fixAndroid14TitleText", "jd.com")
        if (android14TitleText.isNullOrEmpty()) {
            titleView?.text = title
            return
        }
        // 标题为空、为链接或包含配置的域名时不展示
        if (title == null || title.startsWith("http") || title.contains(android14TitleText)) {
            titleView?.text = " "
        } else {
            titleView?.text = title
        }
    }

    /**
     * The default comes from the fixed 50dp. getNaviHeight and getViewHeight return the measured
     * height instead, which is 0 until the view has been laid out.
     */
    override fun getDefaultNaviHeight(): Int {
        return defaultHeight
    }

    override fun getNaviBtn(id: Int): INaviBtn? {
        return null
    }

    override fun getNaviHeight(): Int {
        return height
    }

    override fun getNavigatorEntity(): NavigatorEntity? {
        return null
    }

    override fun getView(): View {
        return this
    }

    override fun getViewHeight(): Int {
        return height
    }

    override fun hideRightButton(position: Int) {
    }

    override fun hideRightButton(buttonType: String?) {
    }

    override fun notifyScrollDistance(distance: Int) {
    }

    override fun resetNavi(keepCloseBtn: Boolean) {
    }

    override fun resetRightButtons() {

    }

    override fun setBackBtnVisibility(visibility: Int) {
    }

    override fun setBackground(bgColor: String?, bgUrl: String?) {
    }

    override fun setBackgroundAlpha(alpha: Float) {

    }

    override fun setCloseBtnVisibility(visibility: Int) {
    }

    fun setCloseListener(listener: HalfSheetListener?) {
        mListener = listener
    }

    override fun setContext(context: Context?) {
    }

    /**
     * Swaps the title's background and text colors and the close icon drawable between the dark
     * and light sets. The activity calls this when it creates the bar and again when the system
     * dark mode changes.
     */
    fun setDarkMode(isDark: Boolean) {
        if (isDark) {
            titleView?.setBackgroundColor(Color.parseColor("#000000"))
            titleView?.setTextColor(Color.parseColor("#FFFFFF"))
            closeIcon?.setImageResource(R.drawable.close_dark)
        } else {
            titleView?.setBackgroundColor(Color.parseColor("#FFFFFF"))
            titleView?.setTextColor(Color.parseColor("#000000"))
            closeIcon?.setImageResource(R.drawable.close_default)
        }
    }

    override fun setIconStyle(style: Int) {
    }

    override fun setImmersive(immersive: Boolean): Boolean {
        return false
    }

    override fun setNaviBackground(url: String?) {
    }

    override fun setNaviDarkMode(enable: Boolean) {
    }

    override fun setNavigatorEntity(entity: NavigatorEntity?) {
    }

    override fun setOnNavigatorEventListener(listener: OnNavigationEventListener?) {
    }

    override fun setSwitchImmersiveOpen(enable: Boolean) {
    }

    override fun setTitleImageWidth(width: Int) {
    }

    override fun setTitleText(text: String?) {
        fixTitle(text)
    }

    override fun showRightButton(buttonType: String?, position: Int, data: Any?) {
    }

    override fun showTitleImage(url: String?, width: Int, alt: String?) {
    }

    override fun showTitleText(text: String?) {
        fixTitle(text)
    }

    override fun showTitleText(text: String?, forceShow: Boolean) {
        fixTitle(text)
    }

    override fun getNaviBg(): INaviBg? {
        return null
    }

    override fun getNaviBtn(): INaviBtn? {
        return null
    }

    /**
     * Only the title text color changes; the close icon keeps its drawable.
     */
    override fun setTextColorAndIconFont(color: Int) {
        titleView?.setTextColor(color)
    }

    /**
     * The flag is stored and reported back through isSimpleNaviBar, and nothing else in this class
     * reads it.
     */
    private var simpleNaviBar = true

    override fun setSimpleNaviBar(simple: Boolean) {
        simpleNaviBar = simple
    }

    override fun isSimpleNaviBar(): Boolean {
        return simpleNaviBar
    }
}
