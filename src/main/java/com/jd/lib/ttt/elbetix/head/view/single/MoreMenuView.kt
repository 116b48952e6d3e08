/*
 * Adds a "more" icon to the given root view and drives a drop-down menu built from the header
 * entity. refresh stores the entity, shows the icon only when the entity has inner title icons,
 * and reports one exposure per tab index. A tap either closes an open menu or rebuilds its items
 * from the entity. It keeps only items whose show() is true, shows the window under the icon, and
 * sends click and per-item exposure events. The popup, its list and its adapter are created once
 * in init and reused on every tap.
 */
package com.jd.lib.ttt.elbetix.head.view.single

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import app.layout.CashierMtaUtils
import app.layout.SkinMode
import app.layout.designWidth
import app.telmelix.MtaButtonTracker
import app.telmelix.MtaSender
import com.jd.lib.ttt.elbetix.R
import com.jd.lib.ttt.elbetix.head.interfaces.IRefreshable
import com.jd.lib.ttt.elbetix.head.interfaces.ISkinChanged
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity
import com.weltetia.sdk.utils.DPIUtil
import com.weltetia.tracker.EventCollector
import com.weltetia.wireless.iconfont.IconFontConst
import com.weltetia.wireless.iconfont.widget.IconTextView
import java.util.ArrayList
import java.util.LinkedHashSet

open class MoreMenuView(mRootView: ViewGroup) : NaviItemHandler(mRootView.context), IRefreshable, ISkinChanged {

    val moreView: IconTextView = IconTextView(context)
    /**
     * Null until the first refresh; while null, a tap does nothing unless the menu is already
     * open.
     */
    private var tttHeadEntity: TTTHeadEntity? = null
    private var mBuilder: BabelJDMenuWindow.MenuBuilder
    /**
     * Tab indices whose exposure was already sent; add returns false for a repeat, which
     * suppresses a second report until the set is cleared.
     */
    private val expFilter: MutableSet<Int> = LinkedHashSet()
    /**
     * Scales 12 by exposureCount over designWidth; for example 750 and 375 give 24.
     */
    val padding: Int = (CashierMtaUtils.exposureCount * 12 / designWidth).toInt()

    /**
     * The window, list view and adapter are wired together here once; estimatePop later refills
     * the adapter's data list in place rather than replacing it.
     */
    init {
        val builder = BabelJDMenuWindow.MenuBuilder()
        val menuWindow = BabelJDMenuWindow(context)
        menuWindow.subMenus = null
        menuWindow.menuView = View.inflate(context, R.layout.babel_jd_navi_sub_menu, null)
        menuWindow.listView = menuWindow.menuView.findViewById<ListView>(R.id.listview)
        menuWindow.setContentView(menuWindow.menuView)
        menuWindow.setWidth(DPIUtil.dip2px(157f))
        menuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        menuWindow.setFocusable(true)
        menuWindow.setOutsideTouchable(true)
        menuWindow.setBackgroundDrawable(BitmapDrawable())
        menuWindow.setAnimationStyle(R.style.web_popwin_anim)
        val adapter = BabelJDMenuWindow.SubMenuAdapter()
        adapter.data = ArrayList<BabelJDMenuWindow.ISubMenu>()
        menuWindow.mAdapter = adapter
        menuWindow.listView.adapter = adapter
        menuWindow.listView.setOnItemClickListener(MenuItemClickListener(menuWindow))
        builder.menuWindow = menuWindow
        mBuilder = builder

        moreView.apply {
            // Starts hidden; changeUI reveals it once an entity with inner icons arrives.
            visibility = View.GONE
            setText(IconFontConst.jdif_common_gengduo12)
            setTextColor(SkinMode.getSkinColor())
            // Half the padding on the sides and the full padding on top and bottom.
            setPadding(padding/2, padding, padding/2, padding)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            gravity = Gravity.CENTER_VERTICAL
            // The width uses the same scaling as padding with 32, so 750 and 375 give 64.
            mRootView.addView(moreView, ViewGroup.LayoutParams((CashierMtaUtils.exposureCount * 32 / designWidth).toInt(), ViewGroup.LayoutParams.MATCH_PARENT))
            setOnClickListener { moreClick(it) }
        }
    }

    fun moreClick(view: View) {
        EventCollector.onViewPreClickedStatic(view)
        estimatePop()
    }

    private fun estimatePop() {
        val menuWindow = mBuilder.menuWindow
        // A tap while the menu is open only closes it, so the icon toggles the menu.
        if (menuWindow != null && menuWindow.isShowing) {
            menuWindow.dismiss()
            return
        }
        val curTTTHeadEntity = tttHeadEntity ?: return
        val customInnerTitleIcon = curTTTHeadEntity.customInnerTitleIcon
        val customOuterTitleIcon = curTTTHeadEntity.customOuterTitleIcon
        val moreList =
            convertData(customInnerTitleIcon, customOuterTitleIcon, false, curTTTHeadEntity.channelId
                ?: "")

        //数据一模一样则不重新布局
        val adapter = menuWindow.mAdapter
        // The lists match when their counts are equal and each position holds the same instance or
        // an item that isSameWith calls equal; for example two lists of 3 items that differ only
        // at index 2 give false.
        var same = adapter.count == moreList.size
        if (same && adapter.count > 0 && moreList.size > 0) {
            for (i in 0 until adapter.count) {
                // A non-ISubMenu entry becomes null, which makes the comparison below report a
                // difference.
                val prev = if (adapter.data[i] is BabelJDMenuWindow.ISubMenu)
                    adapter.data[i] as BabelJDMenuWindow.ISubMenu
                else
                    null
                val current = moreList[i] as BabelJDMenuWindow.ISubMenu
                if (prev !== current && !(prev?.isSameWith(current) == true)) {
                    same = false
                    break
                }
            }
        }

        val subMenus = menuWindow.subMenus
        if (subMenus == null) {
            // The window keeps its own copy, so removing hidden items does not change moreList.
            menuWindow.subMenus = ArrayList<BabelJDMenuWindow.ISubMenu>(moreList)
        } else {
            subMenus.clear()
            menuWindow.subMenus.addAll(moreList)
        }
        // 去掉不展示的菜单项
        val iterator = menuWindow.subMenus.iterator()
        while (iterator.hasNext()) {
            if (!iterator.next().show()) {
                iterator.remove()
            }
        }
        val adapterData = adapter.data
        adapterData.clear()
        // The adapter gets the filtered list, so it shows only items whose show() returned true.
        menuWindow.subMenus?.let { adapterData.addAll(it) }
        adapter.notifyDataSetChanged()
        // A new layout pass is requested only when the items differ from what was shown before.
        if (!same) {
            menuWindow.listView.requestLayout()
        }

        // 按钮点击
        menuWindow.onSubMenuClickListener = object : BabelJDMenuWindow.OnSubMenuClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                subMenu: BabelJDMenuWindow.ISubMenu?,
                position: Int
            ) {
                // The click is passed on with the full moreList and the tapped position.
                moreView.onItemClick(moreList, position, curTTTHeadEntity, "Babel_TabMainFrameMorebtn")
            }
        }

        // 3. 显示弹窗
        (context as? Activity)?.let {
            if (it.isFinishing) {
                return
            }
            if (!menuWindow.isShowing) {
                // Offset 120 dp to the left and raised by padding, so the menu sits against the
                // icon.
                menuWindow.showAsDropDown(moreView, -DPIUtil.dip2px(120f), -padding)
            }
        }

        // 4. 上报曝光
        MtaButtonTracker.sendClickMta(
            "点点点",
            context,
            curTTTHeadEntity.customMtaClickData,
            clickFlowMapParams = MtaSender.ClickFlowMapParams(
                "点点点",
                moduleId = curTTTHeadEntity.moduleId
            )
        )

        for (filteredItem in moreList) {
            filteredItem.apply {
                // The event id is the item's title, otherwise its type, otherwise "-100".
                val eid = title ?: type ?: "-100"
                MtaButtonTracker.sendTrafficMap(
                    eid,
                    MtaSender.FlowMapParams(moreView, eid, moduleId = curTTTHeadEntity.moduleId),
                    customMtaData = curTTTHeadEntity.customMtaExpData,
                    customEventId = "Babel_TabMainFrameMorebtnExpo"
                )
            }
        }
    }

    /**
     * The icon is visible only when customInnerTitleIcon is non-null and non-empty, and the skin
     * color is applied again each time it is shown.
     */
    private fun changeUI() {
        var show = false
        tttHeadEntity?.customInnerTitleIcon?.also {
            if (it.isNotEmpty()) show = true
        }
        if (show) {
            moreView.apply {
                visibility = View.VISIBLE
                setTextColor(SkinMode.getSkinColor())
                invalidate()
            }
        } else {
            moreView.visibility = View.GONE
        }
    }

    /**
     * Cached data sends no exposure. Otherwise tabs 0, 1, 0 report only for 0 and 1 unless
     * isMtaAgain clears the set, and nothing is sent while the icon is hidden.
     */
    override fun refresh(entity: TTTHeadEntity) {
        tttHeadEntity = entity
        changeUI()
        val transferParams = entity.transferParams
        if (!transferParams.cache) {
            if (transferParams.isMtaAgain) {
                expFilter.clear()
            }
            if (expFilter.add(transferParams.currentTabIndex)) {
                if (moreView.visibility == View.VISIBLE) {
                    MtaButtonTracker.sendTrafficMap(
                        "点点点",
                        MtaSender.FlowMapParams(moreView, "点点点", moduleId = entity.moduleId),
                        customMtaData = entity.customMtaExpData
                    )
                }
            }
        }
    }

    /**
     * Runs changeUI again to pick up the current skin color; the icon's visibility is recomputed
     * too.
     */
    override fun skinChanged() {
        changeUI()
    }

}
