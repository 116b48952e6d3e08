/*
 * The contract that MultiPageFragment and the pager use for a tab adapter. ViewPagerFixed casts
 * the implementation to PagerAdapter, so an implementation must also extend that class.
 */
package com.jd.lib.ttt.frame.view

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.jd.lib.ttt.frame.interfaces.top.IPagerFragmentCreator
import com.jd.lib.ttt.frame.model.MultiPageEntity
import com.jd.lib.ttt.frame.model.NaviItem

/** The pager adapter of a multi-page: one fragment per tab, made by the fragment creator. */
interface ITTTPagerAdapter {
    /**
     * The fragments made so far; removeFragments walks this array to take them out of the fragment
     * manager.
     */
    val viewArray: SparseArray<Fragment>
    fun getFragmentManager(): FragmentManager
    val fragmentCreator: IPagerFragmentCreator
    val multiPageEntity: MultiPageEntity

    fun getNavigationEntity(position: Int): NaviItem?
    fun getViewArraySize(): Int
    fun notifyConfigChange()
    fun onDestroy()
    fun getFragment(index: Int): Fragment?
    fun setNewList(multiPageEntity: MultiPageEntity)
    fun setCurrentItem(item: Int)
    fun putViewArray(list: SparseArray<Fragment>)
}
