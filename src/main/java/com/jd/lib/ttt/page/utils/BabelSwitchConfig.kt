/*
 * Reads feature switches, id lists and raw values for the multi-page framework from the remote
 * mobile config, under the "babel" namespace. Each method queries JDMobileConfig on every call and
 * passes a fallback used when the field is absent. Boolean switches compare the returned text with
 * "1". The fallback therefore decides whether a missing field means on ("1") or off ("" or "0").
 * Per-page decisions go through containsActivityId, usually checking a blacklist first and then a
 * whitelist whose default "all" admits every id. The object keeps no state apart from the BABEL
 * constant, and a few methods return raw strings or maps for callers to parse.
 */
package com.jd.lib.ttt.page.utils

import android.text.TextUtils

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig

/**
 * 配置表里的开关控制
 */
object BabelSwitchConfig {

    /**
     * Namespace passed as the first argument of every lookup in this object, so all fields below
     * live under the same config namespace.
     */
    const val BABEL = "babel"

    /**
     * 手动调整开关默认状态(服务器没有下发字段就用默认的)
     */
    private fun switchDefaultOpen(key: String) = JDMobileConfig.getInstance().getConfig(BABEL, key, "switchType", "1") == "1"

    /**
     * Goes through switchDefaultOpen, so it is true unless the server sends a switchType other
     * than "1" for the reportDraPrefForceResume group.
     */
    fun reportDraPrefForceResume(): Boolean = switchDefaultOpen("reportDraPrefForceResume")

    /**
     * Defaults to "1": a device that never received this field behaves as if tab refresh on pull
     * were enabled.
     */
    fun pullToRefreshTab(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "pullToRefresh", "refreshTab", "1") == "1"

    /**
     * Default "1" makes this true until the TTTMultiPage group delivers notDetachFirst with any
     * other value.
     */
    fun notDetachFirst(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "TTTMultiPage", "notDetachFirst", "1") == "1"

    fun updateUrlInNest() = JDMobileConfig.getInstance().getConfig(BABEL, "TTTMultiPage", "updateUrlInNest", "1") == "1"

    fun updateUrlInNestTop() = JDMobileConfig.getInstance().getConfig(BABEL, "TTTMultiPage", "updateUrlInNestTop", "1") == "1"

    /**
     * Unlike updateUrlInNest, the fallback here is the empty string, so the switch stays off until
     * the server sends exactly "1".
     */
    fun updateUrlInNet() = JDMobileConfig.getInstance().getConfig(BABEL, "TTTMultiPage", "updateUrlInNet", "") == "1"

    /**
     * Off by default for the same reason as updateUrlInNet: an absent field yields "" and "" !=
     * "1".
     */
    fun homeUpdateUrlInNet() = JDMobileConfig.getInstance().getConfig(BABEL, "TTTMultiPage", "homeUpdateUrlInNet", "") == "1"

    /**
     * On by default; any value other than "1", including "0" or "true", turns it off.
     */
    fun createPagerMFragment(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "TTTMultiPage", "createPagerMFragment", "1") == "1"

    /**
     * 单Tab接口优化 复用adapter
     * true:复用
     * false:不复用
     */
    fun reUseAdapterInNet(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "TTTMultiPage", "reUseAdapterInNet", "1") == "1"

    /**
     * 单Tab缓存策略，adapter创建时机
     *
     * true:刷新时重新创建
     * false:刷新时不重新创建
     */
    fun newAdapterInRefresh() = JDMobileConfig.getInstance().getConfig(BABEL, "TTTMultiPage", "newAdapterInRefresh", "") == "1"

    /**
     * 单Tab缓存策略，adapter创建时机
     *
     * true:读缓存时直接创建
     * false:读缓存时不重新创建
     */
    fun newAdapterInCache() = JDMobileConfig.getInstance().getConfig(BABEL, "TTTMultiPage", "newAdapterInCache", "") == "1"

    /**
     * 单Tab缓存策略，缓存是否更新
     *
     * true:更新
     * false:不更新
     */
    fun updateUrlInCache() = JDMobileConfig.getInstance().getConfig(BABEL, "TTTMultiPage", "updateUrlInCache", "1") == "1"

    /**
     * 是否开启删除非首页下的Fragment过程中添加的TAG
     */
    fun homeRemoveFragmentsSetTag(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "TTTMultiPage", "homeRemoveFragmentsSetTag", "1") == "1"

    /**
     * On by default through the "1" fallback.
     */
    fun hidePageInHome(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "TTTMultiPage", "hidePageInHome", "1") == "1"

    /**
     * 是否显示子页面
     */
    fun showSubPage(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "showSubPage", "ttt", "1") == "1"


    /**
     * 设置为true，使用2.0的ViewPager
     */
    fun useViewPagerV2InCommon(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "useViewPagerV2", "switchType", "1") == "1"

    /**
     * 首页，设置为true，则使用2.0的ViewPager
     */
    fun useViewPagerV2InHome(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "useViewPagerV2", "homeSwitchType", "1") == "1"

    /**
     * 用一个导航时，不需要显示loading界面
     */
    fun noNeedHomeLoadingShow(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "noNeedLoadingShow", "multiTabSwitch", "1") == "1"

    /**
     * 首页多Tab显示loading框
     */
    fun openMultiTabLoadingShow(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "openMultiTabLoadingShow", "multiTabSwitch", "1") == "1"

    /**
     * 取url时，是否统一getMTabIdFromOrigin
     */
    fun getMTabIdFromOrigin(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "TTTMultiPage", "getMTabIdFromOrigin", "1") == "1"


    /**
     * 是否开启TTTParam的reset方法
     */
    fun resetTTTParam(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "GpResetTTTParam", "resetWidth", "1") == "1"


    /**
     * The field read is "hidePage", not a field named after this method; default on.
     */
    fun hideBeforeNet(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "TTTMultiPage", "hidePage", "1") == "1"

    /**
     * 刷新时的保护
     *
     * true：开启保护
     */
    fun protectInRefresh(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "TTTMultiPage", "protectInRefresh", "1") == "1"


    /**
     * 串行页面loading
     *
     * true：开启串行页面loading
     */
    fun serialLoading(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "TTTMultiPage", "serialLoading", "1") == "1"

    /**
     * 页面内部刷新时，是否过滤正在loading的fragment
     */
    fun protectInPageRefresh(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "TTTMultiPage", "protectInPageRefresh", "1") == "1"


    /**
     * 是否把url参数放入Bundle
     *
     * true：开启
     */
    fun putUrlParamToBundle(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "fragmentCreator", "putUrlParamToBundle", "1") == "1"

    /**
     * fragment复用，当出现相同key时
     *
     * true：覆盖
     */
    fun overwriteExistingKey() = JDMobileConfig.getInstance().getConfig(BABEL, "fragmentCreator", "overwriteExistingKey", "") == "1"

    /**
     * fragment复用==二楼
     *
     * true：覆盖
     */
    fun overwriteExistingKeyInBottom() = JDMobileConfig.getInstance().getConfig(BABEL, "fragmentCreator", "overwriteExistingKeyInBottom", "") == "1"

    /**
     * fragment复用==Home
     *
     * true：覆盖
     */
    fun overwriteExistingKeyInHome(mTabId: String?): Boolean {
        // Blacklist is read first; its empty default never matches, because containsActivityId
        // returns false for empty ids.
        val ids = JDMobileConfig.getInstance().getConfig(BABEL, "homeFragmentCreator", "owBlackIds", "") // 黑名单
        // A blacklisted id returns false even when the whitelist is "all", so the blacklist always
        // wins.
        if (containsActivityId(ids, mTabId)) {
            return false
        }
        // With the default "all", every id that is not blacklisted is overwritten. For example,
        // mTabId "123" with no owBlackIds and no owIds gives true.
        val white = JDMobileConfig.getInstance().getConfig(BABEL, "homeFragmentCreator", "owIds", "all") // 白名单，默认都覆盖
        return containsActivityId(white, mTabId)
    }


    /**
     * code!=0 时是否降级，按黑白名单配置
     *
     * return true:降级
     * return false:不降级
     *
     * @param mTabId
     * @return
     */
    fun degradeWhenCodeIsNot0(mTabId: String?): Boolean {
        // Same blacklist-then-whitelist order as overwriteExistingKeyInHome, with its own group
        // and field names.
        val ids = JDMobileConfig.getInstance().getConfig(BABEL, "degradeWhenCodeIsNot0", "blackIds", "") // 黑名单
        if (containsActivityId(ids, mTabId)) {
            return false
        }
        // The empty default whitelist makes containsActivityId return false, so degrading happens
        // only for ids listed explicitly (or when the list is "all").
        val white = JDMobileConfig.getInstance().getConfig(BABEL, "degradeWhenCodeIsNot0", "ids", "") // 白名单,默认空
        return containsActivityId(white, mTabId)
    }

    /**
     * 页面没有数据时，是否降级
     */
    fun degradeWhenPageNotFound(mTabId: String?): Boolean = !containsActivityId(
            JDMobileConfig.getInstance().getConfig(BABEL, "TTTMultiPage", "closeLoadSinglePageAids", ""), // 黑名单
            mTabId
    )

    /**
     * 是否检查页面内容
     */
    fun checkPageContent(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "TTTMultiPage", "checkPageContent", "") == "1"

    /**
     * 是否检查主索引
     */
    fun checkMainIndex(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "TTTMultiPage", "checkMainIndex", "1") == "1"

    /**
     * 使用延迟校验
     *
     * true:开启延迟校验
     */
    fun delayCheck(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "TTTMultiPage", "delayCheck", "1") == "1"

    /**
     * Returns the raw string with fallback "100", so callers must parse it themselves.
     */
    fun delayCheckRefresh() = JDMobileConfig.getInstance().getConfig(BABEL, "TTTRefresh", "delay", "100")

    /**
     * True only when canMultipleBackAids lists the id or equals "all"/"All"; with the empty
     * default it is false for every id.
     */
    fun supportMultipleBackInterceptConfig(activityId: String?) = JDMobileConfig.getInstance().getConfig(BABEL, "multipleBack", "canMultipleBackAids", "")
        .run { containsActivityId(this, activityId) }

    /**
     * Raw config text, empty when absent; parsing is left to the caller.
     */
    fun getMultipleBackInterceptConfig() = JDMobileConfig.getInstance().getConfig(BABEL, "TTT-nativeControlBack", "config", "")

    /**
     * 数据过期时间
     * babel/TTTDeprecatedTime/{key}
     *
     * @return
     */
    fun dataDeprecatedTime(key: String?): String {
        // A null or empty key returns "600" without a lookup, since no field name can be formed.
        // Otherwise the per-key field is read with the same "600" fallback.
        return if (TextUtils.isEmpty(key)) {
            "600"
        } else JDMobileConfig.getInstance().getConfig(BABEL, "TTTDeprecatedTime", key, "600")
    }

    /**
     * Returns every field of the bubbleInfo group at once via getConfigs, not a single value.
     */
    fun getBubbleViewInfos() = JDMobileConfig.getInstance().getConfigs(BABEL, "bubbleInfo")

    /**
     * 降级时，是否移除所有fragment
     *
     * @return
     */
    fun removeFragmentsInDegrade() = JDMobileConfig.getInstance().getConfig(BABEL, "TTTMultiPage", "removeFragmentsInDegrade", "1") == "1"

    /**
     * 热滚时，是否移除所有fragment
     *
     * @return
     */
    fun removeFragmentsInRefresh() = JDMobileConfig.getInstance().getConfig(BABEL, "TTTMultiPage", "removeFragmentsInRefresh", "0") == "1"

    /**
     * 手动刷新，是否移除所有fragment
     *
     * @return
     */
    fun removeFragmentsInReload() = JDMobileConfig.getInstance().getConfig(BABEL, "TTTMultiPage", "removeFragmentsInReload", "1") == "1"

    /**
     * 读缓存时复用adapter
     *
     * @return
     */
    fun reUseAdapterInCache() = JDMobileConfig.getInstance().getConfig(BABEL, "TTTMultiPage", "reUseAdapterInCache", "1") == "1"

    /**
     * Compares with "true" rather than "1". An empty or null key gives false without a lookup, and
     * an absent field falls back to "false".
     */
    fun headSkinDarkMask(key: String?) = if (TextUtils.isEmpty(key)) {
        false
    } else JDMobileConfig.getInstance().getConfig(BABEL, "headSkinDarkMask", key, "false") == "true"

    /**
     * 采用 Compact方案
     * 均分 屏幕
     */
    fun mCompactBigScreen() = JDMobileConfig.getInstance().getConfig(BABEL, "basicConfig", "mCompactBigScreen", "1") == "1"

    /**
     * 二楼高度是否跟随子页面的高度进行变化
     */
    fun viewPagerHeightModifyState() = JDMobileConfig.getInstance().getConfig(BABEL, "viewPagerHeightModifyState", "state", "0")

    /**
     * 渠道化页面的自动刷新间隔时间
     *
     * @return 解析失败时为0
     */
    fun getMachRefreshInterval(): Long {
        // Any Throwable from the lookup or the parse yields 0. For example, a value of "abc"
        // throws NumberFormatException and returns 0L.
        return try {
            // Fallback "0", so an unset interval also returns 0.
            val lTime = JDMobileConfig.getInstance().getConfig(BABEL, "qrychannelRefreshInterval", "refreshInterval", "0")
            java.lang.Long.valueOf(lTime)
        } catch (throwable: Throwable) {
            0L
        }
    }

    /**
     * 新的一天刷新白名单
     */
    fun newDayRefresh(mTabId: String?): Boolean = containsActivityId(JDMobileConfig.getInstance().getConfig(BABEL, "TTTRefresh", "ids", ""), mTabId)

    /**
     * 新的一天刷新黑名单
     */
    fun newDayRefreshBlackId(mTabId: String?): Boolean = containsActivityId(JDMobileConfig.getInstance().getConfig(BABEL, "TTTRefresh", "blackIds", ""), mTabId)

    /**
     * 刷新时是否判断网络可用
     */
    fun judgeNetAvailable(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "TTTRefresh", "judgeNetAvailable", "1") == "1"

    /**
     * On by default through the "1" fallback.
     */
    fun newItemIdCalculation(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "TTTMultiPage", "newItemIdCalculation", "1") == "1"

    /**
     * Uses switchDefaultOpen: true unless the useOldLoadRequestMatchTime group sends a switchType
     * other than "1".
     */
    fun useOldLoadRequestMatchTime() = switchDefaultOpen("useOldLoadRequestMatchTime")

    /**
     * 多Tab url匹配规则
     */
    fun getMatchRule(): Map<String, String>? = JDMobileConfig.getInstance().getConfigs(BABEL, "tttMultiTabUrlMatchRule")

    /**
     * 是否关闭url匹配规则
     */
    fun closeMatchRule(): Boolean = switchDefaultOpen("closeUrlMatchRule")

    /**
     * 是否匹配混合tabId
     */
    fun matchMixTabId(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "matchTTTMixTabId", "switchType", "1") == "1"

    /**
     * 重新加载时是否重置activityId
     */
    fun resetActivityIdInReload(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "resetActivityId", "pagerM", "1") == "1"

    /**
     * Default on via switchDefaultOpen with the fixedNewProductUrl group.
     */
    fun fixedNewProductUrl(): Boolean = switchDefaultOpen("fixedNewProductUrl")

    /**
     * Reads switchType of its own group with fallback "1", so it is on when absent.
     */
    fun closeHeadScrollFilter(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "closeHeadScrollFilter", "switchType", "1") == "1"

    /**
     * 关闭web转dp的开关，默认开启
     */
    fun closeWebToDpConvert(): Boolean = switchDefaultOpen("closeWebToDpConvert")

    /**
     * Reads initializeUrl of the "task" group; on by default.
     */
    fun taskInitializeUrl(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "task", "initializeUrl", "1") == "1"

    /**
     * 是否关闭ScrollY事件的过滤
     */
    fun closeFilterScrollYEvent(activityId: String?): Boolean = JDMobileConfig.getInstance()
        .getConfig(BABEL, "closeFilterScrollYEvent", "canCloseFilterScrollYEventAids", "Md9FMi1pJXg2q7qc8CmE9FNYDS4")
        .run { containsActivityId(this, activityId) }

    /**
     * qQuery接口优化
     * 进行缓存
     * true:开启缓存
     */
    fun useQueryUpgradeMultiTabCache(mTabId: String?): Boolean {
        // Blacklist checked first; an id found here returns false regardless of the whitelist.
        val blackID = JDMobileConfig.getInstance().getConfig(BABEL, "queryUpgradeMultiTabCache", "blackIds", "")
        if (containsActivityId(blackID, mTabId)) {
            return false
        }
        // Whitelist defaults to "all", so caching is on for every id that is not blacklisted.
        val whiteID = JDMobileConfig.getInstance().getConfig(BABEL, "queryUpgradeMultiTabCache", "ids", "all")
        return containsActivityId(whiteID, mTabId)
    }

    /**
     * childQuery接口优化
     * 进行缓存
     * true:开启缓存
     */
    fun childUseUpgradeMultiTabCache(id: String?): Boolean {
        // Same blacklist-first rule as useQueryUpgradeMultiTabCache, using the
        // childUseUpgradeMultiTabCache group.
        val blackID = JDMobileConfig.getInstance().getConfig(BABEL, "childUseUpgradeMultiTabCache", "blackIds", "")
        if (containsActivityId(blackID, id)) {
            return false
        }
        // Default "all": every non-blacklisted id is cached unless the server narrows the list.
        val whiteID = JDMobileConfig.getInstance().getConfig(BABEL, "childUseUpgradeMultiTabCache", "ids", "all")
        return containsActivityId(whiteID, id)
    }

    /**
     * 底部导航是否可以更新，黑名单优先
     */
    fun canBottomNaviUpdate(mTabId: String?): Boolean {
        // Blacklist first: a listed id can never update the bottom navigation, even if it also
        // appears in canUpdateAids.
        val blackID = JDMobileConfig.getInstance().getConfig(BABEL, "TTTBottomNavi", "canUpdateBlackAids", "")
        if (containsActivityId(blackID, mTabId)) {
            return false
        }
        // Default "all" lets every non-blacklisted id update.
        val whiteID = JDMobileConfig.getInstance().getConfig(BABEL, "TTTBottomNavi", "canUpdateAids", "all")
        return containsActivityId(whiteID, mTabId)
    }

    /**
     * 读缓存时是否显示底部导航，黑名单优先
     */
    fun showBottomNaviInCache(mTabId: String?): Boolean {
        // Same blacklist-first order for showing the bottom navigation while reading cache.
        val blackID = JDMobileConfig.getInstance().getConfig(BABEL, "TTTBottomNavi", "showInCacheBlackAids", "")
        if (containsActivityId(blackID, mTabId)) {
            return false
        }
        // Default "all" shows the navigation in cache for every id not blacklisted.
        val whiteID = JDMobileConfig.getInstance().getConfig(BABEL, "TTTBottomNavi", "showInCacheAids", "all")
        return containsActivityId(whiteID, mTabId)
    }

    /**
     * 是否使用assets文件
     */
    fun useAssetsFile(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "queryUpgradeMultiTab", "useAssetsFile", "1") == "1"

    /**
     * On by default; only the exact value "1" keeps it true.
     */
    fun interceptHomeSecondBack(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "TTTMultiPage", "interceptHomeSecondBack", "1") == "1"

    /**
     * 独立操作二楼背景
     */
    fun skinImgAlone(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "skinImgAlone", "state", "1") == "1"

    /**
     * TopContainer OnMeasure逻辑
     */
    fun topContainerMeasure(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "topContainerMeasure", "state", "1") == "1"

    /**
     * 打开多Tab的handleReturn
     */
    fun openHandleReturn(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "closeHandleReturn", "switchType", "1") == "1"

    /**
     * 跳转时，reset当前的TTTParam
     */
    fun resetFirstOnJump(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "resetFirst", "jump", "1") == "1"

    /**
     * Default on via switchDefaultOpen with the supportDefaultFoldTab group.
     */
    fun supportDefaultFoldTab(): Boolean = switchDefaultOpen("supportDefaultFoldTab")

    /**
     * 是否模拟触摸事件
     */
    fun mockTouchEvent(): Boolean = JDMobileConfig.getInstance().getConfig(BABEL, "mockTouchEvent", "touch", "1") == "1"

    /**
     * 工具方法：是否包含这个activityId
     * ids为all/All时视为全部包含
     *
     * @param ids
     * @param activityId
     * @return
     */
    private fun containsActivityId(ids: String, activityId: String?): Boolean {
        // Empty ids never match. The exact strings "all" or "All" match any activityId, including
        // null. Otherwise this is a plain substring search with no splitting: ids "111,222" with
        // activityId "222" gives true, and a null or empty activityId gives false. The !! relies
        // on the preceding emptiness check.
        return if (TextUtils.isEmpty(ids)) {
            false
        } else ids == "all" || ids == "All" || !TextUtils.isEmpty(activityId) && ids.contains(activityId!!)
    }
}
