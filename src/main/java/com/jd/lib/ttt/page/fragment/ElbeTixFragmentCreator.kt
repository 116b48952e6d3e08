/*
 * Builds the fragment for one top-tab navigation item. createFragment reads the item from
 * navData.elbeTixEntity, derives des and url, and fills one argument Bundle. By des it then routes
 * to a nested multi-page fragment, a Babel fragment created by class name through
 * AuraFragmentHelper, or a PagerMFragment. The open hooks convert, addBundleArg,
 * addNativeBundleArg, addFragmentBundleParams and overwriteExistingKey let subclasses change the
 * url and the keys each route adds. Tabs that are neither firstPosition nor currentItem get a
 * delay flag for lazy loading.
 */
package com.jd.lib.ttt.page.fragment

import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.jd.lib.ttt.frame.interfaces.top.IPagerFragmentCreator
import com.jd.lib.ttt.frame.model.MultiPageEntity
import com.jd.lib.ttt.frame.model.NaviItem
import com.jd.lib.ttt.page.utils.BabelSwitchConfig
import com.jd.lib.ttt.page.utils.BundleUtils
import com.jd.lib.ttt.elbetix.model.FirstNaviItem
import com.jd.lib.ttt.elbetix.model.FirstElbeTixEntity
import com.jd.lib.ttt.page.model.TTTPageEntity
import com.weltetia.common.babelrn.utils.BabelToolsSourceHelper
import com.weltetia.common.utils.WebViewHelper
import com.weltetia.common.web.util.WebUtils
import com.weltetia.jdsdk.auraSetting.AuraFragmentHelper
import com.weltetia.sdk.oklog.OKLog

/**
 * fragmentBundle is read only to copy its bridge channel type into each tab's arguments.
 */
open class ElbeTixFragmentCreator(var activity: FragmentActivity, val fragmentBundle: Bundle? = null) : IPagerFragmentCreator {

    /**
     * Babel模块Fragment的类名，用于通过Aura创建对应的Fragment
     */
    private val fragmentName = "com.jd.lib.babel.view.activity.BabelNativeFragment"

    /**
     * 系统流程补充url的参数
     */
    open fun convert(srcUrl: String?): String? {
        try {
            // If mergeUrlAndQuery throws, the original srcUrl is returned, possibly null.
            return WebUtils.mergeUrlAndQuery(srcUrl, "embedMTab", "1")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return srcUrl
    }


    /**
     * 把addBundle合并到bundle中，不覆盖已有的key，异常忽略
     */
    fun mergeBundle(bundle: Bundle, addBundle: Bundle?) {
        try {
            // The overwrite flag is false, so keys already in bundle win over those in addBundle;
            // exceptions are swallowed so a bad item bundle does not stop tab creation.
            BundleUtils.merge(bundle, addBundle, false)
        } catch (e: Exception) {
            //ignore
        }
    }

    /**
     * 创建多tab Fragment
     */
    private fun createMultiPageFragment(
        url: String?, bundle: Bundle, item: NaviItem?, first: Boolean, index: Int, navData: MultiPageEntity
    ): Fragment? {
        val multiPageFragment = NestMultiPageFragment()
        // The sub-tab entity is cached only when both the item and the top navi entity are the
        // First types; otherwise needElbeTix keeps its default.
        if (item is FirstNaviItem) {
            if (navData.elbeTixEntity is FirstElbeTixEntity) {
                val subPageEntity = TTTPageEntity()
                val fiterSubElbeTix = item.getSubTTTElbeTixEntity(navData.elbeTixEntity as FirstElbeTixEntity)
                subPageEntity.subTopTab = fiterSubElbeTix
                subPageEntity.setPageInfo(navData.getPageInfo())
                multiPageFragment.cachedPageEntity = subPageEntity
                multiPageFragment.needElbeTix = false
            }
        }
        //不需要顶部tab
        bundle.putBoolean("isHiddenNav", true)
        //顶部二级tab懒加载
        if (navData.elbeTixEntity!!.firstPosition != index
            && navData.currentItem != index
        ) {
            // Set only when index is neither firstPosition nor currentItem; e.g. with
            // firstPosition 0 and currentItem 2, index 3 is delayed while 0 and 2 load at once.
            bundle.putBoolean("ttt_delayLoad", true)
        }
        multiPageFragment.arguments = bundle
        return multiPageFragment
    }

    /**
     * 选择有效的Fragment走只加载M模块的能力
     */
    private fun createDesMFragment(
        url: String?, bundle: Bundle, item: NaviItem?, first: Boolean, index: Int?, navData: MultiPageEntity
    ): Fragment? {
        val isUrlBizWhite = url == null || !url.contains("has_native=0")
        val isItemBizWhite = item == null || !item.confirmDesM() || url == null || url.contains("has_native=1")
        // A PagerMFragment is taken directly only when the switch is on and either the url has
        // has_native=0, or the item confirms des M and the url lacks has_native=1; e.g. url
        // "x?has_native=0" with the switch on goes to M, while url "x" with a non-confirming item
        // tries Babel first.
        val shouldCreateMFragment = BabelSwitchConfig.createPagerMFragment() && !(isUrlBizWhite && isItemBizWhite)
        val fragment: Fragment? = if (shouldCreateMFragment) {
            createMFragment(bundle, index, navData)
        } else {
            createBabelFragment(url, bundle, item, first, index, navData)
        }

        // A null from createBabelFragment falls back to M, so this route never returns null.
        return fragment ?: createMFragment(bundle, index, navData)
    }



    /**
     * The value comes from the creator's fragmentBundle, not from the tab item, so every tab built
     * by this creator gets the same channel type.
     */
    private fun addCommonBundleParams(bundle: Bundle) {
        //全链路标识
        bundle.putString("bridge_channel_type", BabelToolsSourceHelper.getBridgeChannelTypeFromBundle(fragmentBundle))
    }


    /**
     * 指定Fragment相关的其他参数
     */
    open fun addBundleArg(bundle: Bundle, index: Int?, navData: MultiPageEntity) {

        // Called from createMFragment for every PagerMFragment; the delay test below matches the
        // one in createMultiPageFragment.
        bundle.putBoolean("showSubPage", BabelSwitchConfig.showSubPage())
        bundle.putBoolean("isTopBarGone", true)
        bundle.putBoolean("needCheckToNative", false)

        //进度条设置为0
        bundle.putInt("jwebprog", 0)

        //大屏折叠屏适配
        bundle.putBoolean("autoCompatBigScreenStrategy", BabelSwitchConfig.mCompactBigScreen())

        // elbeTixEntity is asserted non-null, which the early return in createFragment guarantees
        // for calls made from there.
        if (navData.elbeTixEntity!!.firstPosition != index
            && navData.currentItem != index
        ) {
            bundle.putBoolean("tttSubPageDelayLoad", true)
        }
    }

    open fun addFragmentBundleParams(bundle: Bundle) {

        //加载提示
        if (OKLog.D){
            BabelSwitchConfig.openMultiTabLoadingShow()
        }
        // createFragment calls this before choosing a route, so every fragment type carries
        // loadingShow.
        bundle.putBoolean("loadingShow", BabelSwitchConfig.openMultiTabLoadingShow())
    }

    /**
     * babelfragment的参数
     */
    open fun addNativeBundleArg(bundle: Bundle, item: NaviItem?, first: Boolean, index: Int?, navData: MultiPageEntity) {
        // Called only from createBabelFragment, after the filtered url keys are merged.
        bundle.putBoolean("hasParseTopNav", true)
        bundle.putString("topNavStyle", "0")
        bundle.putBoolean("reportPVAfterDataBack", true)

        // Unlike addBundleArg, the first tab is never delayed here; any other tab is delayed
        // unless it is currentItem.
        if (!first) {
            if (navData.currentItem != index) {
                bundle.putBoolean("tttSubPageDelayLoad", true)
            }
        }

        // 增加透传的useLoadH5的参数
        val url = bundle.getString("url", "")
        // Uses the same item test as createDesMFragment: the item confirms des M and the url lacks
        // has_native=1.
        if (item != null && item.confirmDesM() && (url != null && !url.contains("has_native=1"))) {
            bundle.putBoolean("useLoadH5", true)
        }
    }


    /**
     * 使用Fragment创建Babel模块
     */
    @Suppress("SameParameterValue")
    open fun createBabelFragment(
        url: String?, bundle: Bundle?, item: NaviItem?,
        first: Boolean, index: Int?, navData: MultiPageEntity
    ): Fragment? {
        return try {
            // Any exception, including one from Aura, makes this return null; createFragment then
            // falls through to its later routes.
            val fragment = AuraFragmentHelper.getInstance().newFragment(activity, fragmentName)
            // With a null bundle, the fragment is returned without arguments or url parameters.
            if (bundle != null) {
                //从url的参数解析并透传至Babel模块
                if (BabelSwitchConfig.putUrlParamToBundle()) {
                    val bundlesFromUrl = WebViewHelper.getBundleFromUrl(url)
                    if (bundlesFromUrl != null) {
                        //按key筛选url中的参数
                        val filter = BundleUtils.filter(listOf("mTabId", "has_native", "topOfHomePage", "embedMTab"), bundlesFromUrl)
                        // Whether url values replace keys already in the bundle is left to
                        // overwriteExistingKey, which subclasses can vary per mTabId.
                        val overwriteKey: Boolean = overwriteExistingKey(bundlesFromUrl.getString("mTabId"))
                        BundleUtils.merge(bundle, filter, overwriteKey)
                    }
                }
                addNativeBundleArg(bundle, item, first, index, navData)
                fragment?.arguments = bundle
            }
            fragment
        } catch (e: Exception) {
            null
        }
    }

    open fun overwriteExistingKey(mTabId: String?): Boolean {
        // The default ignores mTabId and defers to the global switch.
        return BabelSwitchConfig.overwriteExistingKey()
    }

    override fun createFragment(source: String?, index: Int?, navData: MultiPageEntity?): Fragment? {
        // A null navData, elbeTixEntity or item yields null; index itself is asserted non-null
        // below.
        if (navData?.elbeTixEntity == null) {
            return null
        }
        val elbeTixEntity = navData.elbeTixEntity!!
        val item = elbeTixEntity.getNavigationEntity(index!!)
        if (item == null) {
            return null
        }
        val first = elbeTixEntity.firstPosition == index
        //配置项优先，其次以url为准，最后默认配置为M
        val des = item.des
        val url = item.url
        var tempUrl: String? = url
        // Empty urls skip convert and stay as they are.
        if (!TextUtils.isEmpty(url)) {
            tempUrl = convert(url)
        }
        // des falls back to m only when it is empty and the url is not; with des null and url
        // null, tempDes stays null, the bundle stores m, no route below matches, and the method
        // returns null.
        val tempDes = if (TextUtils.isEmpty(des) && !TextUtils.isEmpty(tempUrl)) "m" else des
        // Item params seed the bundle; the fixed keys below overwrite any same keys from them,
        // while mergeBundle afterwards only adds keys not yet present.
        val arg = BundleUtils.parse(item.params) ?: Bundle()
        arg.putString("des", tempDes ?: "m")
        arg.putString("url", tempUrl)
        arg.putInt("itemId", item.itemId)
        arg.putString("embedMTab", "1")
        // multiTabClick is true only for the firstPosition tab.
        arg.putBoolean("multiTabClick", first)

        mergeBundle(arg, item.bundle)

        //公共参数
        addCommonBundleParams(arg)
        addFragmentBundleParams(arg)

        // m always returns a fragment; babel returns only if creation succeeded and otherwise
        // falls through; multiPage builds the nested fragment; anything else gets an M page when a
        // url exists, else null.
        if (TextUtils.equals("m", tempDes)) {
            return createDesMFragment(tempUrl, arg, item, first, index, navData)
        } else if (TextUtils.equals("babel", tempDes)) {
            val babelFragment = createBabelFragment(tempUrl, arg, item, first, index, navData)
            if (babelFragment != null) {
                return babelFragment
            }
        }
        if (TextUtils.equals("multiPage", tempDes)) {
            return createMultiPageFragment(tempUrl, arg, item, first, index, navData)
        }
        return if (!TextUtils.isEmpty(tempUrl)) createMFragment(arg, index, navData) else null

    }

    /**
     * 创建PagerMFragment
     */
    open fun createMFragment(bundle: Bundle?, index: Int?, navData: MultiPageEntity): Fragment {
        // A null bundle is replaced with a new one, so addBundleArg and the snapshot flag always
        // have a target.
        val b = bundle ?: Bundle()
        val fragment = PagerMFragment()
        //此处添加参数是供M使用
        addBundleArg(b, index, navData)
        PagerMFragment.addSnapShotAB(b)
        fragment.arguments = b
        return fragment
    }
}
