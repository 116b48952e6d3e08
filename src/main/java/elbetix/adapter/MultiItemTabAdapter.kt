/*
 * Top-level tab adapter that inflates ttt_multi_item_tab_new rows and wraps them in
 * ElbeTixTabViewHolder. All holders share one TabSizeManager, which is built from the full tab
 * list size (fixed tabs included) and from tabConfig's tab height. On a configuration change,
 * super refreshes the fixed params first, and then the shared TabSizeManager is refreshed.
 */
package elbetix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.layout.SwitchConfig2
import app.layout.TabShowLimiter
import com.jd.lib.ttt.elbetix.R
import com.jd.lib.ttt.elbetix.adapter.IConfigurationChanged
import com.jd.lib.ttt.elbetix.model.ElbeTixItem
import com.jd.lib.ttt.elbetix.view.ITabSelectedListener
import com.jd.lib.ttt.elbetix.view.tab.TabParams
import com.jd.lib.ttt.elbetix.view.tab.TabSizeManager
import com.jd.lib.ttt.elbetix.viewholder.TabViewHolder
import com.jd.lib.ttt.elbetix.viewholder.ElbeTixTabViewHolder
import com.weltetia.common.utils.ImageUtil

/**
 * 新版顶导适配器
 */
open class MultiItemTabAdapter(
    context: Context,
    tabList: List<ElbeTixItem>,
    tabParams: TabParams,
    tabSelectedListener: ITabSelectedListener,
    val preferenceManager: TabShowLimiter,
) : FixedTabAdapter<TabViewHolder>(context, tabList, tabParams, tabSelectedListener), IConfigurationChanged {

    /**
     * Created once per adapter and handed to every holder, so its refresh in
     * onConfigurationChanged applies to the instance that all holders use.
     */
    private val tabDataResult: TabSizeManager =
        TabSizeManager(context, tabList.size, tabParams.tabConfig.tabHeight)

    override fun onConfigurationChanged() {
        super.onConfigurationChanged()
        tabDataResult.onConfigurationChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        // 按开关选择 inflate 方式
        val view = if (SwitchConfig2.useNewInflateView()) {
            ImageUtil.inflate(context, R.layout.ttt_multi_item_tab_new, parent, false)
        } else {
            LayoutInflater.from(context).inflate(R.layout.ttt_multi_item_tab_new, parent, false)
        }

        return ElbeTixTabViewHolder(
            view, tabList, tabParams, tabDataResult, preferenceManager
        )
    }
}
