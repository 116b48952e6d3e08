/*
 * Shows a bottom sheet with a title, subtitle, amount, optional wallet list and tip, all read from
 * a nullable GouWuJinModel. show first tries to build the dialog, but initContentView and
 * setViewSkin run even when that fails. Every later dialog call is null-safe, so a failed build
 * leaves the content unshown. The close button routes through dismissFromDialog, which reports the
 * click to EventCollector before dismissing. A null model leaves each text field null and hides
 * the list.
 */
package app.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cashier.FontUtil
import app.cashier.ThemeUtil
import com.weltetia.app.mall.bundle.seltanix.R
import com.weltetia.app.mall.bundle.seltanix.adapter.WalletInfoAdapter
import com.weltetia.app.mall.bundle.seltanix.entity.GouWuJinModel
import com.weltetia.common.ui.JDBottomDialog
import com.weltetia.tracker.EventCollector
import kotlin.jvm.JvmStatic

object GouWuJinDialog {
    @JvmStatic
    fun show(
        activity: FragmentActivity,
        gwjModel: GouWuJinModel?,
        supportSplitMode: Boolean
    ) {
        var dialog: JDBottomDialog? = null
        try {
            // If construction throws, dialog stays null and the rest of show runs without
            // displaying anything.
            dialog = JDBottomDialog(activity).apply {
                setAutoDarkMode(true)
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            }
        } catch (e: Exception) {
            // Without a dialog the content is built but nothing is shown.
        }
        val contentView = initContentView(activity, gwjModel)
        contentView.findViewById<ImageView>(R.id.pre_pay_tv_gwj_dialog_close).setOnClickListener { view ->
            dismissFromDialog(dialog, view)
        }
        setViewSkin(contentView)
        (dialog as? JDBottomDialog)?.addContentWithHeight(contentView, "", 0.6f)
        if (!supportSplitMode) {
            dialog?.window?.setWindowAnimations(R.style.lib_cashier_pre_pay_dialog_annim_bottom_style)
        } else {
            dialog?.window?.setWindowAnimations(R.style.lib_cashier_pre_pay_dialog_annim_right_style)
        }
        dialog?.show()
    }

    @JvmStatic
    fun dismissFromDialog(dialog: JDBottomDialog?, view: View) {
        // The click is reported before the dismiss, and a null dialog still gets the report.
        EventCollector.onViewPreClickedStatic(view)
        dialog?.dismiss()
    }

    private fun initContentView(
        context: Context,
        model: GouWuJinModel?
    ): View {
        val contentView = LayoutInflater.from(context).inflate(
            R.layout.lib_cashier_pre_pay_payment_gwj_dialog,
            null,
            false
        )
        val titleView = contentView.findViewById<TextView>(R.id.pre_pay_tv_gwj_dialog_title)
        val subTitleView = contentView.findViewById<TextView>(R.id.tv_gwj_dialog_subtitle)
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.pre_pay_recycler_gwj_dialog_list)
        val descView = contentView.findViewById<TextView>(R.id.pre_pay_tv_gwj_dialog_desc)
        val subTitleMoneyView = contentView.findViewById<TextView>(R.id.pre_pay_tv_gwj_dialog_subtitle_money)
        titleView?.text = model?.title
        subTitleView?.text = model?.subTitle
        subTitleMoneyView?.text = model?.canUseBalance
        val walletInfos = model?.walletInfos
        // A null model, null list or empty list hides the list entirely, so only a list with at
        // least one entry is shown.
        if (walletInfos == null || walletInfos.isEmpty()) {
            recyclerView?.visibility = View.GONE
        } else {
            if (recyclerView != null) {
                recyclerView.visibility = View.VISIBLE
            }
            if (recyclerView != null) {
                // Orientation 1 is the vertical constant of LinearLayoutManager, and false keeps
                // the layout unreversed.
                recyclerView.layoutManager = LinearLayoutManager(context, 1, false)
            }
            if (recyclerView != null) {
                // The adapter receives the same list that the check above found non-empty.
                recyclerView.adapter = WalletInfoAdapter(model?.walletInfos)
            }
        }
        descView?.text = model?.tip
        // Only the amount view gets the default typeface, and the call receives null if the layout
        // lacks that view.
        FontUtil.applyDefaultTypeface(subTitleMoneyView)
        return contentView
    }

    private fun setViewSkin(contentView: View?) {
        // A null view makes this method do nothing.
        contentView ?: return
        // The four text views and the background each take a color from ThemeUtil.parseThemeColor,
        // and any text view missing from the layout is skipped by the safe call.
        contentView.findViewById<TextView>(R.id.pre_pay_tv_gwj_dialog_title)?.setTextColor(
            
            ThemeUtil.parseThemeColor("")
        )
        contentView.findViewById<TextView>(R.id.tv_gwj_dialog_subtitle)?.setTextColor(
            
            ThemeUtil.parseThemeColor("")
        )
        contentView.findViewById<TextView>(R.id.pre_pay_tv_gwj_dialog_desc)?.setTextColor(
            
            ThemeUtil.parseThemeColor("")
        )
        contentView.findViewById<TextView>(R.id.pre_pay_tv_gwj_dialog_subtitle_money)?.setTextColor(
            
            ThemeUtil.parseThemeColor("")
        )
        contentView.setBackgroundColor(
            
            ThemeUtil.parseThemeColor("")
        )
    }
}
