/*
 * Shows a full-screen error page over the cashier payment content, or hides it again, in response
 * to pay-failure updates. subscribe must run first: it stores the activity and registers this
 * object with the PayViewModel's payFailLiveData. initView then finds the error container and the
 * content root in the window. An update with visible VISIBLE sends an exposure event, hides the
 * content and builds a fresh error view through the factory from DependInitializer; GONE reverses
 * this. The error view's two buttons send a click event, then either reissue the cashier pay
 * request or open the cashier and clear the cashier task stack.
 */
package cashier.errorview

import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer
import com.jd.cashier.app.jdlibcutter.protocol.stackmanager.PayTaskStackManager
import com.jd.lib.cashier.sdk.R
import com.jd.lib.cashier.sdk.pay.aac.impl.interfaces.ICashierPayException
import com.jd.lib.cashier.sdk.pay.mta.CashierPayMta
import com.jd.lib.cashier.sdk.pay.view.CashierPayActivity
import com.weltetia.tracker.EventCollector
import payfail.PayFailData
import cashier.report2.CashierMtaHelper
import errortype.ErrorViewType
import supplier.PayViewModel
import util.ActivityUtil
import util.JsonUtil
import util.ViewUtil

class CashierErrorView : ICashierPayException, Observer<PayFailData> {
  /**
   * Set only by subscribe; any handler that runs before subscribe throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var mFragmentActivity: FragmentActivity
  private var errorViewRoot: RelativeLayout? = null
  private var contentViewRoot: LinearLayout? = null
  private var errorView: View? = null
  /**
   * Compared with != (equals), so an update equal to the previous one leaves the screen unchanged.
   */
  private var mLastCashierPayFailData: PayFailData? = null

  /**
   * 防抖动
   */
  private var mOnRequestAction = false

  override fun subscribe(activity: FragmentActivity) {
    mFragmentActivity = activity
    if (ActivityUtil.isAlive(activity)) {
      // The activity is the lifecycle owner, so updates arrive only while it is active and stop
      // once it is destroyed.
      ViewModelProvider(mFragmentActivity).get(PayViewModel::class.java).payFailLiveData.observe(activity, this)
    }
  }

  override fun initView(window: Window?) {
    // With a null window both roots stay null, and showErrorPage and showContentPage then change
    // nothing.
    errorViewRoot = window?.findViewById(R.id.lib_cashier_pay_error_view)
    contentViewRoot = window?.findViewById(R.id.lib_cashier_home_payment_root)
  }

  override fun onChanged(failData: PayFailData) {
    // Cleared on every update, including repeated ones, so the retry button works again once a
    // result arrives.
    mOnRequestAction = false

    if (failData != mLastCashierPayFailData) {
      // Values other than VISIBLE and GONE, such as INVISIBLE, change no view but are still
      // recorded below.
      when (failData.visible) {
        View.VISIBLE -> {
          CashierPayMta.getInstance().run {
            val activity = mFragmentActivity
            val params = params
            // params is the shared map of the CashierPayMta singleton; clearing it keeps keys from
            // an earlier event out of this one.
            params.clear()
            if (activity is CashierPayActivity) {
              val cashierPayActivity: CashierPayActivity = activity as CashierPayActivity
              val orderId = ViewModelProvider(cashierPayActivity).get(PayViewModel::class.java).state.orderId
              params.put("orderid", orderId)
            }
            val id = CashierPayMta.getAppId(activity)
            if (!TextUtils.isEmpty(id)) params.put("appid", id)

            CashierMtaHelper.sendSpmExposure(
              1000,
              activity,
              "JDCashierNew_Home_error_popup_expo",
              JsonUtil.toJson(params),
              "a0003.b000011.c00003205"
            )
          }
          hideContentPage()
          showErrorPage(failData.type)
        }
        View.GONE -> {
          hideErrorPage()
          showContentPage()
        }
      }
    }
    // Recorded even when nothing changed, so the next comparison is against the latest update.
    mLastCashierPayFailData = failData
  }

  /******************* 第三方定制 接口 ***********************/

  private fun initErrorView(type: ErrorViewType) {
    val refresh = mFragmentActivity.getString(R.string.JDBC_check_order_or_refresh)
    val tryRefresh = mFragmentActivity.getString(R.string.JDBC_refresh)
    val viewOrder = mFragmentActivity.getString(R.string.JDBC_check_order)
    val title: String
    val viewType: Int
    // TYPE1 maps to view type 1 with the disconnected title, TYPE2 maps to 2 with the
    // reload-failed title, and any other type maps to 2 with an empty title.
    when (type) {
      ErrorViewType.ERROR_VIEW_TYPE1 -> {
        viewType = 1
        title = mFragmentActivity.getString(R.string.JDBC_network_disconnected)
      }

      ErrorViewType.ERROR_VIEW_TYPE2 -> {
        viewType = 2
        title = mFragmentActivity.getString(R.string.JDBC_reload_fail_after_try)
      }

      else -> {
        viewType = 2
        title = ""
      }
    }
    val returnClicked =
      View.OnClickListener { view -> initErrorViewLambda1(view) }
    val viewOrderClicked =
      View.OnClickListener { view -> initErrorViewLambda2(view) }
    var view: View? = null
    // If no factory is registered or it throws, errorView becomes null rather than keeping the old
    // view, and showErrorPage then shows nothing.
    try {
      view = DependInitializer.getErrorView()
        ?.createErrorView(mFragmentActivity, viewType, title, refresh, tryRefresh, viewOrder, returnClicked, viewOrderClicked)
    } catch (e: Exception) {
      e.printStackTrace()
    }
    errorView = view
  }

  private fun initErrorViewLambda1(v: View?) {
    EventCollector.onViewPreClickedStatic(v)
    CashierPayMta.getInstance().run {
      val activity = mFragmentActivity
      val params = params
      params.clear()
      if (activity is CashierPayActivity) {
        val orderId = ViewModelProvider(activity).get(PayViewModel::class.java).state.orderId
        params.put("orderid", orderId)
      }
      val id = CashierPayMta.getAppId(activity)
      if (!TextUtils.isEmpty(id)) params.put("appid", id)
      CashierMtaHelper.sendSpmClick(
        mFragmentActivity,
        "JDCashierNew_Home_error_popup_return",
        JsonUtil.toJson(params),
        "a0003.b000011.c00003205.return"
      )
    }
    // Sends at most one retry until the next update clears the flag; the request is made only when
    // the activity is a CashierPayActivity.
    if (ActivityUtil.isAlive(mFragmentActivity) && !mOnRequestAction) {
      mOnRequestAction = true
      ViewModelProvider(mFragmentActivity).get(PayViewModel::class.java).doCashierPayRequest((mFragmentActivity as? CashierPayActivity) ?: return, "onShowErrorView")
    }
  }

  private fun initErrorViewLambda2(v: View?) {
    EventCollector.onViewPreClickedStatic(v)
    CashierPayMta.getInstance().run {
      val activity = mFragmentActivity
      val params = params
      params.clear()
      if (activity is CashierPayActivity) {
        val orderId = ViewModelProvider(activity).get(PayViewModel::class.java).state.orderId
        params.put("orderid", orderId)
      }
      val id = CashierPayMta.getAppId(activity)
      if (!TextUtils.isEmpty(id)) params.put("appid", id)
      CashierMtaHelper.sendSpmClick(
        mFragmentActivity,
        "JDCashierNew_Home_error_popup_view_ord",
        JsonUtil.toJson(params),
        "a0003.b000011.c00003205.view_ord"
      )
    }
    doJumpOrderListPage()
  }

  private fun doJumpOrderListPage() {
    if (ActivityUtil.isAlive(mFragmentActivity)) {
      (mFragmentActivity as? CashierPayActivity)?.getPresenter()?.openCashier(mFragmentActivity)
    }
    // Runs whether or not the activity is still alive.
    PayTaskStackManager.removeAllCashierTask()
  }

  /******************* 异常页显示/隐藏 ***********************/

  private fun showErrorPage(errorType: ErrorViewType) {
    initErrorView(errorType)
    // Needs both the new view and its container. Otherwise the container is left as it was, even
    // though the content was already hidden.
    if (errorView != null && null != errorViewRoot) {
      // The view is rebuilt on each show, so the old one is removed first to keep a single child.
      errorViewRoot!!.removeAllViews()
      errorViewRoot!!.addView(errorView, FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT
      ))
      if (errorViewRoot?.visibility != View.VISIBLE) {
        errorViewRoot?.visibility = View.VISIBLE
      }
    }
  }

  private fun hideErrorPage() = ViewUtil.hide(errorViewRoot)

  private fun showContentPage() {
    if (contentViewRoot != null) {
      if (contentViewRoot!!.visibility != View.VISIBLE) {
        contentViewRoot!!.visibility = View.VISIBLE
      }
    }
  }

  private fun hideContentPage() = ViewUtil.hide(contentViewRoot)

  override fun onDestroy() = Unit

  override fun onChangeSkin() = Unit

  companion object {
    /** The error view's return (retry) click, as the shared click dispatchers call it. */
    @JvmStatic
    fun onReturnClick(errorView: CashierErrorView, v: View?) = errorView.initErrorViewLambda1(v)

    /** The error view's view-order click, as the shared click dispatchers call it. */
    @JvmStatic
    fun onViewOrderClick(errorView: CashierErrorView, v: View?) = errorView.initErrorViewLambda2(v)
  }
}
