/*
 * Converts sizes taken from design drawings into pixel sizes for the share dialog. Two switches,
 * read once at construction, choose the reference width. It is either the app window width,
 * optionally capped at 1080, or the width given by DPIUtil.getWidth via ToolUtil scaling.
 */
package share.ui

import android.app.Activity
import com.weltetia.common.utils.MobileConfigSwitchUtils
import com.weltetia.sdk.jdshare.utils.ToolUtil
import com.weltetia.sdk.utils.DPIUtil

/**
 * 管理折叠屏及各种类型大小规格参数，对外提供基于ui效果图计算的尺寸规格
 */
class FoldScreenSizer(private val context: Activity) {

    /**
     * Both switches are read once per instance, so later config changes do not affect an existing
     * sizer.
     */
    private var adaptFoldQrCode: Boolean = MobileConfigSwitchUtils.adaptFoldQrCode()
    private var adaptFoldQrCodeUseMaxScreen1080: Boolean = MobileConfigSwitchUtils.adaptFoldQrCodeUseMaxScreen1080()

    /**
     * 二维码Item内元素基于720的UI效果图，获取对应尺寸规格
     * [size] 基于720从设计效果图获得的宽、高、字体、touch区域等
     */
    fun calSizeFrom720(size: Int): Int {
        // size*screenWidth is multiplied as an Int, divided by 750 and rounded to nearest. For
        // example, size 33 and width 1080 give 35640/750 = 47.52, plus 0.5, truncated to 48.
        return if (adaptFoldQrCode) {
            //使用分享弹框屏幕最大值
            val screenWidth = getScreenWidth()
            // size/(75*10)*screenWidth
            ((size * screenWidth) / 750f + 0.5f).toInt()
        } else {
            ToolUtil.scaleToScreenWidth(size, context)
        }
    }

    fun getScreenWidth(): Int {
        return if (adaptFoldQrCode) {
            val dialogWindowSizeByWidth = DPIUtil.getAppWidth(context)
            // The cap applies only when both switches are on. For example, a 1440 window width
            // returns 1080, while 900 stays 900.
            if (adaptFoldQrCodeUseMaxScreen1080 && dialogWindowSizeByWidth > 1080) {
                1080
            } else {
                dialogWindowSizeByWidth
            }
        } else {
            DPIUtil.getWidth(context)
        }

    }

}
