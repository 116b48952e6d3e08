/*
 * Shows a horizontal strip of sub-tabs in a RecyclerView above a header image, keeps one tab
 * marked selected, and reports click and exposure events. setTabData must run first: it stores the
 * list, marks the starting tab, installs the layout manager and adapter, and loads the image.
 * Until then onPageSelected finds no tabs and returns early. onPageSelected clears the old tab's
 * flag, sets the new one, redraws both and posts a smooth scroll to the new tab. An exposure pass
 * runs 500 ms after the host fragment resumes, and it skips positions already reported until the
 * next pause.
 */
package unnamed

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.layout.CashierMtaUtils
import app.layout.DisplayOptions
import app.layout.fixedSizeConvert
import app.telmelix.MtaSender
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.jd.lib.ttt.frame.interfaces.top.ITopViewHeight
import com.jd.lib.ttt.frame.model.BasicPageInfo
import com.jd.lib.ttt.frame.model.NaviItem
import com.jd.lib.ttt.elbetix.R
import com.jd.lib.ttt.elbetix.model.SubNaviItem
import com.jd.lib.ttt.elbetix.model.SubTabConfigEntity
import com.jd.lib.ttt.elbetix.view.FixedSpeedScroller
import com.jd.lib.ttt.elbetix.view.ITabSelectedListener
import com.jd.lib.ttt.elbetix.view.ITabSelectedScrollYListener
import com.jd.lib.ttt.elbetix.view.tab.SelectedItem
import com.jd.lib.ttt.elbetix.view.tab.SubTabParamsEntity
import com.jd.lib.ttt.elbetix.viewholder.SubTabViewHolder
import com.jd.mobile.image.JDImageLoader
import elbetix.adapter.SubTabAdapter

class SubTabNavView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ITopViewHeight, DefaultLifecycleObserver {

    /**
     * This block must stay above the findViewById fields. Kotlin runs initializers in declaration
     * order, so the layout has to be inflated before rvTab and navViewImgView look up their views.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_ttt_sub_tab_nav, this, true)
    }

    private val rvTab: RecyclerView = findViewById(R.id.rvTab)
    private val navViewImgView: SimpleDraweeView = findViewById(R.id.navViewImgView)

    /**
     * A single scroller is reused for every smooth scroll, and scrollRv sets its targetPosition
     * before each start.
     */
    private val scroller = FixedSpeedScroller(rvTab.context)

    private var currentSelectItem: SelectedItem? = null
    /**
     * selectedNewItem reads this as the previous pick, and onPageSelected resets it to null after
     * every accepted change.
     */
    private var tempSelectItem: SelectedItem? = null
    private var tabList: List<SubNaviItem>? = null
    private var basicPageInfo:BasicPageInfo? = null
    private var outSelectedListener: ITabSelectedScrollYListener? = null
    private var moduleId: String? = ""

    private val handler = Handler(Looper.getMainLooper())
    private var observedOwner: LifecycleOwner? = null

    /**
     * Holds the positions already sent as exposures. onPause clears it, so the same tabs are
     * reported again after the next resume.
     */
    private val expoItemList: MutableList<Int> = mutableListOf()
    private val scrollRunnable:Runnable = Runnable {
        sendExpo()
    }
    /**
     * The same instance goes to the adapter, so changing avgTab here and notifying the adapter
     * changes how the tabs are bound.
     */
    private val subTabParamsEntity = SubTabParamsEntity(false)

    /**
     * This observer is added to the enclosing fragment's lifecycle in onAttachedToWindow and
     * removed in onDetachedFromWindow.
     */
    private var lifecycleObserver: DefaultLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            // Removing the callback first means repeated resumes leave at most one pending
            // exposure pass.
            handler.removeCallbacks(scrollRunnable)
            handler.postDelayed(scrollRunnable, 500)
        }

        override fun onPause(owner: LifecycleOwner) {
            expoItemList.clear()
        }

    }

    /**
     * Reuses tempSelectItem when it already points at the same position and builds a new
     * SelectedItem otherwise. Callers must check bounds first, because tabList.get throws for an
     * out-of-range index. A null tabList gives null.
     */
    private fun selectedNewItem(position: Int):SelectedItem? {
        val oldSelectItem = tempSelectItem
        if (oldSelectItem == null || (oldSelectItem != null && position != oldSelectItem.position)) {
            val selectedItem = if (null != tabList?.get(position)) SelectedItem(tabList?.get(position)!!, position) else null
            return selectedItem
        }
        return oldSelectItem
    }

    /**
     * Updates the model flag first, then the view. A holder bound at that layout position is
     * updated directly through clickChange; otherwise notifyItemChanged makes the adapter rebind
     * the item with the new flag.
     */
    private fun changeSelectedView(selectItem: SelectedItem?, selected: Boolean) {
        changeTabEntity(selectItem, selected)
        selectItem?.apply {
            when (val holder = rvTab.findViewHolderForLayoutPosition(selectItem.position)) {
                is SubTabViewHolder -> {
                    holder.clickChange(selectItem.item, selectItem.position)
                }
                else -> {
                    this.let {
                        rvTab.adapter?.notifyItemChanged(position)
                    }
                }
            }
        }
    }

    private fun changeTabEntity(selectItem: SelectedItem?, selected:Boolean) {
        selectItem?.apply {
            this.item.selected = selected
        }
    }

    private fun notifyItemSelected(selectItem: SelectedItem?) {
        selectItem?.let {
            // currentSelectItem still holds the old tab here, because onPageSelected reassigns it
            // only afterwards. For example, moving from 2 to 5 sets tab 2 to false, sets tab 5 to
            // true, then scrolls to 5.
            changeSelectedView(currentSelectItem, false)
            changeSelectedView(it, true)
            rvTab.post { postScrollToItem(this, it) }
        }
    }

    private fun onTabSelected(position: Int, elbeTixItem: NaviItem) {
        // Only the position is forwarded. The NaviItem is ignored, and this call does not change
        // the selection.
        outSelectedListener?.selected(position)
    }

    private fun scrollRv(position: Int) {
        scroller.targetPosition = position
        // Nothing happens while no layout manager is set.
        rvTab.layoutManager?.startSmoothScroll(scroller)
    }

    fun setTabData(firstPosition: Int, tabList: List<SubNaviItem>?, tabConfig: SubTabConfigEntity, basicPageInfo: BasicPageInfo?, moduleId: String?, outSelectedListener: ITabSelectedScrollYListener) {
        // Null or empty input returns before any field changes, so the earlier tabs and listener
        // stay in place.
        tabList ?: return
        if (tabList.isEmpty()) return
        this.tabList = tabList
        this.outSelectedListener = outSelectedListener
        this.basicPageInfo = basicPageInfo
        this.moduleId = moduleId
        var defaultSelectedPosition = firstPosition
        // firstPosition must be a valid index, or the list access throws. Other tabs' selected
        // flags are left as they are.
        tabList[defaultSelectedPosition]?.let { defaultTabEntity ->
            defaultTabEntity.selected = true
            currentSelectItem = SelectedItem(defaultTabEntity, defaultSelectedPosition)

            val layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(0, fixedSizeConvert(RV_TOP_MARGIN, rvTab.context), 0, 0)
            rvTab.layoutParams = layoutParams

            rvTab.layoutManager = LinearLayoutManager(rvTab.context, LinearLayoutManager.HORIZONTAL, false)

            // The flag is computed before the adapter is created, so the first bind already sees
            // it.
            subTabParamsEntity.avgTab = avgTab(tabList)

            val onSelectedListener = object : ITabSelectedListener {
                override fun selected(pos: Int, elbeTixItem: NaviItem) {
                    onTabSelected(pos, elbeTixItem)
                }
            }
            rvTab.adapter = SubTabAdapter(rvTab.context, tabList, tabConfig, subTabParamsEntity,onSelectedListener)
            val options = DisplayOptions.failFirstOptions
            options.setBitmapConfig(Bitmap.Config.ARGB_8888)
            options.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP)
            // With FOCUS_CROP and focus point (0.5, 0), cropping keeps the image horizontally
            // centred and pinned to its top edge.
            options.setActualImageFocusPoint(PointF(0.5f, 0f))
            JDImageLoader.display(tabConfig.subImgUrl,navViewImgView,options)
        } ?: run {
            visibility = View.GONE
        }

    }

    fun onPageSelected(position: Int) {
        if (currentSelectItem?.position == position) return
        // For example, with 4 tabs, position 4 returns here, as does any position when tabList is
        // null.
        if (position >= (if (tabList?.size != null) tabList?.size!! else 0)) return
        val newSelectItem = selectedNewItem(position)
        notifyItemSelected(newSelectItem)
        // The new item is stored only after notifyItemSelected has used the old value to clear the
        // previous tab.
        currentSelectItem = newSelectItem
        tempSelectItem = null
        newSelectItem?.let {
            clickMta(it,position)
        }
    }

    /**
     * Combines the tab's own click data with the page id, name and params, then adds the tab name,
     * its position as a string and moduleId.
     */
    private fun clickMta(newSelect: SelectedItem, realPosition: Int) {
        val elbeTixItem = newSelect.item
        MtaSender.sendClickMta(context,elbeTixItem.getCustomMtaClickData(basicPageInfo?.pageId,basicPageInfo?.pageName,basicPageInfo?.pageParam),"Babel_DoubelTopTab", MtaSender.ClickFlowMapParams(
            newSelect.item.name,realPosition.toString(),moduleId))
    }

    private fun sendExpo() {
        // map is used only for its side effects, and its result is dropped. A position is recorded
        // only after its exposure is sent, and the recorded list blocks any repeat in later
        // passes.
        findAllVisibleViewHolders(rvTab).map {
            if (expoItemList.contains(it.getRealPosition())) return@map
            val elbeTixItem = tabList?.get(it.getRealPosition())
            elbeTixItem?.let { entity ->
                it.expoMta(entity.getCustomMtaExpoData(basicPageInfo?.pageId,basicPageInfo?.pageName,basicPageInfo?.pageParam),
                        MtaSender.FlowMapParams(it.itemView, entity.name, it.getRealPosition().toString(),moduleId = moduleId))
                expoItemList.add(it.getRealPosition())
            }
        }
    }

    /**
     * Only a LinearLayoutManager is handled; any other manager yields an empty list. Positions
     * whose holder is missing or is not a SubTabViewHolder are skipped.
     */
    private fun findAllVisibleViewHolders(tabRV: RecyclerView): List<SubTabViewHolder> {
        val layoutManager = tabRV.layoutManager ?: return emptyList()
        val result: MutableList<SubTabViewHolder> = mutableListOf()

        when (layoutManager) {
            is LinearLayoutManager -> {
                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()

                for (pos in first..last) {
                    val vh = tabRV.findViewHolderForAdapterPosition(pos)
                    if (vh is SubTabViewHolder) {
                        result.add(vh)
                    }
                }
            }

        }

        return result
    }

    // Tabs share the width evenly when all of them fit at their fixed size.
    private fun avgTab(tabList:List<SubNaviItem>?):Boolean {
        tabList ?:return false
        // For example, with 5 tabs this is true only when five converted 124 widths together do
        // not exceed CashierMtaUtils.exposureCount.
        return tabList.size * fixedSizeConvert(124f, context) <= CashierMtaUtils.exposureCount
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        try {
            // findFragment throws when the view is not hosted in a fragment. The exception is
            // swallowed, so no observer is added and resumes schedule no exposure pass.
            val owner = FragmentManager.findFragment<Fragment>(this)
            owner.lifecycle.addObserver(lifecycleObserver)
            observedOwner = owner
        } catch (e: Exception) {
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removing the observer and the pending pass keeps a detached view from receiving
        // lifecycle callbacks or running exposure logic.
        observedOwner?.lifecycle?.removeObserver(lifecycleObserver)
        observedOwner = null
        handler.removeCallbacks(scrollRunnable)
    }

    /**
     * This value and getMinViewHeight both return the same converted 80 size, so the strip reports
     * a fixed height.
     */
    override fun getViewFirstHeight(): Int {
        return fixedSizeConvert(SUB_TAB_HEIGHT, context)
    }

    override fun getMinViewHeight(): Int {
        return fixedSizeConvert(SUB_TAB_HEIGHT, context)
    }

    /**
     * Rebuilds the margin and recomputes avgTab for the new configuration, then rebinds every tab
     * and scrolls back to the current one.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(0, fixedSizeConvert(RV_TOP_MARGIN, context), 0, 0)
        rvTab.layoutParams = layoutParams

        subTabParamsEntity.avgTab = avgTab(tabList)
        rvTab.adapter?.notifyDataSetChanged()
        currentSelectItem?.let {
            // Posting lets the scroll run after the rebind queued by notifyDataSetChanged.
            rvTab.post(TaskRunnable(TaskRunnable.ACTION_SCROLL_ON_CONFIG_CHANGE, this, it))
        }
    }

    /**
     * These helpers live in the companion so that posted code and TaskRunnable can reach the
     * private scrollRv and sendExpo.
     */
    companion object {
        private const val TAG = "SubTabNavView"

        private const val SUB_TAB_HEIGHT = 80f
        private const val RV_TOP_MARGIN = 12f

        fun postScrollOnConfigChange(subTabNavView: SubTabNavView, selectedItem: SelectedItem) {
            subTabNavView.scrollRv(selectedItem.position)
        }

        fun postScrollToItem(subTabNavView: SubTabNavView, selectedItem: SelectedItem) {
            subTabNavView.scrollRv(selectedItem.position)
        }

        fun runScrollExpo(
            tNavView: SubTabNavView
        ) {
            tNavView.sendExpo()
        }
    }
}
