/*
 * Decides whether a context has a large screen: anything other than an Activity is never large;
 * otherwise useCommonLargeConfig picks between DPIUtil's window size check and a feed column count
 * above two.
 */
package app.layout

import android.app.Activity
import android.content.Context
import com.weltetia.sdk.utils.DPIUtil

object LargeScreenChecker {

    /**
     * 切换开关，是Babel定义的通用开关
     * true:使用通用的Util和配置判断是否为大屏
     * false:使用项目独自的Util和配置判断是否为大屏
     */
    private fun useCommonLargeConfig(): Boolean {
        return androidx.core.content.d.c("babel", "goodPriceNativeTF",
                "largeConfig", "1")
    }

    /**
     * 判断是否为大屏
     */
    fun isLargeScreen(context: Context) : Boolean {
        if (context is Activity) {
            if (useCommonLargeConfig()) {
                return DPIUtil.getWindowSizeByWidth(context) > 0
            }
            return DPIUtil.getFeedsColumn(context) > 2
        }
        return false;
    }
}
