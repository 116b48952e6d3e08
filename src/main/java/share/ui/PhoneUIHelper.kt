/*
 * Supplies the share panel's views and dimensions on ordinary phones. The panel is full width and
 * bottom-aligned, and the cancel button is larger and sits lower than the foldable version. No
 * divider is added. Only the first four corner radius entries are nonzero. All sizes are scaled
 * from screen width via ToolUtil.
 */
package share.ui

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.weltetia.jdshare.R
import com.weltetia.jdshare.sdk.cell.FriendChannelDecoration
import com.weltetia.jdshare.sdk.cell.fitfold.IUIHelper
import com.weltetia.sdk.jdshare.utils.ToolUtil
import com.weltetia.tracker.EventCollector

class PhoneUIHelper(private val mContext: Context) : IUIHelper {

    override fun addCancel(container: LinearLayout, clickCall: () -> Unit) {
        TextView(mContext).apply {
            // The text size is in raw pixels from a scaled 32, larger than the foldable helper's
            // 28.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ToolUtil.scaleToScreenWidth(32, mContext).toFloat())
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#262626"))
            setText(R.string.jdsharesdk_JDShareCancelBtn)
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ToolUtil.scaleToScreenWidth(102, mContext)
            )
            // The scaled 35 top margin separates the button from the content above, which here is
            // not divided by a line.
            lp.topMargin = ToolUtil.scaleToScreenWidth(35, mContext)
            setOnClickListener { v ->
                EventCollector.onViewPreClickedStatic(v)
                clickCall.invoke()
            }
            container.addView(this, lp)
        }
    }

    /**
     * Intentionally adds nothing, so phone panels show no divider before the cancel button.
     */
    override fun addDiv(container: LinearLayout) {

    }

    override fun getBgCornerRadii(): FloatArray {
        val dp24 = ToolUtil.scaleToScreenWidth(24, mContext).toFloat()
        // The first four entries get the scaled 24 radius and the last four are zero, so only half
        // of the corners are rounded.
        return floatArrayOf(dp24, dp24, dp24, dp24, 0f, 0f, 0f, 0f)
    }

    override fun getItemDecoration(): FriendChannelDecoration {
        return FriendChannelDecoration(ToolUtil.scaleToScreenWidth(14, mContext))
    }

    override fun getPadding(): Int {
        return ToolUtil.scaleToScreenWidth(43, mContext)
    }

    override fun getPanelLayoutParams(): RelativeLayout.LayoutParams {
        // Full width with no horizontal centering rule or bottom margin, flush against the
        // parent's bottom edge.
        return RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }
    }

}
