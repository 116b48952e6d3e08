/*
 * Base tab adapter that holds the shared context, tab list, params and selection listener. It
 * reports one row per tab and binds tabList[position] through the holder's setData.
 */
package elbetix.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.jd.lib.ttt.elbetix.model.ElbeTixItem
import com.jd.lib.ttt.elbetix.view.ITabSelectedListener
import com.jd.lib.ttt.elbetix.view.tab.TabParams
import com.jd.lib.ttt.elbetix.viewholder.TabViewHolder

abstract class TabListAdapter<VH : TabViewHolder>(
    val context: Context,
    val tabList: List<ElbeTixItem>,
    val tabParams: TabParams,
    val tabSelectedListener: ITabSelectedListener
) : RecyclerView.Adapter<VH>() {

    override fun getItemCount(): Int {
        return tabList.size
    }

    /**
     * fold is passed as the payload for every row. Because itemCount is virtual, in
     * FixedTabAdapter subclasses the range covers only the visible rows.
     */
    fun updateAllItems(fold: Boolean) {
        notifyItemRangeChanged(0, itemCount, fold)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val itemData = tabList[position] ?: return
        holder.setData(itemData, position, tabSelectedListener)
    }
}
