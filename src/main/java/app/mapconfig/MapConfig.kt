/*
 * Holds the map module's feature switches and an image load timeout, all read from the taro/map
 * config namespace. Each Boolean switch is computed once, when the object is first accessed, and
 * keeps that value for the life of the process. imageLoadTimeoutMs is a getter, so it re-reads the
 * config on every access.
 */
package app.mapconfig

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig
import config.ConfigSwitch

/**
 * 地图模块开关。
 *
 * 统一读取 taro/map 下的配置。
 */
object MapConfig {

    const val TARO_KEY = "taro"
    const val MAP_KEY = "map"

    val showLocationEnable: Boolean =
        ConfigSwitch.getSwitch(TARO_KEY, MAP_KEY, "mapShowLocationEnable", "1", "1")

    val viewInfoWindowEnable: Boolean =
        ConfigSwitch.getSwitch(TARO_KEY, MAP_KEY, "viewInfoWindowEnable", "1", "1")

    /**
     * imageLoadFix and asyncPluginPrepared are the only switches whose fourth argument is "0"
     * rather than "1".
     */
    val imageViewLoadFixEnable: Boolean =
        ConfigSwitch.getSwitch(TARO_KEY, MAP_KEY, "imageViewLoadFix", "0", "1")

    val viewOperationInterceptEnable: Boolean =
        ConfigSwitch.getSwitch(TARO_KEY, MAP_KEY, "viewOperationIntercept", "1", "1")

    val preCheckImageFullyLoadedEnable: Boolean =
        ConfigSwitch.getSwitch(TARO_KEY, MAP_KEY, "preCheckImageFullyLoaded", "1", "1")

    val handleOnMapLoadedEnable: Boolean =
        ConfigSwitch.getSwitch(TARO_KEY, MAP_KEY, "handleOnMapLoaded", "1", "1")

    val setMarkersTaskDirectEnable: Boolean =
        ConfigSwitch.getSwitch(TARO_KEY, MAP_KEY, "setMarkersTaskDirect", "1", "1")

    val cameraUpdateOutBoundsEnable: Boolean =
        ConfigSwitch.getSwitch(TARO_KEY, MAP_KEY, "cameraUpdateOutBounds", "1", "1")

    val asyncPluginPreparedEnable: Boolean =
        ConfigSwitch.getSwitch(TARO_KEY, MAP_KEY, "asyncPluginPrepared", "0", "1")

    /**
     * A config value of "5000" yields 5000, while "abc" fails toInt, and the catch returns 3000.
     * The catch also returns 3000 if getInstance or getConfig throws. A value of "-1" passes
     * through unchanged.
     */
    val imageLoadTimeoutMs: Int
        get() = try {
            JDMobileConfig.getInstance()
                .getConfig(TARO_KEY, MAP_KEY, "imageLoadTimeoutMs", "3000").toInt()
        } catch (e: Exception) {
            3000
        }
}
