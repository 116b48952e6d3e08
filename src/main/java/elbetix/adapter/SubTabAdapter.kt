/*
 * Adapter for secondary tabs that shows one row per SubNaviItem. Each row binds through
 * SubTabViewHolder.setData with the shared config, params entity and listener. Unlike the
 * top-level tab adapters, it applies no fixed-item offset.
 */
package elbetix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jd.lib.ttt.elbetix.R
import com.jd.lib.ttt.elbetix.model.SubNaviItem
import com.jd.lib.ttt.elbetix.model.SubTabConfigEntity
import com.jd.lib.ttt.elbetix.view.ITabSelectedListener
import com.jd.lib.ttt.elbetix.view.tab.SubTabParamsEntity
import com.jd.lib.ttt.elbetix.viewholder.SubTabViewHolder

class SubTabAdapter(
    val context: Context,
    val tabList: List<SubNaviItem>,
    val tabConfig: SubTabConfigEntity,
    val subTabParamsEntity: SubTabParamsEntity,
    private val tabSelectedListener: ITabSelectedListener
) : RecyclerView.Adapter<SubTabViewHolder>() {

    override fun getItemCount(): Int {
        return tabList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubTabViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_sub_tab, parent, false)
        // Each holder receives the item count as it stood when the holder was created; binding
        // does not pass it again.
        return SubTabViewHolder(inflate, itemCount)
    }

    override fun onBindViewHolder(holder: SubTabViewHolder, position: Int) {
        val itemData = tabList[position] ?: return
        // position is passed through so the holder knows its own index when calling the listener.
        holder.setData(itemData, tabConfig, position, subTabParamsEntity, tabSelectedListener)
    }
}
