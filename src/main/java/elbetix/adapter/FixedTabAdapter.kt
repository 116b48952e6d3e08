/*
 * Hides the first fixedNum tabs from the RecyclerView. getItemCount subtracts fixedNum, and
 * onBindViewHolder shifts each adapter position by fixedNum before delegating to TabListAdapter.
 * fixedParams is built once in init from tabParams and tabList, and it is recomputed in place on a
 * configuration change.
 */
package elbetix.adapter

import android.content.Context
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import app.layout.fixedSizeConvert
import com.jd.lib.ttt.elbetix.adapter.IConfigurationChanged
import com.jd.lib.ttt.elbetix.model.ElbeTixItem
import com.jd.lib.ttt.elbetix.view.ITabSelectedListener
import com.jd.lib.ttt.elbetix.view.tab.FixedParams
import com.jd.lib.ttt.elbetix.view.tab.IFixedItemSupport
import com.jd.lib.ttt.elbetix.view.tab.TabParams
import com.jd.lib.ttt.elbetix.viewholder.TabViewHolder

abstract class FixedTabAdapter<VH : TabViewHolder>(
    context: Context,
    tabList: List<ElbeTixItem>,
    tabParams: TabParams,
    tabSelectedListener: ITabSelectedListener
) : TabListAdapter<VH>(context, tabList, tabParams, tabSelectedListener),
    IFixedItemSupport, IConfigurationChanged {

    private val fixedParams: FixedParams

    init {
        // Runs after TabListAdapter's constructor, so context, tabList and tabParams are already
        // set. Each raw size is converted through fixedSizeConvert and then toInt.
        fixedParams = tabParams.initFixedParams(tabList) { size ->
            fixedSizeConvert(size, context).toInt()
        }
    }

    final override fun getFixedParams(): FixedParams {
        return fixedParams
    }

    override fun getDefaultSelectPosition(): Int {
        return tabParams.tabSelected
    }

    /**
     * For example, 6 tabs with fixedNum 2 give 4 rows.
     */
    override fun getItemCount(): Int {
        return super.getItemCount() - fixedParams.fixedNum
    }

    override fun isFold(): Boolean {
        return tabParams.isFold
    }

    /**
     * Calls TabListAdapter's binding directly and skips the fixedNum shift below, so position is
     * treated as a raw tabList index.
     */
    override fun bindView(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder as VH, position)
    }

    /**
     * Subclasses must call this so that fixed sizes are recomputed for the new configuration.
     */
    @CallSuper
    override fun onConfigurationChanged() {
        fixedParams.onConfigurationChanged { size ->
            fixedSizeConvert(size, context).toInt()
        }
    }

    /**
     * With fixedNum 2, adapter position 0 binds tabList[2].
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        super.onBindViewHolder(holder, fixedParams.fixedNum + position)
    }
}
