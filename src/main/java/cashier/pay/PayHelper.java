/*
 * Runs the payment-channel request for a pay page and turns its response into page events on the
 * PayViewModel. requestPay stores a response callback in the inherited callBack field before
 * calling request(pageHost). When the callback runs, it reports performance, then sends the entity
 * either to handlePayError or to handleMCashierRedirect, and queues an order exposure task. The
 * helpers share PayState flags through the view model: isDialogStyle selects the reported page
 * name, and isPageCreated limits render reporting to once per state. Whatever happens, the
 * callback ends by posting a loading-dismiss event.
 */
package cashier.pay;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.monitor.IPerfMonitor;
import com.jd.lib.cashier.sdk.R;
import com.jd.lib.cashier.sdk.core.model.CashierCommonPopConfig;
import com.jd.lib.cashier.sdk.core.utils.CallBack;
import com.jd.lib.cashier.sdk.pay.bean.CashierPayEntity;
import com.jd.lib.cashier.sdk.pay.view.CashierPayActivity;
import com.weltetia.app.mall.utils.AuraHelper;

import errortype.ErrorViewType;
import cashier.status.ResultCode;
import cashier.event.PageLoadingEvent;
import cashier.event.PayDialogEvent;
import cashier.forward.PayForwardEvent;
import cashier.host.PayPageHost;
import cashier.request.BaseRequestHelper;
import cashier.state.PayState;
import cashier.util.ActivityUtil;
import jma.util.MivaRen;
import supplier.PayViewModel;

/**
 * 支付帮助类
 */
public final class PayHelper extends BaseRequestHelper {

    public final void requestPay(PayPageHost pageHost) {
        if (pageHost == null) {
            return;
        }
        // The name is empty unless the activity is a valid CashierPayActivity, so only that
        // activity is timed by the performance monitor.
        String requestPageName = getPayPageName(pageHost.getActivity());
        if (!TextUtils.isEmpty(requestPageName)) {
            IPerfMonitor perfMonitor = DependInitializer.getPerfMonitor();
            if (perfMonitor != null) {
                perfMonitor.onRequest(requestPageName, "platPayChannel");
            }
        }
        // The callback must be assigned before request(pageHost) runs, so that the response has a
        // handler to reach.
        this.callBack = new CallBack<CashierPayEntity>() {
            @Override
            public void onResult(CashierPayEntity t) {
                try {
                    FragmentActivity activity = pageHost.getActivity();
                    // The page name is computed again at response time because the activity may
                    // have become invalid, or its dialog style may have changed, since the
                    // request.
                    String responsePageName = getPayPageName(activity);
                    if (!TextUtils.isEmpty(responsePageName)) {
                        IPerfMonitor responseMonitor = DependInitializer.getPerfMonitor();
                        if (responseMonitor != null) {
                            responseMonitor.onResponse(responsePageName, "platPayChannel");
                        }
                    }
                    // This is called before any field of the entity is read below.
                    t.checkNullObjAndInit();
                    // SUC with an empty errorCode is the only redirect path. SUC with a non-empty
                    // errorCode, or any other result code, goes to handlePayError.
                    if (t.getResultCode() == ResultCode.SUC) {
                        if (!TextUtils.isEmpty(t.errorCode)) {
                            handlePayError(PayHelper.this, pageHost, pageHost.getActivity(), t);
                        } else {
                            handleMCashierRedirect(PayHelper.this, pageHost.getActivity(), t);
                        }
                        Activity hostActivity = pageHost.getActivity();
                        // Task type 0 routes PayTaskRunnable to its exposure branch. The task is
                        // queued only when an orderId exists, including on the SUC-with-errorCode
                        // path.
                        if (ActivityUtil.isActivityValid(hostActivity) && !TextUtils.isEmpty(t.orderId)) {
                            hostActivity.runOnUiThread(new PayTaskRunnable(pageHost, hostActivity, t, 0));
                        }
                    } else {
                        handlePayError(PayHelper.this, pageHost, pageHost.getActivity(), t);
                    }
                } finally {
                    // Because this is in finally, the loading-dismiss event is posted even if one
                    // of the handlers above throws.
                    dismissPageLoading(PayHelper.this, pageHost.getActivity());
                }
            }
        };
        request(pageHost);
    }

    /**
     * Shows the error for a failed pay-channel response. The error view type depends on whether
     * errorCode is empty, and the dialog or toast depends on the code. It then reports the
     * exception with "platPayChannel" and "0" on every path that passes the validity check.
     */
    public static void handlePayError(PayHelper helper, PayPageHost pageHost, FragmentActivity activity, CashierPayEntity entity) {
        if (!ActivityUtil.isActivityValid(activity)) {
            return;
        }
        // The render is reported before the error UI, so a page that fails on its first response
        // still records its render once.
        reportPageRender(activity);
        PayViewModel payViewModel = new ViewModelProvider(activity).get(PayViewModel.class);
        // An empty errorCode can only reach here through a non-SUC result, and it gets
        // ERROR_VIEW_TYPE1; any non-empty code gets ERROR_VIEW_TYPE2.
        if (TextUtils.isEmpty(entity.errorCode)) {
            payViewModel.getPayFailLiveData().postExceptionEvent(0, ErrorViewType.ERROR_VIEW_TYPE1);
        } else {
            payViewModel.getPayFailLiveData().postExceptionEvent(0, ErrorViewType.ERROR_VIEW_TYPE2);
        }
        // For code "-6", inputPayPwdType is set to "1" before the dialog event is posted, so the
        // state is already updated when observers react.
        if (TextUtils.equals(entity.errorCode,"-6")) {
            ((PayState) payViewModel.getState()).inputPayPwdType = "1";
            PayDialogEvent dfDialogEvent = new PayDialogEvent();
            dfDialogEvent.dfExceptionInfo = entity.dfExceptionInfo;
            payViewModel.getPayShowDialogLiveData().postValue(dfDialogEvent);
        } else if (TextUtils.equals(entity.errorCode,"-5")) {
            PayDialogEvent popDialogEvent = new PayDialogEvent();
            CashierCommonPopConfig config = new CashierCommonPopConfig();
            config.cancelable = true;
            config.message = entity.errorMsg;
            if (ActivityUtil.isActivityValid(activity) && TextUtils.isEmpty(config.message)) {
                config.message = activity.getString(R.string.JDBC_pay_pin_incorrect_title);
            }
            if (ActivityUtil.isActivityValid(activity)) {
                config.cancelBtn = activity.getString(com.jd.lib.cashier.sdk.R.string.JDBC_btn_cancel);
                config.confirmBtn = activity.getString(com.jd.lib.cashier.sdk.R.string.JDBC_btn_confirm);
            }
            popDialogEvent.commonPopConfig = config;
            payViewModel.getPayShowDialogLiveData().postValue(popDialogEvent);
        } else {
            // For any other code, a dialog is used only when orderExceptionInfo exists and allows
            // showing. Otherwise a non-empty errorMsg goes to AuraHelper.showToast, and an empty
            // one shows nothing.
            if (entity.orderExceptionInfo != null && entity.orderExceptionInfo.canDialogShow()) {
                if (entity.orderExceptionInfo != null) {
                    PayDialogEvent exceptionDialogEvent = new PayDialogEvent();
                    exceptionDialogEvent.orderExceptionInfo = entity.orderExceptionInfo;
                    payViewModel.getPayShowDialogLiveData().postValue(exceptionDialogEvent);
                }
            } else {
                if (!TextUtils.isEmpty(entity.errorMsg)) {
                    AuraHelper.showToast(entity.errorMsg);
                }
            }
        }
        MivaRen.reportCashierException(activity, pageHost, entity, "platPayChannel", "0");
    }

    /**
     * Posts a forward event of type "3" only when useMCashier is "1" and mCashierUrl is non-empty.
     * The page render is reported either way.
     */
    public static void handleMCashierRedirect(PayHelper helper, FragmentActivity activity, CashierPayEntity entity) {
        if (!ActivityUtil.isActivityValid(activity)) {
            return;
        }
        if (TextUtils.equals(entity.useMCashier, "1") && !TextUtils.isEmpty(entity.mCashierUrl)) {
            PayViewModel payViewModel = (PayViewModel) androidx.appcompat.view.menu.b_2.b(activity, PayViewModel.class);
            PayForwardEvent forwardEvent = new PayForwardEvent();
            forwardEvent.mCashierUrl = entity.mCashierUrl;
            forwardEvent.forwardType = "3";
            payViewModel.getPayForwardLiveData().postValue(forwardEvent);
        }
        reportPageRender(activity);
    }

    /**
     * Posts a PageLoadingEvent with loadingType 2, and only for a valid CashierPayActivity; other
     * activities get no event.
     */
    public static void dismissPageLoading(PayHelper helper, FragmentActivity activity) {
        if (!ActivityUtil.isActivityValid(activity) || !(activity instanceof CashierPayActivity)) {
            return;
        }
        PayViewModel payViewModel = (PayViewModel) androidx.appcompat.view.menu.b_2.b(activity, PayViewModel.class);
        PageLoadingEvent loadingEvent = new PageLoadingEvent();
        loadingEvent.loadingType = 2;
        payViewModel.getCashierPayPageLoadingData().postValue(loadingEvent);
    }

    /**
     * Returns the pop activity class name when PayState.isDialogStyle is set, otherwise the
     * CashierPayActivity class name. It returns "" for an invalid or other activity, and callers
     * treat "" as "skip reporting".
     */
    public static String getPayPageName(FragmentActivity activity) {
        if (!ActivityUtil.isActivityValid(activity) || !(activity instanceof CashierPayActivity)) {
            return "";
        }
        PayViewModel payViewModel = (PayViewModel) androidx.appcompat.view.menu.b_2.b(activity, PayViewModel.class);
        return ((PayState) payViewModel.getState()).isDialogStyle ? "com.jd.lib.cashier.sdk.pay.view.CashierPayPopActivity" :
                "com.jd.lib.cashier.sdk.pay.view.CashierPayActivity";
    }

    public static void reportPageRender(FragmentActivity activity) {
        if (!ActivityUtil.isActivityValid(activity)) {
            return;
        }
        PayViewModel payViewModel = (PayViewModel) androidx.appcompat.view.menu.b_2.b(activity, PayViewModel.class);
        // isPageCreated is set only after a non-empty page name, so an activity that is not a
        // CashierPayActivity never sets it and is checked again on each call.
        if (((PayState) payViewModel.getState()).isPageCreated) {
            return;
        }

        String pageName = getPayPageName(activity);
        if (!TextUtils.isEmpty(pageName)) {
            IPerfMonitor perfMonitor = DependInitializer.getPerfMonitor();
            if (perfMonitor != null) {
                perfMonitor.onRender(pageName);
            }
            ((PayState) payViewModel.getState()).isPageCreated = true;
        }
    }
}
