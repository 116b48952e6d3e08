/*
 * Shows an agreement page inside a bottom sheet whose web view is created per call and torn down
 * on dismissal. show checks that the activity is alive, gets the cached dialog from initDialog,
 * and returns early while that dialog is already showing. Otherwise inflateAgreementView builds
 * the titled layout, adds and loads the web view, and registers the dismiss listener. Then show
 * wires the close button, attaches the content and picks the window animation. The dialog field
 * lives as long as the instance, so later calls reuse the same dialog, while the contentView field
 * holds only the current web view.
 */
package app.dialog

import android.app.Dialog
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.cashier.CollectionUtil
import app.web.WebViewFactory
import com.weltetia.app.mall.bundle.seltanix.R
import com.weltetia.common.ui.JDBottomDialog
import com.weltetia.hybrid.ui.JDWebView

class AgreementDialog {
    private var dialog: Dialog? = null
    private var contentView: View? = null

    fun show(
        context: FragmentActivity,
        agreementUrl: String,
        agreementName: String,
        onDismissed: (() -> Unit)?,
        supportSplitMode: Boolean
    ) {
        if (!CollectionUtil.isActivityAlive(context)) {
            return
        }
        val dialog = initDialog(context)
        // A showing dialog keeps its current content, so a repeated call does not stack a second
        // page or a second web view.
        if (dialog.isShowing) {
            return
        }
        val contentView = inflateAgreementView(context, agreementUrl, agreementName, onDismissed)
        contentView.findViewById<ImageView>(R.id.lib_cashier_credit_pay_protocol_agreement_close).setOnClickListener {
            this.dialog?.dismiss()
        }
        // initDialog only ever builds a JDBottomDialog, so this branch attaches the content, with
        // 0.8f as the height argument.
        if (this.dialog is JDBottomDialog) {
            (this.dialog as JDBottomDialog).addContentWithHeight(
                contentView,
                "",
                0.8f
            )
        }
        // Split mode uses the right-side animation style, and other modes use the bottom style.
        if (!supportSplitMode) {
            dialog.window?.setWindowAnimations(R.style.lib_cashier_pre_pay_dialog_annim_bottom_style)
        } else {
            dialog.window?.setWindowAnimations(R.style.lib_cashier_pre_pay_dialog_annim_right_style)
        }
        this.dialog?.show()
    }

    private fun initDialog(activity: FragmentActivity): Dialog {
        // After the first call the same dialog is returned, so its settings and listener persist
        // between shows.
        dialog?.let { return it }
        val dialog = JDBottomDialog(activity).apply {
            setAutoDarkMode(true)
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
        this.dialog = dialog
        return dialog
    }

    private fun inflateAgreementView(
        activity: FragmentActivity,
        url: String,
        title: String?,
        onDismiss: (() -> Unit)?
    ): View {
        val contentView = LayoutInflater.from(activity).inflate(
            R.layout.lib_cashier_pre_pay_baitiao_pay_agreement_dialog_content_layout,
            null,
            false
        )
        val contentContainer: ViewGroup =
            contentView.findViewById(R.id.lib_cashier_baitiao_agreement_content)
        contentView.findViewById<TextView>(R.id.lib_cashier_baitiao_agreement_title).text =
            if (title.isNullOrEmpty()) "" else title
        try {
            contentContainer.removeAllViews()
            if (!TextUtils.isEmpty(url)) {
                this.contentView = WebViewFactory.createWebView(activity, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                contentContainer.addView(this.contentView)
                if (this.contentView is JDWebView && !TextUtils.isEmpty(url)) {
                    (this.contentView as JDWebView).loadUrl(url)
                }
            }
            // This replaces any listener from an earlier show, so only the latest web view and
            // callback are handled.
            dialog?.setOnDismissListener {
                // The field is copied to a local value because a mutable property cannot be
                // smart-cast to JDWebView.
                val handledView = this.contentView
                if (handledView != null) {
                    if (handledView is JDWebView) {
                        handledView.onDestory()
                    }
                    // Clearing the field lets the next show create a fresh web view rather than
                    // reuse a destroyed one.
                    this.contentView = null
                }
                onDismiss?.invoke()
            }
        } catch (exception: Exception) {
            // On failure the inflated layout is still returned, possibly without a web view or
            // dismiss listener.
            exception.printStackTrace()
        }
        return contentView
    }
}
