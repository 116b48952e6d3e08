/*
 * Drives a horizontal tab strip that sits above paged content, folds between an expanded and a
 * folded height as that content scrolls, keeps the selected tab highlighted and scrolled into
 * view, and reports tab exposure and click tracking. setTabData must run first: it stores the list
 * and config, builds TabParams, picks an adapter by tabBusinessType, wires the scrollers and the
 * scroll listener, and schedules the opening scroll or guide animation. After that the host calls
 * onPageSelected on page changes, onScrollChange with content scroll to decide folding, and
 * updateTabMta to merge cached tracking data. A tab tap goes out through onTabSelected to
 * outSelectedListener and returns through onPageSelected, with tempSelectItem carrying the tapped
 * item between the two. One main-thread handler carries every delayed exposure and scroll task.
 */
package com.jd.lib.ttt.elbetix.view

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.layout.appWidth
import app.layout.DisplayOptions
import app.layout.LargeScreenChecker
import app.layout.SwitchConfig2
import app.layout.TabShowLimiter
import app.layout.TimestampHolder
import app.layout.closeMultiTabAnim
import app.layout.fixedSizeConvert
import app.layout.getMainTabId
import app.layout.parseColor
import app.layout.parseRgbaString
import app.telmelix.MtaSender
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.jd.lib.ttt.frame.interfaces.top.IFoldIntercept
import com.jd.lib.ttt.frame.interfaces.top.ITopViewHeight
import com.jd.lib.ttt.frame.model.BaseHeadEntity
import com.jd.lib.ttt.frame.model.NaviItem
import com.jd.lib.ttt.elbetix.R
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity
import com.jd.lib.ttt.elbetix.model.TopConfigEntity
import com.jd.lib.ttt.elbetix.model.ElbeTixItem
import com.jd.lib.ttt.elbetix.model.TttTabAnimData
import com.jd.lib.ttt.elbetix.utils.tabanim.TabAnimController
import com.jd.lib.ttt.elbetix.view.tab.ChangeableTabRecyclerView
import com.jd.lib.ttt.elbetix.view.tab.TabFixedViewHolder
import com.jd.lib.ttt.elbetix.view.tab.TabItem
import com.jd.lib.ttt.elbetix.view.tab.TabParams
import com.jd.lib.ttt.elbetix.viewholder.TabViewHolder
import com.jd.mobile.image.JDImageLoader
import com.weltetia.common.utils.DeepDarkChangeManager
import com.weltetia.sdk.utils.DPIUtil
import elbetix.adapter.AnimatedTabAdapter
import elbetix.adapter.FixedTabAdapter
import elbetix.adapter.MultiItemTabAdapter

/**
 * The heights reported through ITopViewHeight come from tttTabAnimData, so they follow whatever
 * heights that object computed for the expanded and folded states.
 */
class TttTabNavView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), DeepDarkChangeManager.OnUIModeChangeListener,
    ITopViewHeight, DefaultLifecycleObserver {

    private val TAG = "TttTabNavView"
    /**
     * Shared fold state: onScrollChange and updateTabAndViewPagerHeightFix write fold and the
     * animation heights here, then updateTabAndViewPagerHeight reads them.
     */
    private val tttTabAnimData: TttTabAnimData
    /**
     * Real positions already reported as exposed; sendExpo skips them, and onPause clears the list
     * so every visible tab is reported again after resume.
     */
    private val expoItemList: MutableList<Int>
    /**
     * Tab positions used throughout the view are indices into this list, and it may hold null
     * entries.
     */
    private var tabList: List<ElbeTixItem?>? = null
    private val rvTab: ChangeableTabRecyclerView
    private val navViewImgView: SimpleDraweeView
    private val rvBottomImg: SimpleDraweeView
    /**
     * Scrolls the strip to the selected tab.
     */
    private val scroller: FixedSpeedScroller
    /**
     * Built with 500f and used only by the guide animation toward the last tab and by the return
     * scroll to the first.
     */
    private val scroller2: FixedSpeedScroller
    /**
     * The tab whose page is showing; it changes only in setTabData and onPageSelected.
     */
    private var currentSelectItem: TabItem? = null
    /**
     * A tapped tab waiting for its page to be shown; onPageSelected reuses it and then clears it.
     */
    private var tempSelectItem: TabItem? = null
    private var tabParams: TabParams? = null
    private var outSelectedListener: ITabSelectedScrollYListener? = null
    private val tabAnimManager: TabAnimController
    private var mPreferenceManager: TabShowLimiter? = null
    /**
     * Set once the guide scroll starts; onScrolled clears it when the strip can scroll no further
     * right and starts the return scroll.
     */
    private var isScrollingToBottom: Boolean = false
    private var intercept: IFoldIntercept? = null
    private var tabConfig: TopConfigEntity? = null
    /**
     * While true, sendExpo reports nothing; updateTabMta can change it.
     */
    private var fromCache: Boolean = false
    private var tabScrollListener: RecyclerView.OnScrollListener? = null
    override fun getViewFirstHeight(): Int {
        return tttTabAnimData.tabExpandHeight
    }

    override fun getMinViewHeight(): Int {
        return tttTabAnimData.tabFoldHeight
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Posted 500 ms after scrolling stops or the host resumes; each post first removes a pending
     * one, so a burst of triggers sends exposure once.
     */
    private val scrollExpoRunnable = java.lang.Runnable {
        sendExpo()
    }

    private var tabBusinessType = 0
    private var atHomeFlag = false
    /**
     * Last fold state actually applied, so a repeated fold or expand request does nothing.
     */
    private var lastFold = false
    private var moduleId: String = ""
    private var lastAppWidth = 0
    /**
     * Starts at -1 so the first onUIModeChanged normally sees a change and refreshes.
     */
    private var uiMode = -1

    /**
     * Inflation must precede the findViewById calls, and the scrollers are built from rvTab's
     * context, so they come last.
     */
    init {
        tttTabAnimData = TttTabAnimData(context)
        expoItemList = ArrayList()
        tabAnimManager = TabAnimController(context)
        LayoutInflater.from(context).inflate(R.layout.view_ttt_tab_nav, this, true)
        rvTab = findViewById(R.id.rvTab)
        navViewImgView = findViewById(R.id.navViewImgView)
        rvBottomImg = findViewById(R.id.rvBottomImg)
        scroller = FixedSpeedScroller(rvTab.context)
        scroller2 = FixedSpeedScroller(rvTab.context, 500f)
    }

    /**
     * Registered on the host fragment's lifecycle in onAttachedToWindow, so exposure is tied to
     * the fragment being resumed.
     */
    private var lifecycleObserver: DefaultLifecycleObserver = object : DefaultLifecycleObserver {

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
            expoItemList.clear()
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            handler.removeCallbacks(scrollExpoRunnable)
            handler.postDelayed(scrollExpoRunnable, 500)
        }

    }

    /**
     * The current UI mode is applied at once after registering, since the listener fires only on
     * later changes.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        DeepDarkChangeManager.getInstance().addDeepDarkChangeListener(this)
        onUIModeChanged(DeepDarkChangeManager.getInstance().uiMode)
        // findFragment throws when the view is not inside a fragment; the exception is swallowed,
        // so the view still works, only without the pause and resume exposure handling.
        try {
            val fragment = FragmentManager.findFragment<Fragment>(this)
            fragment.lifecycle.addObserver(lifecycleObserver)
        } catch (e: Exception) {
        }
    }

    /**
     * 取出 position 对应的 TabItem，位置相同时复用 tempSelectItem
     */
    private fun selectedNewItem(position: Int): TabItem? {
        // Reuses tempSelectItem only when it points at the same position. Example: tapping tab 3
        // stores a TabItem at 3, and onPageSelected(3) gets that same object; any other position
        // builds a fresh TabItem, or null when the entry is null.
        val select = if (tempSelectItem == null || (position != tempSelectItem?.position)) {
            val item = tabList?.get(position)
            if (item != null) {
                TabItem(item, position)
            } else {
                null
            }
        } else {
            tempSelectItem
        }
        return select
    }

    /**
     * 更新选中状态并滚动到选中项
     */
    private fun notifyItemSelected(selectItem: TabItem?) {
        // currentSelectItem still holds the old tab here because onPageSelected assigns it
        // afterwards, so the old tab is deselected before the new one is selected.
        selectItem ?: return
        tabParams?.tabSelected = selectItem.position
        changeRvItemBottomImg(selectItem)
        changeSelectedView(currentSelectItem, false)
        changeSelectedView(selectItem, true)
        // Posted so the scroll runs after the strip has laid out the selection change.
        rvTab.post { scrollRv(selectItem.position, scroller) }
    }

    private fun changeSelectedView(selectItem: TabItem?, selected: Boolean) {
        changeTabEntity(selectItem, selected)
        rvTab.changeSelectView(selectItem, selected)
    }

    private fun changeTabEntity(selectItem: TabItem?, selected: Boolean) {
        if (selectItem != null) {
            selectItem.item?.selected = selected
        }
    }

    /**
     * Example: scrollY 0 stays 0 whatever the head size; scrollY 300 with headMaxDistance 120
     * gives 180.
     */
    private fun getFixScrollY(currentScrollY: Int, headMaxDistance: Int): Int {
        return if (currentScrollY == 0) {
            0
        } else {
            currentScrollY - headMaxDistance
        }
    }

    /**
     * Turns the content page's scroll offset into fold or expand requests. Only scroll from the
     * fragment whose "itemId" argument matches the current or the pending tab is used.
     */
    fun onScrollChange(currentScrollY: Int, fragment: Fragment?, headMaxDistance: Int) {
        val currentItem = currentSelectItem
        val selectItem = tempSelectItem
        if (currentItem == null && selectItem == null) {
            return
        }
        val itemId = fragment?.arguments?.getInt("itemId", -1)
        // 只处理当前选中 tab 或待选中 tab 对应页面的滚动
        if (itemId == currentItem?.item?.itemId || itemId == selectItem?.item?.itemId) {
            var scrollState: Int? = null

            // A set intercept decides first: any non-null state it returns goes to
            // updateTabAndViewPagerHeightFix, and the built-in thresholds below are skipped.
            intercept?.also {
                val finalScrollY = getFixScrollY(currentScrollY, headMaxDistance)
                scrollState = it.onScroll(finalScrollY, tttTabAnimData.SCROLL_THRESHOLD_FOLD)
            }

            if (scrollState != null) {
                updateTabAndViewPagerHeightFix(scrollState!!)
                return
            }

            // This offset is not passed through getFixScrollY, so a scrollY of 0 with a positive
            // head distance gives a negative value.
            val finalScrollY = currentScrollY - headMaxDistance

            // Folds once the offset past the head reaches the fold threshold. Expanding needs the
            // raw scrollY to equal SCROLL_THRESHOLD_EXPAND exactly; any other offset below the
            // fold threshold changes nothing.
            if (finalScrollY >= tttTabAnimData.getScrollThresholdFold()) {
                tttTabAnimData.fold = true
                tttTabAnimData.animStartHeight = tttTabAnimData.tabExpandHeight
                tttTabAnimData.animEndHeight = tttTabAnimData.tabFoldHeight
            } else if ((currentScrollY == tttTabAnimData.SCROLL_THRESHOLD_EXPAND)) {
                tttTabAnimData.fold = false
                tttTabAnimData.animStartHeight = tttTabAnimData.tabFoldHeight
                tttTabAnimData.animEndHeight = tttTabAnimData.tabExpandHeight
            } else {
                return
            }

            updateTabAndViewPagerHeight(tttTabAnimData)
        }
    }

    /**
     * 折叠状态变化时更新 tab 高度，600ms 内的重复变化被忽略
     */
    private fun updateTabAndViewPagerHeight(tttTabAnimData: TttTabAnimData) {
        // Nothing happens when the fold state has not changed.
        if (lastFold == tttTabAnimData.fold) {
            return
        }

        val now = System.currentTimeMillis()
        // TimestampHolder.timestamp is a shared value, so the 600 ms window counts changes from
        // any view using it. Example: a fold applied at 1000 ms makes an expand at 1400 ms return
        // early, and lastFold keeps the folded state until a call at 1600 ms or later.
        if (now - TimestampHolder.timestamp < 600) {
            return
        }

        TimestampHolder.timestamp = now
        lastFold = tttTabAnimData.fold
        updateAllFoldState()
        // notifyFoldStateChanged reports whether it already scrolled the strip; animEndAction uses
        // that to avoid a second scroll in fixed-tab mode.
        val hasHappenScroll = currentSelectItem?.let { rvTab.notifyFoldStateChanged(it.position) } ?: false
        // With closeMultiTabAnim set, the end action runs right away with no bounds animation.
        if (closeMultiTabAnim) {
            animEndAction(hasHappenScroll)
        } else {
            // Ends any running transition on this view so the new one starts from the current
            // bounds.
            TransitionManager.endTransitions(this)
            val set = TransitionSet().apply {
                addTransition(ChangeBounds())
                setDuration(tttTabAnimData.duration.toLong())
                setInterpolator(tttTabAnimData.interpolator)
            }

            set.addListener(object : Transition.TransitionListener {
                override fun onTransitionCancel(transition: Transition) {

                }

                // The follow-up scroll waits until the bounds animation has finished.
                override fun onTransitionEnd(transition: Transition) {
                    animEndAction(hasHappenScroll)
                }

                override fun onTransitionPause(transition: Transition) {

                }

                override fun onTransitionResume(transition: Transition) {

                }

                override fun onTransitionStart(transition: Transition) {
                }

            })
            // beginDelayedTransition records the current bounds now and animates to those produced
            // by the next layout, which is why notifyDataSetChanged comes after it.
            TransitionManager.beginDelayedTransition(rvTab.getTransitionView(), set)
        }
        rvTab.notifyDataSetChanged()
    }

    /**
     * Re-centres the selected tab after a fold change, 100 ms later so layout can settle. Nothing
     * runs while the view is GONE.
     */
    private fun animEndAction(hasHappenScroll: Boolean) {

        if (visibility == GONE) {
            return
        }
        // In fixed-tab mode this runs after both folding and expanding, but only when the fold
        // change did not already scroll.
        if (rvTab.supportFixedTab()) {
            if (!hasHappenScroll) {
                rvTab.postDelayed({
                    scrollRv(getSelectIndex(), scroller)
                }, 100)
            }
            return
        }

        // In normal mode it runs only after folding.
        if (tabList == null || !lastFold) {
            return
        }
        rvTab.postDelayed({
            scrollRv(getSelectIndex(), scroller)
        }, 100)

    }

    /**
     * uiMode 1 takes the dark image fields. A missing or empty URL clears the image, so the
     * previous tab's image does not stay.
     */
    private fun changeRvItemBottomImg(selectItem: TabItem?) {
        if (selectItem != null) {
            val bgUrl = if (1 == DeepDarkChangeManager.getInstance().uiMode) {
                selectItem.let {
                    it.item.tabSelectedBgImageBottomDark ?: ""
                }
            } else {
                selectItem.let {
                    it.item.tabSelectedBgImageBottom ?: ""
                }
            }
            if (bgUrl.isEmpty()) {
                rvBottomImg.setImageDrawable(null)
                return
            }
            JDImageLoader.display(bgUrl, rvBottomImg, DisplayOptions.defaultOptions)
        }

    }

    /**
     * Shows the strip background only when the config has a color or image and atHomeFlag is set;
     * otherwise both background and image are cleared.
     */
    private fun changeTabBottomBg(atHomeFlag: Boolean, tabConfig: TopConfigEntity) {
        if (hasBackgroundColorOrImg() && atHomeFlag) {
            if (tabConfig.tabBgColor.isNullOrEmpty()){
                navViewImgView.background = null
            } else {
                try {
                    // In uiMode 1 a fixed dark RGBA color replaces the configured color. If
                    // parseRgbaString throws, the configured color is parsed with parseColor.
                    if (1 == DeepDarkChangeManager.getInstance().uiMode) {
                        navViewImgView.background = ColorDrawable("rgba(10, 10, 10, 1)".parseRgbaString())
                    } else {
                        navViewImgView.background = ColorDrawable(tabConfig.tabBgColor.parseRgbaString())
                    }
                } catch (e: Exception) {
                    navViewImgView.background = ColorDrawable(tabConfig.tabBgColor.parseColor())
                }
            }
            val bgUrl = if (1 == DeepDarkChangeManager.getInstance().uiMode) {
                tabConfig.tabBgImgDark
            } else {
                tabConfig.tabBgImg
            }
            val options = DisplayOptions.failFirstOptions
            options.setBitmapConfig(Bitmap.Config.ARGB_8888)
            // FOCUS_CROP with focus point (0.5, 0) keeps the top centre of the image when it is
            // cropped to the view.
            options.actualImageScaleType = ScalingUtils.ScaleType.FOCUS_CROP
            options.actualImageFocusPoint = PointF(0.5f, 0.0f)
            JDImageLoader.display(bgUrl, navViewImgView, options)
        } else {
            navViewImgView.background = null
            navViewImgView.setImageDrawable(null)
        }
    }

    /**
     * False with no config or with a non-zero tabBusinessType; otherwise true when any of the
     * three background fields is non-empty.
     */
    fun hasBackgroundColorOrImg(): Boolean {
        if (tabConfig == null) return false
        if (tabBusinessType != 0) {
            return false
        }
        return !(tabConfig?.tabBgColor.isNullOrEmpty() && tabConfig?.tabBgImgDark.isNullOrEmpty() && tabConfig?.tabBgImg.isNullOrEmpty())
    }

    fun getTTTTabAnimData(): TttTabAnimData {
        return tttTabAnimData
    }

    /**
     * Copies lastFold into the params and into every item so the next bind draws the folded or
     * expanded layout; the bottom image is hidden while folded.
     */
    private fun updateAllFoldState() {
        tabParams?.fold = lastFold
        tabList?.forEach {
            it?.fold = lastFold
        }
        rvBottomImg.visibility = if (lastFold) GONE else VISIBLE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the UI mode listener is removed here; the fragment lifecycle observer stays
        // registered.
        DeepDarkChangeManager.getInstance().removeDeepDarkChangeListener(this)
    }

    override fun onUIModeChanged(uiMode: Int) {
        // Falls back to 1080 when the context is not an Activity.
        val appWidth = (context as? Activity)?.let { DPIUtil.getAppWidth(it) } ?: 1080
        // Refreshes when either the app width or the UI mode differs from the stored values, so
        // repeated notifications with the same values do nothing.
        val largeFontConfigChanged = lastAppWidth != appWidth || this@TttTabNavView.uiMode != uiMode
        if (largeFontConfigChanged) {
            this@TttTabNavView.uiMode = uiMode
            lastAppWidth = app.layout.appWidth
            rvTab.onConfigurationChanged()
            refreshUI()
        }
    }

    /**
     * A configuration change always refreshes, with no comparison to the stored width or mode.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        rvTab.onConfigurationChanged()
        refreshUI()
    }

    /**
     * Recomputes whether tabs share the width, since a width change can alter it, reapplies the
     * backgrounds for the current mode, rebinds every tab, then scrolls the selected tab back into
     * view after layout.
     */
    private fun refreshUI() {
        tabList?.also {
            tabParams?.avgTab = avgTab(it)
        }
        tabConfig?.also {
            changeTabBottomBg(atHomeFlag, it)
        }
        currentSelectItem?.also {
            changeRvItemBottomImg(it)
        }
        rvTab.notifyDataSetChanged(true)
        currentSelectItem?.also { rvTab.post { scrollRv(it.position, scroller) } }
    }

    /**
     * Returns 0 when nothing is selected.
     */
    fun getSelectIndex(): Int {
        return currentSelectItem?.position ?: 0
    }

    /**
     * Runs 500 ms after the guide scroll reaches the end and scrolls back to the first tab at the
     * slower speed.
     */
    private fun startReturnAnimation() {
        handler.postDelayed({
            scrollRv(0, scroller2)
        }, 500)
    }

    private fun startScrollAnimation(lastIndex: Int, scroller2: FixedSpeedScroller) {
        scrollRv(lastIndex, scroller2)
        isScrollingToBottom = true
    }

    /**
     * The same scroller object is reused; setting its targetPosition and starting it again aims it
     * at the new tab.
     */
    private fun scrollRv(position: Int, scroller: FixedSpeedScroller) {
        scroller.targetPosition = position
        rvTab.layoutManager?.startSmoothScroll(scroller)
    }

    fun setFoldIntercept(intercept: IFoldIntercept) {
        this.intercept = intercept
    }

    /**
     * 设置 tab 数据并初始化 tab 列表
     */
    fun setTabData(
        firstPosition: Int,
        tabList: List<ElbeTixItem?>?,
        tabConfig: TopConfigEntity,
        mainUrl: String,
        atHomeFlag: Boolean,
        headEntity: BaseHeadEntity?,
        fromCache: Boolean,
        moduleId: String?,
        outSelectedListener: ITabSelectedScrollYListener
    ) {
        // A null or empty list returns before any state is stored, so earlier data stays in place.
        if (tabList == null) {
            return
        }
        if (tabList.isEmpty()) {
            return
        }

        this.moduleId = moduleId ?: ""
        this.fromCache = fromCache
        this.tabList = tabList
        this.outSelectedListener = outSelectedListener
        this.tabConfig = tabConfig
        this.tabBusinessType = tabConfig.tabBusinessType
        this.atHomeFlag = atHomeFlag
        // Starts in the always-fold state from the config, before any scroll arrives.
        this.lastFold = tabConfig.isFoldAllTime
        // firstPosition must be a valid index here. A null entry hides the whole view, though the
        // fields above have already been replaced.
        val selected = tabList[firstPosition]
        if (selected == null) {
            this.visibility = GONE
            return
        }
        selected.selected = true
        currentSelectItem = TabItem(selected, firstPosition)

        val tttHeadEntity = headEntity as? TTTHeadEntity
        // Any head entity other than TTTHeadEntity gives three empty tracking values.
        val defaultParams = tttHeadEntity?.run {
            Triple(
                channelPageId ?: "",
                transferParams.run { activityId ?: "" },
                transferParams.run { channelPoint ?: "" }
            )
        } ?: Triple("", "", "")

        val fixedTab = avgTab(tabList)
        tabParams = TabParams(
            tabConfig,
            fixedTab,
            firstPosition,
            defaultParams.first,
            defaultParams.second,
            defaultParams.third,
            firstPosition
        ).apply {
            fold = this@TttTabNavView.lastFold
        }

        // Applied before the adapter exists so the first bind already sees the fold state and
        // background.
        updateAllFoldState()
        changeTabBottomBg(atHomeFlag, tabConfig)
        changeRvItemBottomImg(currentSelectItem)

        val mainTabId = mainUrl.getMainTabId()
        // Show limits and lottie repeat counts are keyed by tab name; tabs without a name all
        // share the empty key.
        val mPreferenceManager = TabShowLimiter(tabList, tabConfig, mainTabId)
        this.mPreferenceManager = mPreferenceManager
        mPreferenceManager.setWholeMaxShowNumLimit(tabConfig.wholeMaxShowNumLimit)
        mPreferenceManager.resetSelectedTabId()
        tabList.forEach {
            if (it != null) {
                mPreferenceManager.setTabMaxShowNumLimit(it.name ?: "", tabConfig.tabMaxShowNumLimit)
                mPreferenceManager.setTabRepeatCount(it.name ?: "", it.tabLottieRepeatNum)
            }
        }

        rvTab.layoutManager = LinearLayoutManager(rvTab.context, RecyclerView.HORIZONTAL, false)

        // Type 0 uses the embedded multi-item adapter with fixed widths 19 and 0. Any other type
        // uses the animated adapter with widths 8 and 18 or 22, after loading an animation config
        // for the first tab.
        val adapter = if (tabConfig.tabBusinessType == 0) {
             createEmbedTabAdapter(tabList, tabParams!!,object: ITabSelectedListener {
                override fun selected(pos: Int, elbeTixItem: NaviItem) {
                    this@TttTabNavView.onTabSelected(pos, elbeTixItem)
                }
            },mPreferenceManager)
        } else {
            tabParams?.apply {
                supportFixeTabLocal = !SwitchConfig2.closeFixedTabUiModify()
                fixedWidthExpand = 8f
                fixedWidthFold =
                    if (SwitchConfig2.closeFixedTabLongSpaceModify()) 18f else 22f
            }
            tabAnimManager.setTabAnimConfig(
                TabAnimController.preConfig(
                    rvTab.context,
                    fromCache,
                    firstPosition,
                    tabList.filterNotNull(),
                    tabConfig,
                    mPreferenceManager
                )
            )
            AnimatedTabAdapter(
                rvTab.context,
                tabList.filterNotNull(),
                tabParams!!, object: ITabSelectedListener {
                    override fun selected(pos: Int, elbeTixItem: NaviItem) {
                        this@TttTabNavView.onTabSelected(pos, elbeTixItem)
                    }
                },
                mPreferenceManager,
                tabAnimManager
            )
        }

        // Both scrollers are told about the adapter so their scrolling accounts for fixed-tab
        // layouts.
        scroller.setFixedSupport(adapter)
        scroller2.setFixedSupport(adapter)
        rvTab.adapter = adapter
        // Sizes the recycled-view pool for view type 0 to the tab count.
        rvTab.setMaxRecycledViews(0, tabList.size)

        // The listener is added only once, so calling setTabData again does not stack listeners.
        if (tabScrollListener == null) {
            tabScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    handler.removeCallbacks(scrollExpoRunnable)
                    handler.postDelayed(scrollExpoRunnable, 500)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Detects when the guide scroll has reached the right edge and starts the return
                // scroll.
                if (isScrollingToBottom && !recyclerView.canScrollHorizontally(1)) {
                    isScrollingToBottom = false
                    startReturnAnimation()
                }
            }
            }
            rvTab.addOnScrollListener(tabScrollListener!!)
        }

        // Runs 1.5 s later on the shared handler, so a tap before then cancels it. A non-zero
        // first tab is scrolled into view; at position 0 the guide scroll to the last tab plays
        // only when slideGuideAnimate is "1", the limiter allows it, and the user has not yet
        // swiped or tapped.
        handler.postDelayed({
            if (firstPosition != 0) {
                scrollRv(firstPosition, scroller)
            } else {
                val animate = tabConfig.slideGuideAnimate == "1"
                val showWordAnim = mPreferenceManager.canShowTabScrollAnim()
                val tabScSrolled = mPreferenceManager.getUserManualSwipeOrClick()
                if (animate && showWordAnim && !tabScSrolled) {
                    startScrollAnimation(tabList.lastIndex, scroller2)
                }
            }

        }, 1500)

        // Dragging past the threshold counts as a manual swipe, which later stops the guide
        // animation.
        rvTab.getNormalRV().setOnScrollExceedThresholdListener {
            mPreferenceManager.userManualSwipeOrClick()
        }
    }

    /**
     * Replays the tab animation only when firstPosition is the current tab and lies within the
     * visible range. A null config from preConfig stops it; otherwise only that one item is
     * rebound.
     */
    fun tryMotionAnim(firstPosition: Int, tabList: List<ElbeTixItem?>?, tabConfig: TopConfigEntity) {
        val mPreferenceManager = this.mPreferenceManager ?: return
        tabList ?: return
        val layoutManager = rvTab.layoutManager
        if (currentSelectItem?.position == firstPosition) {
            // 选中项不在可见范围内时不播放动画
            if (layoutManager is LinearLayoutManager) {
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                if (firstVisibleItemPosition > firstPosition || firstPosition > lastVisibleItemPosition) {
                    return
                }
            }
            val animConfig = TabAnimController.preConfig(
                context,
                false,
                firstPosition,
                tabList.filterNotNull(),
                tabConfig,
                mPreferenceManager
            ) ?: return
            tabAnimManager.setTabAnimConfig(animConfig)
            rvTab.notifyItemChanged(firstPosition)
        }
    }

    /**
     * Tapping the current tab does nothing. Other taps only tell the host; the selection changes
     * when the host calls onPageSelected. Items that are not ElbeTixItem set no pending tab but
     * still reach the listener.
     */
    private fun onTabSelected(pos: Int, elbeTixItem: NaviItem) {
        if (currentSelectItem?.position == pos) {
            return
        }
        if (elbeTixItem is ElbeTixItem) {
            tempSelectItem = TabItem(elbeTixItem, pos)
        }
        outSelectedListener?.selected(pos)
    }

    /**
     * tab 是否平分宽度
     */
    private fun avgTab(tabList: List<ElbeTixItem?>): Boolean {
        // On large screens tabs share the width unless their total converted width reaches
        // appWidth. Example: 6 tabs of type 0 need 6 × 80 + 2 × 4 = 488 converted units. On other
        // screens type 0 shares the width up to 4 tabs and other types up to 5, so 5 tabs give
        // false for type 0 and true otherwise.
        if (LargeScreenChecker.isLargeScreen(context)) {
            if (tabBusinessType == 0) {
                if (tabList.size * fixedSizeConvert(80f, context) + fixedSizeConvert(4f, context) * 2 >= appWidth) {
                    return false
                }
            } else {
                if (tabList.size * fixedSizeConvert(68f, context) + fixedSizeConvert(8f, context) * 2 >= appWidth) {
                    return false
                }
            }
        } else {
            val size = tabList.size
            if (if (tabBusinessType == 0) size >= 5 else size > 5) {
                return false
            }
        }
        return true
    }

    /**
     * Writes the embed widths straight into the given TabParams, which setTabData also keeps.
     */
    private fun createEmbedTabAdapter(tabs: List<ElbeTixItem?>, tmpTabParams: TabParams, innerTabSelectedListener: ITabSelectedListener, tmpPreferenceManager:TabShowLimiter): FixedTabAdapter<TabViewHolder> {
        tmpTabParams.apply{
            supportFixeTabLocal = !SwitchConfig2.closeFixedTabUiModify()
            fixedWidthExpand = 19f
            fixedWidthFold = 0f
        }

        return MultiItemTabAdapter(
            context = context,
            tabList = tabs.filterNotNull(),
            tabParams = tmpTabParams,
            tabSelectedListener = innerTabSelectedListener,
            preferenceManager = tmpPreferenceManager
        )
    }

    /**
     * 当页面 翻页的时候 会调用
     */
    fun onPageSelected(position: Int) {
        // The same page again only records user interaction, without cancelling pending handler
        // tasks.
        if (currentSelectItem?.position == position) {
            recordUserSwipeOrClickRv(position, false)
            return
        }

        val sizeList = tabList?.size ?: 0
        // Ignores positions beyond the list, since selectedNewItem indexes it directly.
        if (position >= sizeList) {
            return
        }
        val select = selectedNewItem(position)
        notifyItemSelected(select)

        // Assigned after notifyItemSelected so that call could still deselect the old tab.
        currentSelectItem = select

        tempSelectItem = null
        if (select != null) {
            recordUserSwipeOrClickRv(position)
            clickExpo(select, position)
        }
    }

    /**
     * Sends the click event with "1" or "0" for whether the tab's lottie has played.
     */
    private fun clickExpo(newSelect: TabItem, position: Int) {
        MtaSender.sendClickMta(
            context, newSelect.item.getCustomMtaClickData(
                tabParams?.pageId,
                tabParams?.pageName,
                tabParams?.pageParam,
                if (newSelect.item.playedLottie) "1" else "0"
            ), "Babel_MainTopTab",
            MtaSender.ClickFlowMapParams(newSelect.item.name, position.toString(), moduleId)
        )
    }

    private fun recordUserSwipeOrClickRv(position: Int, cancelAnim: Boolean = true) {
        val viewHolder = rvTab.normalRV.findViewHolderForAdapterPosition(position)
        //viewHolder为空，表示item没有展示，是用户手动点击或者滑动出现的，算一次用户操作。
        if (viewHolder == null) {
            mPreferenceManager?.userManualSwipeOrClick()
        }
        // removeCallbacksAndMessages(null) drops every pending task on the handler, including the
        // guide scroll, the return scroll and a scheduled exposure.
        if (cancelAnim){
            //点击即中断待执行的滚动动画
            handler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * With no visible items both positions are -1, and lookup at -1 finds no holder, so the list
     * holds at most the fixed cover holder.
     */
    private fun findAllVisibleViewHolders(tabRV: ChangeableTabRecyclerView): List<TabViewHolder> {
        val recyclerView: RecyclerView = tabRV.getNormalRV()
        val layoutManager = recyclerView.layoutManager
        if (layoutManager == null) {
            return emptyList()
        }
        val visibleViewHolders = ArrayList<TabViewHolder>()

        val tabFixedViewHolder: TabFixedViewHolder? = tabRV.tabFixedViewHolder
        //固定tab的覆盖ViewHolder也算可见
        if (tabFixedViewHolder != null) {
            val coverViewHolder = tabFixedViewHolder.coverViewHolder
            if (coverViewHolder is TabViewHolder) {
                visibleViewHolders.add(coverViewHolder)
            }
        }
        if (layoutManager is LinearLayoutManager) {
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            for (i in firstVisibleItemPosition..lastVisibleItemPosition) {
                val viewHolder = recyclerView.findViewHolderForAdapterPosition(i)
                if (viewHolder is TabViewHolder) {
                    visibleViewHolders.add(viewHolder)
                }
            }
        }
        return visibleViewHolders
    }

    /**
     * Reports each visible tab once per real position. A cover holder and a list holder with the
     * same position are sent once, because the first adds it to expoItemList. The lottie flag can
     * be "1" only for holders that support lottie.
     */
    private fun sendExpo() {
        if (fromCache){
            return
        }
        val visibleViewHolders = findAllVisibleViewHolders(rvTab)
        for (viewHolder in visibleViewHolders) {
            if (expoItemList.contains(viewHolder.getRealPosition())) {
                continue
            }
            val item = tabList?.get(viewHolder.getRealPosition())
            if (item != null) {
                if (!viewHolder.supportPlayLottie()) {

                    viewHolder.expoMta(
                        item.getCustomMtaExpoData(
                            tabParams?.pageId,
                            tabParams?.pageName,
                            tabParams?.pageParam,
                            "0"
                        ),
                        MtaSender.FlowMapParams(
                            viewHolder.itemView,
                            item.name,
                            viewHolder.getRealPosition().toString(),
                            moduleId = moduleId
                        )
                    )
                } else {
                    viewHolder.expoMta(
                        item.getCustomMtaExpoData(
                            tabParams?.pageId,
                            tabParams?.pageName,
                            tabParams?.pageParam,
                            if (item.playedLottie) "1" else "0"
                        ),
                        MtaSender.FlowMapParams(
                            viewHolder.itemView,
                            item.name,
                            viewHolder.getRealPosition().toString(),
                            moduleId = moduleId
                        )
                    )
                }
                expoItemList.add(viewHolder.getRealPosition())

            }
        }
    }

    /**
     * Copies the four tracking fields from cached items to live items with the same tabId; live
     * items not in the cache keep their values, and with duplicate tabIds in the cache the last
     * one wins. It then updates fromCache and sends exposure, and does nothing when either list is
     * null.
     */
    fun updateTabMta(cacheTabList: List<ElbeTixItem>?, fromCache: Boolean) {
        tabList?.let { tabList ->
            cacheTabList?.let {
                val cacheMap = it.associateBy {
                    it.tabId
                }
                val distinctTabList = tabList.filterNotNull()
                distinctTabList.forEach { item ->

                    val cacheItem = cacheMap[item.tabId]
                    if (cacheItem != null) {
                        item.tabSrvData = cacheItem.tabSrvData
                        item.srvData = cacheItem.srvData
                        item.expoSrv = cacheItem.expoSrv
                        item.jump = cacheItem.jump
                    }
                }
                this.fromCache = fromCache
                sendExpo()
            }
        }

    }


    /**
     * Passes the scroll offset straight to the animation controller, with none of the itemId or
     * fold checks in onScrollChange.
     */
    fun onScrollChangeNoCheck(t: Int) {
        tabAnimManager.onScrollChange(t)

    }

    /**
     * -1 expands and 1 folds, both through the normal debounced path; any other value is ignored.
     */
    private fun updateTabAndViewPagerHeightFix(scrollState: Int) {
        when (scrollState) {
            -1 -> {
                tttTabAnimData.fold = false
                updateTabAndViewPagerHeight(tttTabAnimData)
            }

            1 -> {
                tttTabAnimData.fold = true
                updateTabAndViewPagerHeight(tttTabAnimData)
            }
        }
    }

}
