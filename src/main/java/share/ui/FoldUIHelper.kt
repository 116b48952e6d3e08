/*
 * Supplies the share panel's views and dimensions for foldable or tablet windows: a cancel button,
 * a thin divider, uniform corner radii, item spacing, padding and a panel of limited width. Every
 * size goes through ToolUtil.scaleToScreenWidth, except the panel width, which comes from
 * DPIUtil's dialog-aware content width.
 */
package share.ui

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.weltetia.common.utils.ShareValues
import com.weltetia.jdshare.R
import com.weltetia.jdshare.sdk.cell.FriendChannelDecoration
import com.weltetia.jdshare.sdk.cell.fitfold.IUIHelper
import com.weltetia.sdk.jdshare.utils.ToolUtil
import com.weltetia.sdk.utils.DPIUtil
import com.weltetia.tracker.EventCollector

class FoldUIHelper(private val mContext: Context) : IUIHelper {

    private fun getDp(dp: Int): Int {
        return ToolUtil.scaleToScreenWidth(dp, mContext)
    }

    override fun addCancel(container: LinearLayout, clickCall: () -> Unit) {
        TextView(mContext).apply {
            // The text size is given in raw pixels, so the scaled 28 value is used without further
            // density conversion.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ToolUtil.scaleToScreenWidth(28, mContext) * 1f)
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#262626"))
            setText(R.string.jdsharesdk_JDShareCancelBtn)
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ToolUtil.scaleToScreenWidth(48, mContext)
            )
            // Only when isIsFullScreenPhone1700 is true does the button get equal scaled 20
            // margins above and below; otherwise it has none.
            if(ShareValues.isIsFullScreenPhone1700()) {
                lp.topMargin = ToolUtil.scaleToScreenWidth(20, mContext)
                lp.bottomMargin = ToolUtil.scaleToScreenWidth(20, mContext)
            }
            // Tracking is notified before the caller's callback runs.
            setOnClickListener { v ->
                EventCollector.onViewPreClickedStatic(v)
                clickCall.invoke()
            }

            container.addView(this, lp)
        }
    }

    override fun addDiv(container: LinearLayout) {
        View(mContext).apply {
            // A 1-pixel, full-width line whose scaled 16 top margin separates it from the content
            // above.
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
            lp.topMargin = ToolUtil.scaleToScreenWidth(16, mContext)
            layoutParams = lp
            // The ARGB value is black with alpha 0x0A, which renders as a very faint grey line.
            setBackgroundColor(0x0A000000)

            // The view is added without explicit params, so it keeps the layoutParams assigned
            // above.
            container.addView(this)
        }
    }

    override fun getBgCornerRadii(): FloatArray {
        val dp16 = ToolUtil.scaleToScreenWidth(16, mContext).toFloat()
        // All eight radius entries are the same, so every corner gets an equal rounding.
        return floatArrayOf(dp16, dp16, dp16, dp16, dp16, dp16, dp16, dp16)
    }

    override fun getItemDecoration(): FriendChannelDecoration {
        return FriendChannelDecoration(ToolUtil.scaleToScreenWidth(30, mContext))
    }

    override fun getPadding(): Int {
        return ToolUtil.scaleToScreenWidth(40, mContext)
    }

    override fun getPanelLayoutParams(): RelativeLayout.LayoutParams {
        // mContext must be an Activity or this cast throws. UIHelperProxy creates this helper only
        // when the context is an Activity.
        val maxWidth = DPIUtil.getDialogAwareContentWidth(mContext as Activity)
        val panel = RelativeLayout.LayoutParams(maxWidth, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            bottomMargin = ToolUtil.scaleToScreenWidth(8, mContext)
        }
        return panel
    }

}
