/*
 * Pages navigation items from a MultiPageEntity on a FragmentPagerCompat base, and caches each
 * page's fragment in viewArray by item id. The constructor and setNewList fill the item list, and
 * getItem builds missing fragments through the creator. instantiateItem, getItemPosition and
 * putViewArray add fragments from other sources to the same cache. getItemPosition combines
 * adapterNotRebuildSwitch with the hasChanged flag set by setNewList to decide which pages are
 * dropped, while keepFragment exempts one old fragment from the next destroyItem.
 */
package app.fragment

import android.content.res.Configuration
import android.util.SparseArray
import android.view.ViewGroup
import androidx.core.graphics.k
import androidx.core.util.putAll
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.jd.lib.ttt.frame.interfaces.top.IPagerFragmentCreator
import com.jd.lib.ttt.frame.model.MultiPageEntity
import com.jd.lib.ttt.frame.model.NaviItem
import com.jd.lib.ttt.frame.page.EmptyFragment
import com.jd.lib.ttt.frame.view.ITTTPagerAdapter

class TTTMultiPageCompatAdapter(
    fragmentManager: FragmentManager,
    override val fragmentCreator: IPagerFragmentCreator,
    multiPageEntity: MultiPageEntity)
    : FragmentPagerCompat(fragmentManager),
    ITTTPagerAdapter {

    /**
     * Only setNewList replaces the entity, because the setter is private.
     */
    override var multiPageEntity: MultiPageEntity = multiPageEntity
        private set

    private val mList = mutableListOf<NaviItem>()

    // 数据更新后有变化时刷新Fragment
    private var hasChanged = false

    // 更新之前，需要保留的Fragment
    private var keepFragment: Fragment? = null

    /**
     * Item-id keyed cache shared by getItem, instantiateItem, getItemPosition, getFragment and
     * putViewArray.
     */
    override val viewArray = SparseArray<Fragment>()

    private var currentItem = 0
    private val tagArray: SparseArray<String> = SparseArray()

    init {
        // currentItem is set and mList filled only when the item list is non-null; otherwise the
        // adapter starts with zero pages.
        multiPageEntity.elbeTixEntity?.apply {
            elbeTixItemList?.also {
                currentItem = this.firstPosition
                mList.addAll(it)
            }
        }
    }

    fun useTagArray(): Boolean {
        return k.e("babel", "TTTMultiPageAdapter", "tagArray", "", "1")
    }

    override fun getNavigationEntity(position: Int): NaviItem? {
        return if (mList.size > position) mList[position] else null
    }

    override fun getItemId(position: Int): Long {
        // itemId 2 maps to id 3; two entries with the same itemId give both pages the same id.
        return (mList[position].itemId + 1).toLong()
    }

    override fun getItem(position: Int): Fragment {
        val itemId = mList[position].itemId
        // The first request for an item id builds and caches the fragment, using EmptyFragment
        // when the creator returns null. Later requests reuse the cached fragment.
        val fragment = if (viewArray.indexOfKey(itemId) < 0) {
            multiPageEntity.setCurrentItem(currentItem)

            (fragmentCreator.createFragment(
                "",
                position,
                multiPageEntity
            ) ?: EmptyFragment())
                .also { viewArray.put(itemId, it) }
        } else {
            viewArray[itemId]
        }
        // Resets the rebuild flag once any fragment is handed out after a list change.
        if (hasChanged) {
            hasChanged = false
        }
        return fragment
    }

    override fun getCount(): Int {
        return mList.size
    }

    override fun getViewArraySize(): Int {
        return viewArray.size()
    }

    override fun notifyConfigChange() {
        val newConfig = Configuration()
        // Only cached fragments are notified, each with a blank Configuration.
        for (index in 0 until viewArray.size()) {
            val f: Fragment = viewArray.valueAt(index) ?: continue
            f.onConfigurationChanged(newConfig)
        }
    }

    override fun onDestroy() {
        viewArray.clear()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mList[position].name
    }

    override fun getItemPosition(obj: Any): Int {
        // The page index is the position of the fragment's argument itemId in mList. Arguments
        // with the remove flag, a missing id (-1) or an id that is no longer listed give
        // POSITION_NONE.
        if (multiPageEntity.adapterNotRebuildSwitch) {
            if (obj is Fragment) {
                // null,表示需要被移除
                if (obj.arguments == null || obj.arguments!!.getBoolean("ttt_remove_fragment")) {
                    return POSITION_NONE
                }
                val itemId = obj.arguments?.getInt("itemId", -1) ?: -1
                for (index in mList.indices) {
                    val item = mList[index]
                    if (item.itemId == itemId && itemId >= 0) {
                        if (viewArray.indexOfKey(itemId) < 0) {
                            viewArray.put(itemId, obj)
                        }
                        return index
                    }
                }
                return POSITION_NONE
            }
        } else {
            // While hasChanged holds, every page is dropped.
            return if (hasChanged) {
                POSITION_NONE
            } else {
                super.getItemPosition(obj)
            }
        }
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val obj = super.instantiateItem(container, position)
        if (obj is Fragment) {
            // The tag is kept per position, and the fragment is cached if it is not there yet,
            // covering fragments that super.instantiateItem returns before they reach the cache.
            tagArray.put(position, obj.tag)
            val itemId = mList[position].itemId
            if (viewArray.indexOfKey(itemId) < 0) {
                viewArray.put(itemId, obj)
            }
        }
        return obj
    }

    override fun getFragment(index: Int): Fragment? {
        try {
            // mList[index] throws for an index out of range, and the catch turns that into null.
            val itemId = mList[index].itemId
            if (viewArray.indexOfKey(itemId) >= 0) {
                return viewArray[itemId]
            }
            if (useTagArray() && tagArray.indexOfKey(index) >= 0) {
                val tag = tagArray.get(index)
                return fragmentManager.findFragmentByTag(tag)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun setNewList(multiPageEntity: MultiPageEntity) {
        val elbeTixEntity = multiPageEntity.elbeTixEntity ?: return
        val elbeTixItemList = elbeTixEntity.elbeTixItemList ?: return
        this.multiPageEntity = multiPageEntity
        // oldCount and oldFragment are read before mList and tagArray are cleared. With
        // firstPosition 2, oldFragment is null and nothing is kept.
        val oldCount = mList.size
        currentItem = elbeTixEntity.firstPosition
        val oldFragment = if (currentItem == 0) getFragment(currentItem) else null
        tagArray.clear()
        mList.clear()
        mList.addAll(elbeTixItemList)
        if (!this.multiPageEntity.adapterNotRebuildSwitch) {
            // 原列表只有一项且首位为0时不重建
            hasChanged = (oldCount != 1 || elbeTixEntity.firstPosition != 0)
            if (hasChanged) {
                keepFragment = oldFragment
            }
        }
        notifyDataSetChanged()
    }

    override fun setCurrentItem(item: Int) {
        this.currentItem = item
    }

    override fun putViewArray(list: SparseArray<Fragment>) {
        // An entry with an item id that is already cached overwrites the cached fragment.
        this.viewArray.putAll(list)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The kept fragment bypasses super.destroyItem exactly once, and normal destruction then
        // resumes.
        keepFragment?.let {
            if (`object` == it) {
                keepFragment = null
                return
            }
        }
        super.destroyItem(container, position, `object`)
    }

}
