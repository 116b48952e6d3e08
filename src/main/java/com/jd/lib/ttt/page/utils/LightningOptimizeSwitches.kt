/*
 * Answers lightning load-optimisation questions from an AB test plus babel mobile-config keys,
 * reading them again on every call. isOpenLightingOptimize is the root gate. isHitLightningOpt
 * also requires k.e on the homeMultiLoadSpeedLightning switchType, and isHitLightningOptNew and
 * the two preReadMultiCache checks build on it. Other checks combine the AB gate with one field
 * under one of three config keys, and some read a key with no AB gate at all.
 */
package com.jd.lib.ttt.page.utils

import androidx.core.graphics.k
import com.jd.framework.json.JDJSON
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig
import com.weltetia.common.utils.ABTestConfigUtil
import java.util.Objects

/**
 * 闪电加载优化相关开关。
 */
object LightningOptimizeSwitches {

    private const val SWITCH_KEY = "homeMultiLoadSpeedLightning"
    private const val SWITCH_KEY_OPT = "homeMultiLoadSpeedLightningOpt"
    private const val SWITCH_KEY_NEW = "homeMultiLoadSpeedLightningOptNew"

    /** 主闪电优化开关。 */
    fun isHitLightningOpt(): Boolean {
        return isOpenLightingOptimize() &&
            k.e(BabelSwitches.BABEL, SWITCH_KEY, "switchType", "1", "1")
    }

    fun isHitLightningOptNew(): Boolean {
        return isHitLightningOpt() &&
            k.e(BabelSwitches.BABEL, SWITCH_KEY_NEW, "switchType", "0", "1")
    }

    /** AB 实验 BabelLoadOptimizeV2 的 open 为 "1" 时开启闪电优化。 */
    fun isOpenLightingOptimize(): Boolean {
        val abTestConfig = ABTestConfigUtil.getABTestConfig("BabelLoadOptimizeV2")
        Objects.toString(abTestConfig)
        // A null AB config, a missing open entry, or any value other than "1" all give false.
        return abTestConfig?.get("open") == "1"
    }

    fun handlerPostOpt(): Boolean {
        return isOpenLightingOptimize() &&
            k.e(BabelSwitches.BABEL, SWITCH_KEY, "handlerPostOpt", "1", "1")
    }

    /** 预请求 itemId 的分隔符；未开启闪电优化时返回空串。 */
    fun preRequestItemIdSeparator(): String {
        if (!isOpenLightingOptimize()) return ""
        return BabelStartupTasks.getConfigChecked(BabelSwitches.BABEL, SWITCH_KEY, "itemIdSeparator", ",")
    }

    /**
     * checkDataAfterReAdd, forceDelayUseCache, resetMultiTabList and reportCustomizeException read
     * config only, so they can return true while isOpenLightingOptimize is false.
     */
    fun checkDataAfterReAdd(): Boolean =
        k.e(BabelSwitches.BABEL, SWITCH_KEY_OPT, "checkReAdd", "1", "1")

    /**
     * Both pre-read checks need isHitLightningOpt, so they also need the AB test and the main
     * switchType.
     */
    fun preReadMultiCacheNew(): Boolean =
        isHitLightningOpt() && k.e(BabelSwitches.BABEL, SWITCH_KEY, "preReadMultiCacheNew", "1", "1")

    fun preReadMultiCache(): Boolean =
        isHitLightningOpt() && k.e(BabelSwitches.BABEL, SWITCH_KEY, "preReadMultiCache", "1", "1")

    fun forceDelayUseCache(): Boolean =
        k.e(BabelSwitches.BABEL, SWITCH_KEY_OPT, "delayUseCache", "0", "1")

    fun resetMultiTabList(): Boolean =
        k.e(BabelSwitches.BABEL, SWITCH_KEY, "resetMultiTabList", "1", "1")

    fun reportCustomizeException(): Boolean =
        k.e(BabelSwitches.BABEL, SWITCH_KEY_OPT, "report", "1", "1")

    fun noWebNaviInit(): Boolean =
        isOpenLightingOptimize() && k.e(BabelSwitches.BABEL, SWITCH_KEY, "noWebNaviInit", "1", "1")

    fun noLoadNextFragment(): Boolean =
        isOpenLightingOptimize() && k.e(BabelSwitches.BABEL, SWITCH_KEY, "noLoadNextFragment", "1", "1")

    /** 从配置 preReadAssetIds 解析出的 activityId 列表；未开启闪电优化时为 null。 */
    fun getPreReadAssetActivityIds(): List<String>? {
        if (!isOpenLightingOptimize()) return null
        val json = JDMobileConfig.getInstance().getConfig(BabelSwitches.BABEL, SWITCH_KEY, "preReadAssetIds")
        return JDJSON.optParseArray(json, String::class.java)
    }
}
