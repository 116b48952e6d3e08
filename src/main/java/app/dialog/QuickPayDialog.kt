package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cashier.CollectionUtil
import app.cashier.JsonUtil
import app.cashier.StringUtil2
import app.cashier.ThemeUtil
import app.cashier.model.TextPair
import app.layout.CashierMtaUtils
import com.weltetia.app.mall.bundle.seltanix.R
import com.weltetia.app.mall.bundle.seltanix.adapter.PrePayAdapter
import com.weltetia.app.mall.bundle.seltanix.entity.PrePayment
import com.weltetia.app.mall.bundle.seltanix.entity.QuickPrePayChangeEntity
import com.weltetia.app.mall.bundle.seltanix.listener.OnQuickPaySubPaymentClickListener
import com.weltetia.app.mall.bundle.seltanix.template.PrePayNormalChannelTemplate
import com.weltetia.common.BaseApplication
import com.weltetia.common.ui.JDBottomDialog
import com.weltetia.common.ui.LottieLoadingView
import com.weltetia.jdma.widget.MtaPopUtil
import com.weltetia.jdsdk.mta.JDMtaUtils
import errorview.ErrorViewFactory
import params.ParamMap2
import bridge.NetworkParamsBridge
import loading.LoadingViewHolder
import com.weltetia.app.mall.bundle.dongbridgeplugin.FindBasePageCallback

class QuickPayDialog(
    private val supportSplitMode: Boolean,
    private val requireUUID: String,
    private val clickListener: OnQuickPaySubPaymentClickListener?,
    private val template: PrePayNormalChannelTemplate?
) {
    private var rootView: FrameLayout? = null
    private var payListView: RecyclerView? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var adapter: PrePayAdapter? = null
    private var errorContainer: LinearLayout? = null
    private var dialog: Dialog? = null
    private var loadingContainer: ViewGroup? = null
    private val payments: MutableList<PrePayment> = ArrayList()

    private fun createContentView(activity: FragmentActivity): View {
        val v: View = LayoutInflater.from(activity).inflate(
            R.layout.lib_cashier_quick_pre_pay_dialog_content_layout, null, false
        )
        loadingContainer = v.findViewById(R.id.lib_quick_pay_loading_container)
        rootView = v.findViewById(R.id.dialog_root_view)
        errorContainer = v.findViewById(R.id.lib_cashier_quick_pay_error_container)
        titleView = v.findViewById(R.id.lib_dialog_title)
        subtitleView = v.findViewById(R.id.lib_cashier_subtitle)
        payListView = v.findViewById(R.id.rv_pay_list)
        if (payListView != null) {
            payListView!!.setLayoutManager(LinearLayoutManager(activity))
        }
        payments.clear()
        adapter = PrePayAdapter(
            activity, supportSplitMode, payments, requireUUID, template
        ) { p: PrePayment, position: Int ->
            dialog?.dismiss()
            if (clickListener != null) {
                clickListener.onClick(p)
            }
        }
        if (payListView != null) {
            payListView!!.setAdapter(adapter)
        }
        if (dialog != null) {
            dialog!!.setOnDismissListener { dialog: DialogInterface? ->
                // Stop the exposure tracking bound to this dialog, then drop it
                val popHolder = NetworkParamsBridge.getPopHolder()
                if (popHolder != null) {
                    val callback = popHolder as FindBasePageCallback
                    if (JDMtaUtils.isFlowMapEnable() && callback.popUtils != null && callback.isReady()) {
                        (callback.popUtils as MtaPopUtil).onStop()
                    }
                }
                val clearHolder = NetworkParamsBridge.getPopHolder()
                if (clearHolder != null) {
                    val callback = clearHolder as FindBasePageCallback
                    if (callback.popUtils != null) {
                        callback.popUtils = null
                    }
                }
                release()
            }
        }
        initTheme()
        return v
    }

    fun hideLoading() {
        if (loadingContainer != null) {
            val loadingHolder = NetworkParamsBridge.getLoadingHolder()
            if (loadingHolder != null) {
                val holder = loadingHolder as LoadingViewHolder
                try {
                    loadingContainer!!.removeAllViews()
                    holder.loadingView = null
                    loadingContainer!!.setVisibility(View.GONE)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun release() {
        val loadingHolder = NetworkParamsBridge.getLoadingHolder()
        if (loadingContainer != null && loadingHolder != null) {
            val holder = loadingHolder as LoadingViewHolder
            try {
                val v = holder.loadingView as View?
                if (v is LottieLoadingView) {
                    v.freeResource()
                }
                loadingContainer!!.removeAllViews()
                holder.loadingView = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        dialog = null
    }

    fun showLoading() {
        if (loadingContainer != null && loadingContainer!!.getVisibility() == View.GONE) {
            val loadingHolder = NetworkParamsBridge.getLoadingHolder()
            if (loadingContainer != null && loadingHolder != null) {
                val holder = loadingHolder as LoadingViewHolder
                try {
                    if (loadingContainer!!.getVisibility() == View.GONE) {
                        loadingContainer!!.removeAllViews()
                        loadingContainer!!.setVisibility(View.VISIBLE)
                        val views = BaseApplication.getLottieLoadingView()
                        holder.loadingView = views
                        loadingContainer!!.addView(views)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun initTheme() {
        if (titleView != null) {
            titleView!!.setTextColor(ThemeUtil.parseThemeColor(""))
        }
        if (subtitleView != null) {
            subtitleView!!.setTextColor(ThemeUtil.parseThemeColor(""))
        }
        if (rootView != null) {
            rootView!!.setBackgroundResource(
                if (ThemeUtil.isDarkMode()) R.drawable.lib_cashier_quick_change_bottom_dialog_dark_bg else R.drawable.lib_cashier_quick_change_bottom_dialog_bg
            )
        }
        if (payListView != null) {
            payListView!!.setBackgroundResource(
                if (ThemeUtil.isDarkMode()) R.drawable.lib_cashier_pre_pay_a_top_bottom_quick_pay_corner_dark_bg else R.drawable.lib_cashier_pre_pay_a_top_bottom_corner_quick_pay_dialog_bg
            )
        }
    }

    fun getShowing(context: FragmentActivity): Boolean {
        return if (CollectionUtil.isActivityAlive(context) && dialog != null && (dialog as Dialog).isShowing) {
            true
        } else {
            false
        }
    }

    fun show(context: FragmentActivity, requireUUID: String, code: String) {
        if (getShowing(context)) {
            return
        }
        if (dialog == null) {
            dialog = JDBottomDialog(context)
            (dialog as JDBottomDialog).setAutoDarkMode(true)
            val dw = (dialog as JDBottomDialog).window
            if (dw != null) {
                dw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            }
            (dialog as JDBottomDialog).window?.setDimAmount(0.7f)
        }
        if (dialog != null && !(dialog as Dialog).isShowing) {
            val v = createContentView(context)
            val close = v.findViewById<ImageView>(R.id.lib_cashier_dialog_close)
            close.setOnClickListener { view: View? -> this.onCloseClick(context, requireUUID) }
            if (dialog is JDBottomDialog) {
                (dialog as JDBottomDialog).addContentWithHeight(v, "", 0.7f)
            }
            if (supportSplitMode) {
                dialog?.window?.setWindowAnimations(R.style.lib_cashier_pre_pay_dialog_annim_right_style)
            } else {
                dialog?.window?.setWindowAnimations(R.style.lib_cashier_pre_pay_dialog_annim_bottom_style)
            }
            val subtitle = subtitleView
            if (subtitle != null) {
                val params = ParamMap2()
                if (!TextUtils.isEmpty(requireUUID)) {
                    params.put("requireUUID", requireUUID)
                }
                if (!TextUtils.isEmpty(code)) {
                    params.put("pay_method_code", code)
                }
                val ext = JsonUtil.toJson(params)
                val pair = TextPair()
                pair.key = "SettleAccounts_Pay_PaySortLayerExpo"
                pair.value = ext
                CashierMtaUtils.sendExposure(context, subtitle, pair)
            }
            dialog?.show()
            showLoading()
        }
    }

    fun showPayChannels(entry: QuickPrePayChangeEntity, activity: FragmentActivity) {
        hideLoading()
        errorContainer?.setVisibility(View.GONE)
        payListView?.setVisibility(View.VISIBLE)
        titleView?.text = entry.title
        subtitleView?.text = entry.subTitle
        payments.clear()
        val payments1 = entry.payChannelList
        if (payments1 != null && !payments1.isEmpty()) {
            var size = payments1.size
            var foldNumber = 0
            val foldFlowerMap = entry.foldFloorMap
            if (foldFlowerMap != null && !TextUtils.isEmpty(foldFlowerMap.showNum)) {
                size = foldFlowerMap.getFoldIndex(size)
                foldNumber = StringUtil2.parseIntSafe(foldFlowerMap.showNum)
            }
            if (size > payments1.size) {
                size = payments1.size
            }
            if (size < 0) {
                size = 0
            }
            for (i in 0 until size) {
                payments.add(payments1.get(i))
            }
            // Append a placeholder entry that renders the "show more" fold row
            if (!TextUtils.isEmpty(foldFlowerMap?.foldText)) {
                if (foldNumber < payments1.size) {
                    if (TextUtils.equals(foldFlowerMap?.showAll, "0")) {
                        val foldView = PrePayment()
                        foldView.isFastPayDialogFoldView = true
                        payments.add(foldView)
                    }
                }
            }
            adapter?.updateData(payments, payments1, foldFlowerMap)
            rootView?.post { startPopTracking(activity) }
        }
    }

    private fun startPopTracking(activity: FragmentActivity) {
        val shownDialog = dialog
        if (shownDialog != null) {
            val popHolder = NetworkParamsBridge.getPopHolder()
            if (popHolder != null) {
                val callback = popHolder as FindBasePageCallback
                if (JDMtaUtils.isFlowMapEnable() && callback.isReady()) {
                    callback.popUtils = MtaPopUtil(activity, shownDialog, "SettleAccounts_OrderNew", 1)
                }
            }
            val resumeHolder = NetworkParamsBridge.getPopHolder()
            if (resumeHolder != null) {
                val callback = resumeHolder as FindBasePageCallback
                if (JDMtaUtils.isFlowMapEnable() && callback.popUtils != null && callback.isReady()) {
                    (callback.popUtils as MtaPopUtil).onResume()
                }
            }
        }
    }

    fun onCloseClick(activity: FragmentActivity?, requireUUID: String?) {
        if (activity != null) {
            val params = ParamMap2()
            if (!TextUtils.isEmpty(requireUUID)) {
                params.put("requireUUID", requireUUID)
            }
            val ext = JsonUtil.toJson(params)
            CashierMtaUtils.sendClickEvent(activity, "SettleAccounts_Pay_PaySortLayer_Close", ext)
        }
        dialog?.dismiss()
    }

    fun showError(context: FragmentActivity, errorMsg: String) {
        hideLoading()
        errorContainer?.visibility = View.VISIBLE
        payListView?.visibility = View.GONE
        errorContainer?.removeAllViews()
        val mgs = if (TextUtils.isEmpty(errorMsg)) context.getString(R.string.lib_cashier_sdk_load_error_msg_try_again) else errorMsg
        val errorView = try {
            ErrorViewFactory().create(context, mgs)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (errorView != null) {
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            errorView.setBackground(null)
            errorContainer?.addView(errorView, layoutParams)
            errorContainer?.background = null
        }
    }
}
