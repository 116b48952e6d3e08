/*
 * Builds the page's top area as a vertical stack: a frame holding the head and the optional
 * first-level tab, then the main tab bar and a sub tab bar, each added when the navigation data
 * first needs it. Callers set the owning fragment and pager, call initHead, then setToolBar and
 * setTopTabNav with a MultiPageEntity. From then on, pager page changes update the tab bars.
 * Scroll notifications move the head and tab bar, and tab selections reach both an internal head
 * listener and an outside listener. getFrames reports where the head icon and the tab bar sit on
 * screen.
 */
package com.jd.lib.ttt.page.view

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.layout2.FrameCalculator
import app.layout.LargeScreenChecker
import app.layout.CashierMtaUtils
import app.layout.SkinMode
import app.layout.changeSizeConvert
import com.jd.lib.ttt.frame.interfaces.IKeyEvent
import com.jd.lib.ttt.frame.interfaces.IMultiTabFrames
import com.jd.lib.ttt.frame.interfaces.OnClickCheckedChangeListener
import com.jd.lib.ttt.frame.interfaces.top.INotifyScroll
import com.jd.lib.ttt.frame.interfaces.top.IElbeTixView
import com.jd.lib.ttt.frame.model.BaseHeadEntity
import com.jd.lib.ttt.frame.model.MultiPageEntity
import com.jd.lib.ttt.frame.model.MultiTabFramesEntity
import com.jd.lib.ttt.frame.model.ElbeTixEntity
import com.jd.lib.ttt.frame.view.ITTTViewPager
import com.jd.lib.ttt.page.fragment.MultiPageFragment
import com.jd.lib.ttt.page.utils.BabelSwitchConfig
import com.jd.lib.ttt.elbetix.head.interfaces.BackClickCallback
import com.jd.lib.ttt.elbetix.head.interfaces.IGetHeight
import com.jd.lib.ttt.elbetix.head.interfaces.ILifecycle
import com.jd.lib.ttt.elbetix.head.interfaces.INotifyHeadDataPartChanged
import com.jd.lib.ttt.elbetix.head.interfaces.ISkinChanged
import com.jd.lib.ttt.elbetix.head.interfaces.OnRefreshHeadListener
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity
import com.jd.lib.ttt.elbetix.head.view.BabelHead
import com.jd.lib.ttt.elbetix.heightpro.PageViewHeightBinder
import com.jd.lib.ttt.elbetix.model.FirstElbeTixEntity
import com.jd.lib.ttt.elbetix.model.SubElbeTixEntity
import com.jd.lib.ttt.elbetix.model.TTTElbeTixEntity
import com.jd.lib.ttt.elbetix.model.ElbeTixItem
import com.jd.lib.ttt.elbetix.model.interfaces.ITttChannelId
import com.jd.lib.ttt.elbetix.model.interfaces.ITttSkin
import com.jd.lib.ttt.elbetix.view.FirstTopTab
import com.jd.lib.ttt.elbetix.view.ITabSelectedScrollYListener
import com.jd.lib.ttt.elbetix.view.TttTabNavView
import com.weltetia.common.BaseActivity
import com.weltetia.jdma.widget.MtaPopUtil
import com.weltetia.sdk.utils.DPIUtil
import org.json.JSONObject
import unnamed.SubTabNavView

class TopContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), IElbeTixView, INotifyScroll, ILifecycle, IMultiTabFrames {

    /**
     * Kept so the first-level tab can be bound to the pager when it is created after setViewPager
     * has run.
     */
    private var viewPager: ITTTViewPager? = null
    private var multiPageFragment: MultiPageFragment? = null
    private val headFrameLayout: FrameLayout
    var tttHead: BabelHead? = null
    var tttTabNavView: TttTabNavView? = null
    var tttFirstTabNavView: FirstTopTab? = null
    /**
     * Set by setToolBar to copy the selected tab's tabSrvData into the head entity; it fires
     * before the outside listener on main and sub tab selections.
     */
    private var tabSelectedListenerForHead: OnClickCheckedChangeListener? = null
    private var listener: OnClickCheckedChangeListener? = null
    /**
     * The switch state is read once, when this view is constructed, so later switch changes do not
     * affect it.
     */
    private var pagerViewManager: PageViewHeightBinder = PageViewHeightBinder(BabelSwitchConfig.viewPagerHeightModifyState())

    /**
     * Back handling runs through the current child fragment first and falls back to the activity
     * only if that fragment does not consume the key.
     */
    private val backClickCallback: BackClickCallback

    var tttSubNavView : SubTabNavView? = null

    init {
        orientation = VERTICAL
        val root = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams = root

        // Added first, so the head and first-level tab always sit above any tab bars that are
        // appended later.
        headFrameLayout = FrameLayout(context).also {
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        backClickCallback = object : BackClickCallback {
            override fun backClick() {
                val gbFragment = multiPageFragment ?: return
                val currentFragment = gbFragment.multiPageView.currentFragment
                if (currentFragment is IKeyEvent) {
                    // A null KeyEvent is passed, so implementations must decide from the key code
                    // alone.
                    if (currentFragment.onKeyDown(KeyEvent.KEYCODE_BACK, null)) {
                        return
                    }
                }
                // Activities that are not BaseActivity get no fallback back action.
                if (gbFragment.activity is BaseActivity) {
                    (gbFragment.activity as BaseActivity).onTitleBack()
                }
            }
        }
    }

    var multiPageEntity: MultiPageEntity? = null

    fun setMultiPageFragment(multiPageFragment: MultiPageFragment?) {
        this.multiPageFragment = multiPageFragment
    }

    private var pageChangeListener: ViewPager.SimpleOnPageChangeListener? = null
    /**
     * A null pager is ignored and leaves any earlier pager in place.
     */
    override fun setViewPager(viewPager: ITTTViewPager?) {
        if (viewPager == null) {
            return
        }
        this.viewPager = viewPager
        // The page listener is created and added only once, on the first non-null pager given, so
        // repeated calls do not stack listeners on it.
        if (pageChangeListener == null) {
            pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    tttTabNavView?.onPageSelected(position)
                    tttSubNavView?.onPageSelected(position)
                }
            }
            viewPager.addOnPageChangeListener(pageChangeListener!!)
        }
        tttFirstTabNavView?.setViewPager(viewPager)
    }



    /**
     * Remembers the uuid of the last fully applied TTTElbeTixEntity, so the tab bar is rebuilt
     * only when that uuid changes.
     */
    private var myUuid = ""
    fun setTopTabNav(entity: MultiPageEntity, sMtaPopUtil: MtaPopUtil?) {
        val elbeTixEntity = entity.elbeTixEntity
        val tttElbeTixEntity = elbeTixEntity as? TTTElbeTixEntity
        if (tttElbeTixEntity != null) {
            if (tttTabNavView == null) {
                tttTabNavView = TttTabNavView(context)
                addView(tttTabNavView)
            }
            val topTabList = tttElbeTixEntity.topTabList
            // For the same uuid, only exposure data and the motion animation are refreshed, and
            // the method returns. The first-level and sub tab sections below do not run on this
            // path.
            if (myUuid == tttElbeTixEntity.uuid) {
                tttTabNavView?.updateTabMta(topTabList, entity.getFromCache())
                tttTabNavView?.tryMotionAnim(
                        tttElbeTixEntity.firstPosition,
                        topTabList,
                        tttElbeTixEntity.tabConfig
                )
                return
            }
            myUuid = tttElbeTixEntity.uuid
            val tabConfig = tttElbeTixEntity.tabConfig
            // Missing tabs or config hides the bar and returns, which also skips the first-level
            // and sub tab sections. myUuid is already updated at this point, so the same entity
            // will not be retried in full.
            if (topTabList == null || tabConfig == null) {
                tttTabNavView?.visibility = GONE
                return
            } else {
                // Folding is forced only when the entity asks for it and the global switch allows
                // it. A folded tab bar always gets a slideUpAnimation of 0.
                tabConfig.isFoldAllTime = entity.getUseFoldTab() && BabelSwitchConfig.supportDefaultFoldTab()
                if(tabConfig.isFoldAllTime){
                    tabConfig.slideUpAnimation = 0
                }
                // Stored so that onScrollChange can skip the hover animation when this value is 0.
                slideUpAnimation = tabConfig.slideUpAnimation
                tttTabNavView?.visibility = VISIBLE
                tttTabNavView?.setTabData(tttElbeTixEntity.firstPosition, topTabList, tabConfig,
                        tttElbeTixEntity.mainUrl, entity.getAtHomeFlag(), entity.headEntity,
                        entity.getFromCache(), tttElbeTixEntity.moduleId,
                        object : ITabSelectedScrollYListener {
                    // The selection goes to the head listener first and then to the outside
                    // listener.
                    override fun selected(pos: Int) {
                        tabSelectedListenerForHead?.onCheckedChanged(null, pos)
                        listener?.onCheckedChanged(null, pos)
                    }
                })
            }
        } else {
            tttTabNavView?.visibility = GONE
        }

        (entity.elbeTixEntity as? FirstElbeTixEntity)?.let {
            if (tttFirstTabNavView == null) {
                tttFirstTabNavView = FirstTopTab(context).apply {
                    val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutParams.gravity = Gravity.BOTTOM
                    layoutParams.leftMargin = DPIUtil.dip2px(context, 42f)
                    // With no head, or a head whose main view does not report a height, the height
                    // is 0 and the bottom margin stays at its default.
                    val headHeight = (tttHead?.mMainHead as? IGetHeight) ?.viewHeight ?:0
                    if (headHeight > 0) {
                        // Shifting right by 1 halves the difference, so the tab sits vertically
                        // centered against the head. For example, a head of 120 and a tab of 80
                        // give a bottom margin of 20.
                        layoutParams.bottomMargin = (headHeight - tabHeight) shr 1
                    }
                    this.layoutParams = layoutParams
                    headFrameLayout.addView(this)
                }
            }
            if (it.topTabList == null || it.tabConfig == null) {
                tttFirstTabNavView?.visibility = GONE
                // This return also skips the sub tab section below.
                return
            } else {
                tttFirstTabNavView?.visibility = VISIBLE
                tttFirstTabNavView?.setData(it.topTabList, it.tabConfig, it.targetTopTabIndex, entity.getPageInfo(), it.moduleId, sMtaPopUtil)
                // First-level tab clicks reach only the outside listener, not the head listener,
                // and they are reported for exposure here.
                tttFirstTabNavView?.setOnTabClickListener { index, _, _ ->
                    listener?.onCheckedChanged(null, index)
                    tttFirstTabNavView?.reportTabClick(index)
                }
            }
        } ?: run {
            tttFirstTabNavView?.visibility = GONE
        }

        (entity.elbeTixEntity as? com.jd.lib.ttt.elbetix.model.SubElbeTixEntity)?.let {
            if(tttSubNavView == null) {
                tttSubNavView = SubTabNavView(context)
                // Appended after any main tab bar already added, so it appears below it in the
                // vertical stack.
                addView(tttSubNavView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            }
            if (it.tabList == null || it.tabConfig == null) {
                tttSubNavView?.visibility = GONE
            } else {
                tttSubNavView?.visibility = VISIBLE
                tttSubNavView?.setTabData(it.firstPosition, it.tabList, it.tabConfig,
                    entity.getPageInfo(), it.moduleId, object : ITabSelectedScrollYListener {
                        override fun selected(pos: Int) {
                            tabSelectedListenerForHead?.onCheckedChanged(null, pos)
                            listener?.onCheckedChanged(null, pos)
                        }
                    })
            }
        } ?: run {
            tttSubNavView?.visibility = GONE
        }
    }

    /**
     * Copies the tabSrvData of the tab at index into the head's transfer params. A null list, a
     * null head entity, or an out-of-range index leaves them unchanged.
     */
    private fun setHeadMta(index: Int, tabList: List<ElbeTixItem>?, baseHeadEntity: BaseHeadEntity?) {
        if (tabList == null) {
            return
        }
        if (baseHeadEntity == null) {
            return
        }
        val item = tabList.getOrNull(index)
        if (item != null) {
            baseHeadEntity.transferParams.setCurrentTabSrvData(item.tabSrvData)
        }
    }

    /**
     * The pager view is bound together with the current head and tab bar, so binding before
     * initHead or setTopTabNav passes nulls for those.
     */
    override fun bindPagerView(pagerView: View): Boolean {
        return pagerViewManager.bindPagerView(pagerView, tttHead, tttTabNavView, this)
    }

    override fun delayLoad(): Boolean {
        return false
    }

    /**
     * Sizing is recomputed on attach and on every configuration change.
     */
    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        changeSize()
    }

    public override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        changeSize()
    }

    // When the switch is on, the given height becomes an upper bound instead of an exact size
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec,
                if (BabelSwitchConfig.topContainerMeasure())
                    MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST)
                else heightMeasureSpec)
    }

    fun changeSize() {
        // Large screens use a design width of 640, others 375.
        val designWidth = if (LargeScreenChecker.isLargeScreen(context)) 640 else 375
        changeSizeConvert(
                if (context is Activity) Math.min(1920, Math.min(CashierMtaUtils.exposureCount, CashierMtaUtils.clickCount)) else 1125, designWidth
        )
    }


    fun initHead(isHiddenNav: Boolean) {
        // With a hidden nav no head is created, so setToolBar returns early, isReady is false, and
        // getFrames reports the status bar as missing.
        if (isHiddenNav) return
        tttHead = BabelHead(context)
        headFrameLayout.addView(tttHead, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        tttHead?.onRefreshHeadListener = object : OnRefreshHeadListener {
            override fun refresh() {
                val entity = multiPageEntity ?: return
                (entity.headEntity as? TTTHeadEntity)?.hasPinToHomeBtn()
                val newHeadInfo = (entity.headEntity as? TTTHeadEntity)?.newHeadInfo
                var index = newHeadInfo?.getCurrentTabIndex() ?: -1
                (entity.headEntity as? TTTHeadEntity)?.transferParams?.channelId
                val item = entity.elbeTixEntity?.getNavigationEntity(index)
                if (item is ITttChannelId) item.channelId
            }
        }
    }

    /**
     * Both the head and the main tab bar must exist and be VISIBLE; any null view gives false.
     */
    override fun isReady(): Boolean {
        return tttHead?.visibility == VISIBLE && tttTabNavView?.visibility == VISIBLE
    }

    override fun onResume() {
        (tttHead as? ILifecycle)?.onResume()
    }

    override fun onStop() {
        (tttHead as? ILifecycle)?.onStop()
    }

    /**
     * Decides from the current and previous offsets, and from whether the head is at the top,
     * whether a scroll should move the head.
     */
    private val headScrollFilter = HeadScrollHelper()

    private val customBundle = Bundle()

    private var slideUpAnimation = 0

    /**
     * The head follows filtered scrolls, while the tab bar only reacts at or past the head's
     * maximum scroll distance, or back at 0.
     */
    override fun onScrollChange(l: Int, t: Int, oldl: Int, oldt: Int, fragment: Fragment?, source: String?) {
        fragment?.toString()
        // A resume-sourced notification with no vertical change is dropped.
        if ((t == oldt) && INotifyScroll.SOURCE_ON_RESUME == source) {
            fragment?.toString()
            return
        }
        val isHeadTop = tttHead?.isHeadTop ?: false
        if (headScrollFilter.canHeadScroll(t, oldt, isHeadTop)) {
            tttHead?.onScroll(t)
        }

        val maxDistance = tttHead?.headScrollMaxDistance ?: 0
        // With a maxDistance of 200, t = 150 leaves the tab bar alone. t = 250 passes the raw
        // offset, and the hover animation also runs if slideUpAnimation is nonzero.
        if (t >= maxDistance || t == 0) {
            tttTabNavView?.onScrollChangeNoCheck(t)
            if (slideUpAnimation == 0) { //未开启悬停动画
                return
            }

            //传递参数触发 悬停动画
            tttTabNavView?.onScrollChange(t, fragment, maxDistance)
        }
    }


    fun notifyHeadEntityPartChanged(head: TTTHeadEntity?, tabIndex: Int) {
        (tttHead as? INotifyHeadDataPartChanged)?.notifyHeadEntityPartChanged(head, tabIndex)
    }

    fun notifyHeadSkinChanged(pos: Int, elbeTixEntity: ElbeTixEntity?) {
        // Entities that are not ITttSkin leave the skin mode and head untouched.
        val tttElbeTixEntity = elbeTixEntity as? ITttSkin ?: return
        // SkinMode is global, so the light mode picked for pos affects every reader, not just this
        // head.
        SkinMode.setLightMode(tttElbeTixEntity.getLightMode(pos))
        (tttHead as? ISkinChanged)?.skinChanged()
        SkinMode.getLightMode()
    }

    /**
     * The entity is stored before the head check, so the head's refresh listener can read it even
     * when no head exists.
     */
    fun setToolBar(entity: MultiPageEntity) {
        this.multiPageEntity = entity
        val head = tttHead ?: return
        val headEntity = entity.headEntity
        if (headEntity is TTTHeadEntity) {
            // An address change asks the current child fragment to reload everything through
            // notifyExtData; it does nothing if there is no fragment or no current child.
            headEntity.onAddressChanged = Runnable {
                val fragment = multiPageFragment ?: return@Runnable
                val currentFragment = fragment.multiPageView.currentFragment ?: return@Runnable
                fragment.notifyExtData(currentFragment, JSONObject().put("action", "refreshAll"))
            }
            headEntity.backClickCallback = backClickCallback
            val tttElbeTixEntity = entity.elbeTixEntity as? TTTElbeTixEntity
            // Tab index 0 is used when the top navigation is not a TTTElbeTixEntity.
            var index = 0
            // The head starts on the nav's first position and takes that tab's tabSrvData before
            // it is refreshed.
            if (tttElbeTixEntity != null) {
                index = tttElbeTixEntity.firstPosition
                setHeadMta(tttElbeTixEntity.firstPosition, tttElbeTixEntity.topTabList, headEntity)
            }
            headEntity.transferParams.cache = entity.getFromCache()

            // The index is set before refresh, so the head draws with the correct tab, and then
            // the skin is applied for that same index.
            headEntity.newHeadInfo.setCurrentTabIndex(index)
            val tabIndex = headEntity.newHeadInfo.getCurrentTabIndex()
            head.refresh(headEntity)
            notifyHeadSkinChanged(index, entity.elbeTixEntity)
            if (tttElbeTixEntity != null) {
                // Only replaced for TTTElbeTixEntity; otherwise any listener from an earlier call
                // stays in place.
                tabSelectedListenerForHead = object : OnClickCheckedChangeListener {
                    override fun onCheckedChanged(group: ViewGroup?, pos: Int) {
                        setHeadMta(pos, tttElbeTixEntity.topTabList, entity.headEntity)
                    }
                }
            }
        }
    }

    override fun getTabContainer(): View {
        return this
    }

    /**
     * Returns 0 when there is no main tab bar.
     */
    fun getTopIndex(): Int {
        return tttTabNavView?.getSelectIndex() ?: 0
    }

    /**
     * Status 2 means the head or its right icon could not be located, 1 means the tab bar could
     * not be located, and 0 means success. Each check runs in order and returns on the first
     * failure.
     */
    override fun getFrames(): MultiTabFramesEntity {
        // 检查状态栏
        val tthead = tttHead
        // The head must match this container's own visibility, not simply be VISIBLE.
        if (tthead == null || tthead.visibility != visibility) {
            return MultiTabFramesEntity(2, "状态栏不存在")
        }

        // 检查右上角个人图标
        val iconFrame = with(FrameCalculator) { tthead.getHeadRightFrames() }
        // A null frame, or a check result other than true, counts as failure.
        if (iconFrame == null || iconFrame.checkValid() != true) {
            return MultiTabFramesEntity(2, "个人中心ICON位置获取失败")
        }

        // 检查TAB栏
        val tabView = tttTabNavView
        if (tabView == null || tabView.visibility != visibility) {
            return MultiTabFramesEntity(1, "多TAB不存在")
        }

        val frame = with(FrameCalculator) { tabView.getFrames() }
        if (frame == null || frame.checkValid() != true) {
            return MultiTabFramesEntity(1, "多TAB位置获取失败")
        }
        // 返回实体
        val result = MultiTabFramesEntity(0, "成功")
        // webTop is the tab bar's bottom edge. For example, a y of 100 and a height of 44 give
        // 144.
        result.webTop = (frame.y + frame.height).toInt()
        result.personalIcon = iconFrame
        result.multiTab = frame
        return result
    }


    /**
     * This outside listener is called on every main, sub, and first-level tab selection; setting a
     * new one replaces the old one.
     */
    override fun setOnCheckedChangeListener(listener: OnClickCheckedChangeListener) {
        this.listener = listener
    }

    var immersiveHeight: Int = 0
        private set

    var tabWidth: Int = 0
        private set


    var tabHeight: Int = 0
        private set

    companion object {
        const val TAG = "TopContainer"
    }
}
