/*
 * Picks the foldable or the phone helper once, when constructed, and forwards every IUIHelper call
 * to it unchanged. Callers can therefore use a single type without checking the device form
 * themselves.
 */
package share.ui

import android.app.Activity
import android.content.Context
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.weltetia.jdshare.sdk.ShareConfig
import com.weltetia.jdshare.sdk.cell.FriendChannelDecoration
import com.weltetia.jdshare.sdk.cell.fitfold.IUIHelper
import com.weltetia.sdk.utils.DPIUtil

/**
 * 普通手机+折叠屏Activity 的UI差异辅助类
 */
class UIHelperProxy(private val mContext: Context) : IUIHelper {

    /**
     * Evaluated once per proxy, so a window resize after construction does not switch helpers.
     */
    private val helper: IUIHelper = if (isFitFold()) FoldUIHelper(mContext) else PhoneUIHelper(mContext)

    /**
     * All three conditions must hold. The Activity check runs first and short-circuits, so the
     * cast below is reached only for an Activity. A window size of zero or less selects the phone
     * helper.
     */
    private fun isFitFold(): Boolean {
        return (mContext is Activity
                && ShareConfig.getShareConfigImpl().useFoldableOrTabletCompat() 
                && DPIUtil.getWindowSizeByWidth(mContext as Activity) > 0)
    }

    override fun addCancel(container: LinearLayout, clickCall: () -> Unit) {
        helper.addCancel(container, clickCall)
    }

    override fun addDiv(container: LinearLayout) {
        helper.addDiv(container)
    }

    override fun getBgCornerRadii(): FloatArray {
        return helper.getBgCornerRadii()
    }

    override fun getItemDecoration(): FriendChannelDecoration {
        return helper.getItemDecoration()
    }

    override fun getPadding(): Int {
        return helper.getPadding()
    }

    override fun getPanelLayoutParams(): RelativeLayout.LayoutParams {
        return helper.getPanelLayoutParams()
    }

}
