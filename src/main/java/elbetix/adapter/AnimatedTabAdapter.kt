/*
 * Tab adapter that builds TabViewHolder2 rows from item_tab. Each holder receives the tab list,
 * params, preferenceManager and the shared tabAnimManager. FixedTabAdapter supplies the item
 * count, the fixed-item offset and the binding.
 */
package elbetix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.layout.TabShowLimiter
import com.jd.lib.ttt.elbetix.R
import com.jd.lib.ttt.elbetix.model.ElbeTixItem
import com.jd.lib.ttt.elbetix.utils.tabanim.TabAnimController
import com.jd.lib.ttt.elbetix.view.ITabSelectedListener
import com.jd.lib.ttt.elbetix.view.tab.TabParams
import com.jd.lib.ttt.elbetix.viewholder.TabViewHolder2

class AnimatedTabAdapter(
    context: Context,
    tabList: List<ElbeTixItem>,
    tabParams: TabParams,
    tabSelectedListener: ITabSelectedListener,
    val preferenceManager: TabShowLimiter,
    private val tabAnimManager: TabAnimController,
) : FixedTabAdapter<TabViewHolder2>(context, tabList, tabParams, tabSelectedListener) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder2 {
        val view = LayoutInflater.from(context).inflate(R.layout.item_tab, parent, false)
        // Every holder gets the same tabAnimManager instance that was passed to the adapter.
        return TabViewHolder2(view, tabList, tabParams, preferenceManager, tabAnimManager)
    }

    /**
     * super runs first, and only then does the holder get its own recycle callback.
     */
    override fun onViewRecycled(holder: TabViewHolder2) {
        super.onViewRecycled(holder)
        holder.onViewRecycled()
    }
}
