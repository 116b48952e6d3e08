/*
 * Keeps the top-tab creation flow but drops per-tab lazy loading and url rewriting: M and Babel
 * fragments get no delay flags, useLoadH5 is never set, and urls are passed on without embedMTab
 * appended.
 */
package com.jd.lib.ttt.page.fragment

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.jd.lib.ttt.frame.model.MultiPageEntity
import com.jd.lib.ttt.frame.model.NaviItem
import com.jd.lib.ttt.page.utils.BabelSwitchConfig

/**
 * fragmentBundle is not passed, so the parent's default null is used.
 */
class SubPageFragmentCreator(activity: FragmentActivity) : ElbeTixFragmentCreator(activity) {

    override fun addBundleArg(bundle: Bundle, index: Int?, navData: MultiPageEntity) {
        bundle.putBoolean("showSubPage", BabelSwitchConfig.showSubPage())
        bundle.putBoolean("isTopBarGone", true)
        bundle.putBoolean("needCheckToNative", false)

        //进度条设置为0
        bundle.putInt("jwebprog", 0)

        //大屏折叠屏适配
        bundle.putBoolean("autoCompatBigScreenStrategy", BabelSwitchConfig.mCompactBigScreen())
    }


    /**
     * babelfragment的参数
     */
    override fun addNativeBundleArg(bundle: Bundle, item: NaviItem?, first: Boolean, index: Int?, navData: MultiPageEntity) {
        bundle.putBoolean("hasParseTopNav", true)
        bundle.putString("topNavStyle", "0")
        bundle.putBoolean("reportPVAfterDataBack", true)
    }

    /**
     * 不补充url的参数
     */
    override fun convert(srcUrl: String?): String? {
        // createFragment still puts embedMTab into the bundle; only the url itself is left
        // unchanged.
        return srcUrl
    }

}
