/*
 * Feeds a ViewPager's pages from the navigation items of a MultiPageEntity, and caches each page's
 * fragment in viewArray keyed by item id rather than by position. getItem creates a fragment
 * through the fragment creator the first time it is needed. instantiateItem and getItemPosition
 * add fragments that the FragmentManager already holds to the cache, and getFragment reads the
 * cache back with a fallback to fragment tags. setNewList replaces the item list and calls
 * notifyDataSetChanged, after which getItemPosition uses adapterNotRebuildSwitch and hasChanged to
 * decide which pages are dropped.
 */
package app.fragment

import android.content.Context
import android.content.res.Configuration
import android.util.SparseArray
import android.view.ViewGroup
import androidx.core.graphics.k
import androidx.core.util.putAll
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.jd.lib.ttt.frame.interfaces.top.IPagerFragmentCreator
import com.jd.lib.ttt.frame.model.MultiPageEntity
import com.jd.lib.ttt.frame.model.NaviItem
import com.jd.lib.ttt.frame.page.EmptyFragment
import com.jd.lib.ttt.frame.view.ITTTPagerAdapter

/**
 * TTTMultiPageAdapter
 * 重写getItemPosition()，满足切换title页面时指定刷新fragment.
 */
class TTTMultiPageAdapter(
    context: Context,
    fragmentManager: FragmentManager,
    fragmentCreator: IPagerFragmentCreator,
    multiPageEntity: MultiPageEntity
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT),
    ITTTPagerAdapter {

    private val mList = mutableListOf<NaviItem>()

    // 数据更新后有变化时刷新Fragment
    private var hasChanged = false

    // 更新之前，需要保留的Fragment
    private var keepFragment: Fragment? = null

    /**
     * Fragment cache keyed by item id, so lookups follow the item and not its position; onDestroy
     * empties it.
     */
    override val viewArray = SparseArray<Fragment>()
    lateinit var mMultiPageEntity: MultiPageEntity
    private val fragmentManager: FragmentManager = fragmentManager
    override fun getFragmentManager(): FragmentManager = fragmentManager
    override val fragmentCreator: IPagerFragmentCreator = fragmentCreator
    /**
     * Written into the entity just before a fragment is created; it comes from firstPosition or
     * from setCurrentItem.
     */
    private var currentItem = 0

    /**
     * Fragment tag for each page position, filled by instantiateItem and cleared by setNewList;
     * getFragment falls back to it.
     */
    var tagArray: SparseArray<String> = SparseArray()

    fun useTagArray(): Boolean {
        return k.e("babel", "TTTMultiPageAdapter", "tagArray", "", "1")
    }

    init {
        init(multiPageEntity)
    }

    /**
     * If the entity has no navigation data or no item list, the adapter starts with zero pages and
     * currentItem stays 0.
     */
    private fun init(entity: MultiPageEntity) {
        mMultiPageEntity = entity
        val navi = mMultiPageEntity.elbeTixEntity
        if (navi != null && navi.elbeTixItemList != null) {
            currentItem = navi.firstPosition
            mList.addAll(navi.elbeTixItemList)
        }
    }

    override val multiPageEntity: MultiPageEntity
        get() = mMultiPageEntity

    override fun getNavigationEntity(position: Int): NaviItem? {
        return if (mList.size > position) mList[position] else null
    }

    /**
     * Offsets the item id by one: itemId 0 gives 1 and itemId 4 gives 5. FragmentPagerAdapter
     * builds fragment tags from this id.
     */
    override fun getItemId(position: Int): Long {
        return (mList[position].itemId + 1).toLong()
    }

    override fun getItem(position: Int): Fragment {
        val itemId = mList[position].itemId
        // The fragment is created only on the first request for this item id. A null from the
        // creator becomes an EmptyFragment so the page always has a fragment, and the result is
        // cached.
        val fragment = if (viewArray.indexOfKey(itemId) < 0) {
            mMultiPageEntity.setCurrentItem(currentItem)

            (fragmentCreator.createFragment(
                "",
                position,
                mMultiPageEntity
            ) ?: EmptyFragment())
            .also { viewArray.put(itemId, it) }
        } else {
            viewArray[itemId]
        }
        // Clears the rebuild flag once a fragment has been handed out after setNewList, so later
        // getItemPosition calls get the default answer.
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
        // Each cached fragment receives a new default Configuration, not the device's current one;
        // null entries are skipped.
        val newConfig = Configuration()
        val viewSize = viewArray.size()
        for (i in 0 until viewSize) {
            val f: Fragment = viewArray.valueAt(i) ?: continue
            f.onConfigurationChanged(newConfig)
        }
    }

    override fun onDestroy() {
        viewArray.clear()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mList[position].name
    }

    /**
     * Fragment参数为空或标记为需要移除时返回POSITION_NONE，
     * 否则按itemId查找其在列表中的位置，找不到时返回POSITION_NONE
     */
    override fun getItemPosition(obj: Any): Int {
        // Looks up the itemId from the fragment's arguments in mList. For example, itemId 7 at
        // index 2 returns 2. A missing id (-1) or an id that is no longer listed returns
        // POSITION_NONE, so the pager drops the page.
        if (mMultiPageEntity.adapterNotRebuildSwitch) {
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
                            // Puts a fragment the pager still holds back into the cache when the
                            // cache lacks it, such as after onDestroy has cleared it.
                            viewArray.put(itemId, obj)
                        }
                        return index
                    }
                }
                return POSITION_NONE
            }
        } else {
            // While hasChanged is set, every page is recreated.
            return if (hasChanged) {
                POSITION_NONE
            } else {
                super.getItemPosition(obj)
            }
        }
        // Reached only when the switch is on and the object is not a Fragment.
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val obj = super.instantiateItem(container, position)
        if (obj is Fragment) {
            val fragment: Fragment = obj
            // FragmentPagerAdapter can return a fragment it found by tag without calling getItem.
            // Recording the tag and caching the fragment here keeps getFragment able to find it.
            tagArray.put(position, fragment.tag)
            val itemId = mList[position].itemId
            if (viewArray.indexOfKey(itemId) < 0) {
                viewArray.put(itemId, fragment)
            }
        }
        return obj
    }

    override fun getFragment(index: Int): Fragment? {
        // An index outside mList throws inside the try, and the catch turns that into a null
        // result.
        try {
            val itemId = mList[index].itemId
            if (viewArray.indexOfKey(itemId) >= 0) {
                return viewArray[itemId]
            }
            if (useTagArray() && tagArray.indexOfKey(index) >= 0) {
                val tag = tagArray[index]
                return fragmentManager.findFragmentByTag(tag)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun setNewList(multiPageEntity: MultiPageEntity) {
        val entity = multiPageEntity.elbeTixEntity ?: return
        if (entity.elbeTixItemList == null) {
            return
        }
        mMultiPageEntity = multiPageEntity
        val oldCount = mList.size
        currentItem = entity.firstPosition
        // This must run before tagArray and mList are cleared, because getFragment reads both. It
        // captures the old first fragment only when the new first position is 0.
        val oldFragment = if (currentItem == 0) getFragment(currentItem) else null
        tagArray.clear()
        mList.clear()
        mList.addAll(entity.elbeTixItemList)
        if (!mMultiPageEntity.adapterNotRebuildSwitch) {
            // 原列表只有一项且首位为0时不重建
            hasChanged = (oldCount != 1 || entity.firstPosition != 0)
            // For example, oldCount 3 with firstPosition 0 sets the flag and keeps the old first
            // fragment through the rebuild. An empty old list also sets the flag.
            if (hasChanged) {
                keepFragment = oldFragment
            }
        }
        // The pager then asks getItemPosition about each active fragment under the rules above.
        notifyDataSetChanged()
    }

    override fun setCurrentItem(item: Int) {
        this.currentItem = item
    }

    override fun putViewArray(list: SparseArray<Fragment>) {
        // Merges the given fragments into the cache; an entry with an existing item id overwrites
        // the cached one.
        this.viewArray.putAll(list)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Skips the superclass destroy once for the kept fragment so it is not detached during the
        // rebuild. Clearing it afterwards lets later destroys go ahead normally.
        keepFragment?.let {
            if (`object` == it) {
                keepFragment = null
                return
            }
        }
        super.destroyItem(container, position, `object`)
    }
}
