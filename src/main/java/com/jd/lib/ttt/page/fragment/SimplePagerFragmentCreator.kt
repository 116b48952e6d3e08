/*
 * Builds the fragment for one bottom-navigation item from navData.bottomNaviEntity. createFragment
 * derives des from the item and fills an argument Bundle from the item's params and bundle. It
 * picks a MultiPageFragment when the url has an mTabId query parameter; otherwise it picks a Babel
 * fragment created through AuraFragmentHelper or a PagerMFragment. The M-or-Babel choice follows
 * the same rules as the top-tab creator, but the url is not converted, no lazy-load flags are set,
 * and there is no multiPage des.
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
import com.weltetia.app.mall.bundle.babeltools.BabelURLUtils
import com.weltetia.common.utils.WebViewHelper
import com.weltetia.jdsdk.auraSetting.AuraFragmentHelper
import com.weltetia.sdk.oklog.OKLog

open class SimplePagerFragmentCreator(var activity: FragmentActivity) : IPagerFragmentCreator {

    /**
     * Babel模块Fragment的类名，用于通过Aura创建对应的Fragment
     */
    private val fragmentName = "com.jd.lib.babel.view.activity.BabelNativeFragment"


    /**
     * 把addBundle合并到bundle中，不覆盖已有的key，异常忽略
     */
    fun mergeBundle(bundle: Bundle, addBundle: Bundle?) {
        try {
            // The overwrite flag is false, so existing keys win; exceptions are swallowed so a bad
            // item bundle does not block the tab.
            BundleUtils.merge(bundle, addBundle, false)
        } catch (e: Exception) {
          //ignore
        }
    }

    /**
     * 选择有效的Fragment走只加载M模块的能力
     */
    private fun createDesMFragment(
        url: String?, bundle: Bundle, item: NaviItem?, first: Boolean, index: Int?, navData: MultiPageEntity
    ): Fragment? {
        val isUrlBizWhite = url == null || !url.contains("has_native=0")
        val isItemBizWhite = item == null || !item.confirmDesM() || url == null || url.contains("has_native=1")
        // M is taken directly only when the switch is on and either the url has has_native=0, or
        // the item confirms des M and the url lacks has_native=1.
        val shouldCreateMFragment = BabelSwitchConfig.createPagerMFragment() && !(isUrlBizWhite && isItemBizWhite)
        val fragment: Fragment? = if (shouldCreateMFragment) {
            createMFragment(bundle, index, navData)
        } else {
            createBabelFragment(url, bundle, item, first, index, navData)
        }

        // A failed Babel creation falls back to M, so this route never returns null.
        return fragment ?: createMFragment(bundle, index, navData)
    }

    /**
     * 创建子tab Fragment
     */
    private fun createMultiPageFragment(bundle: Bundle): Fragment {
        val multiPageFragment = MultiPageFragment()
        // The bundle is used as it is: it carries des, url, item params, the item bundle and
        // loadingShow, but no M or Babel keys.
        multiPageFragment.arguments = bundle
        return multiPageFragment
    }

    /**
     * 指定Fragment相关的其他参数
     */
    open fun addBundleArg(bundle: Bundle, index: Int?, navData: MultiPageEntity) {
        // Called by createMFragment; unlike the top-tab version, it sets no isTopBarGone and no
        // delay flag.
        bundle.putBoolean("showSubPage", BabelSwitchConfig.showSubPage())
        bundle.putBoolean("needCheckToNative", false)
        //进度条设置为0
        bundle.putInt("jwebprog", 0)
        //大屏折叠屏适配
        bundle.putBoolean("autoCompatBigScreenStrategy", BabelSwitchConfig.mCompactBigScreen())
    }

    open fun addCommonBundleParams(bundle: Bundle) {

        //加载提示
        if (OKLog.D){
            BabelSwitchConfig.openMultiTabLoadingShow()
        }
        // Added before routing, so every fragment type carries loadingShow.
        bundle.putBoolean("loadingShow", BabelSwitchConfig.openMultiTabLoadingShow())
    }

    /**
     * babelfragment的参数
     */
    open fun addNativeBundleArg(bundle: Bundle, item: NaviItem?, first: Boolean, index: Int?, navData: MultiPageEntity) {
        //主要是Babel模块，上报PV使用
        bundle.putBoolean("reportPVAfterDataBack", true)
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
            // Any exception here returns null, which sends the babel route on to the M fallback in
            // createFragment.
            val fragment = AuraFragmentHelper.getInstance().newFragment(activity, fragmentName)
            if (bundle != null) {
                //从url的参数解析并透传至Babel模块
                if (BabelSwitchConfig.putUrlParamToBundle()) {
                    val bundlesFromUrl = WebViewHelper.getBundleFromUrl(url)
                    if (bundlesFromUrl != null) {
                        //按key筛选url中的参数
                        val filter = BundleUtils.filter(listOf("mTabId", "has_native", "topOfHomePage", "embedMTab"), bundlesFromUrl)
                        // Whether url values overwrite existing keys follows the bottom-tab
                        // switch; there is no per-mTabId hook here.
                        BundleUtils.merge(bundle, filter, BabelSwitchConfig.overwriteExistingKeyInBottom())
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


    override fun createFragment(source: String?, index: Int?, navData: MultiPageEntity?): Fragment? {
        // A null navData, bottomNaviEntity or item yields null; index is asserted non-null.
        if (navData?.bottomNaviEntity == null) {
            return null
        }
        val bottomNaviEntity = navData.bottomNaviEntity!!
        val item = bottomNaviEntity.getNavigationEntity(index!!) ?: return null
        val first = bottomNaviEntity.firstPosition == index
        //配置项优先，其次以url为准，最后默认配置为M
        val des = item.des
        val url = item.url
        // For example, des "" with url "x" becomes m; des "babel" is kept whatever the url.
        val tempDes = if (TextUtils.isEmpty(des) && !TextUtils.isEmpty(url)) "m" else des
        val arg = BundleUtils.parse(item.params) ?: Bundle()
        arg.putString("des", tempDes ?: "m")
        // The raw url is stored; unlike the top-tab creator, no embedMTab is added.
        arg.putString("url", url)
        mergeBundle(arg, item.bundle)
        addCommonBundleParams(arg)
        //处理多tab
        if (!TextUtils.isEmpty(BabelURLUtils.getQueryParameter(url, "mTabId"))) {
            return createMultiPageFragment(arg)
        }
        // m always returns a fragment; babel returns only on success and otherwise falls through;
        // anything else gets an M page when a url exists, else null.
        if (TextUtils.equals("m", tempDes)) {
            return createDesMFragment(url, arg, item, first, index, navData)
        } else if (TextUtils.equals("babel", tempDes)) {
            val babelFragment = createBabelFragment(url, arg, item, first, index, navData)
            if (babelFragment != null) {
                return babelFragment
            }
        }
        return if (!TextUtils.isEmpty(url)) createMFragment(arg, index, navData) else null

    }

    /**
     * 创建PagerMFragment
     */
    open fun createMFragment(bundle: Bundle?, index: Int?, navData: MultiPageEntity): Fragment {
        // A null bundle is replaced with a new one, so addBundleArg always has a target.
        val b = bundle ?: Bundle()
        val fragment = PagerMFragment()
        //此处添加参数是供M使用
        addBundleArg(b, index, navData)
        PagerMFragment.addSnapShotAB(b)
        fragment.arguments = b
        return fragment
    }
}
