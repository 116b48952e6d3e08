/*
 * Sets up the fragments of a page that may have a bottom navigation bar. Each page bundle gets
 * needCheckToNative set to false and the big-screen compat switch. Native tabs get no extra
 * arguments. When hasBottomNavi is true, the page URL gains hideAnchorBottomTab=1 so the loaded
 * page can hide its own bottom tab.
 */
package com.jd.lib.ttt.page.fragment

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.jd.lib.ttt.frame.model.MultiPageEntity
import com.jd.lib.ttt.frame.model.NaviItem
import com.jd.lib.ttt.page.utils.BabelSwitchConfig
import com.weltetia.common.web.util.WebUtils

class BottomNaviPageConfig(activity: FragmentActivity, private val hasBottomNavi: Boolean, fragmentBundle: Bundle?) :
    ElbeTixFragmentCreator(activity, fragmentBundle) {

    override fun addBundleArg(bundle: Bundle, index: Int?, entity: MultiPageEntity) {
        bundle.putBoolean("needCheckToNative", false)
        bundle.putBoolean("autoCompatBigScreenStrategy", BabelSwitchConfig.mCompactBigScreen())
    }

    override fun addNativeBundleArg(
        bundle: Bundle,
        item: NaviItem?,
        first: Boolean,
        index: Int?,
        entity: MultiPageEntity
    ) {
    }

    override fun convert(srcUrl: String?): String? {
        return try {
            if (hasBottomNavi) {
                WebUtils.mergeUrlAndQuery(srcUrl, "hideAnchorBottomTab", "1")
            } else {
                srcUrl
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            srcUrl
        }
    }
}
