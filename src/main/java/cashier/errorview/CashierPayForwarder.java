/*
 * Reacts to payment-forward events published by a PayViewModel's LiveData and turns each into
 * navigation, toasts, broadcast events and clean-up of cashier task stacks. subscribe registers
 * this object as the observer, scoped to the given activity. onChanged dispatches by eventType and
 * passes eventType "1" to handlePayResult. handlePayResult branches on the retry record, payStatus
 * and jumpType, and hands failed payments to handlePayFailure. The activity and presenter fields
 * are assigned by the caller, shared by every handler, and cleared by onDestroy.
 */
package cashier.errorview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.aura.config.MtaBridge;

import cashier.broadcast.CashierEventSender;
import cashier.broadcast.CashierSessionManager;
import cashier.finishlimit.PayChannelChecker;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.router.IWebRouter;
import com.jd.cashier.app.jdlibcutter.protocol.stackmanager.PayTaskStackManager;
import com.jd.cashier.app.jdlibcutter.protocol.ui.toast.IToast;
import com.jd.lib.cashier.sdk.R;
import com.jd.lib.cashier.sdk.core.utils.CashierJumpUtil;
import com.jd.lib.cashier.sdk.pay.aac.impl.interfaces.ICashierPayForward;
import com.jd.lib.cashier.sdk.pay.bean.CashierPayFailedRecEntity;
import com.jd.lib.cashier.sdk.pay.view.CashierPayActivity;
import com.weltetia.app.mall.utils.MToast;

import payevent.PayForwardEvent;
import paypresenter.PayPresenter;
import supplier.PayViewModel;

import java.util.HashMap;
import java.util.Map;

import util.ActivityUtil;
import util.AppSession;

public final class CashierPayForwarder implements ICashierPayForward, Observer<PayForwardEvent> {
    /**
     * Set from outside this class. It serves as the context for navigation, toasts and view-model
     * lookups, and most uses first check it for null or validity.
     */
    public CashierPayActivity activity;
    /**
     * Set from outside this class. It receives handleError for unknown event types, for null
     * events and for any exception thrown while handling an event.
     */
    public PayPresenter presenter;

    @Override
    public void initView(Window window) {
    }

    @Override
    public void onChanged(@Nullable PayForwardEvent event) {
        // Any exception from the branches below is caught so the error path still reports to the
        // presenter, clears all cashier tasks and logs the message.
        try {
            if (event != null) {
                // 观察到的是支付状态事件, 需要事件信息
                if (TextUtils.equals(event.eventType, "3")) {
                    // eventType "3" opens the event's web page without animation only when an
                    // activity, a non-empty url and a web router are all present. Every cashier
                    // task is cleared even if nothing was opened.
                    String url = event.webUrl;
                    if (activity != null && !TextUtils.isEmpty(url)) {
                        IWebRouter webRouter = DependInitializer.getWebRouter();
                        if (webRouter != null) {
                            webRouter.routerToWebWithoutAnimate(activity, url);
                        }
                    }
                    PayTaskStackManager.removeAllCashierTask();
                    return;
                } else if (TextUtils.equals(event.eventType, "1")) {
                    // eventType "1" leaves task clean-up to handlePayResult, which chooses per
                    // outcome which tasks to remove.
                    handlePayResult(event);
                    return;
                } else if (TextUtils.equals(event.eventType, "4")) {
                    // eventType "4" is ignored: there is no error report and no task removal.
                    return;
                } else {
                    // Any other eventType, including null, is treated as an error and then falls
                    // through to removing all cashier tasks.
                    presenter.handleError(activity);
                }
            } else {
                presenter.handleError(activity);
            }
            PayTaskStackManager.removeAllCashierTask();
        } catch (Exception e) {
            presenter.handleError(activity);
            PayTaskStackManager.removeAllCashierTask();
            MtaBridge.logError("CashierPayForwardImpl", e.getMessage());
        }
    }

    @Override
    public void subscribe(FragmentActivity lifecycleOwner) {
        // Only a valid activity is observed; otherwise no events are ever delivered to this
        // object.
        if (ActivityUtil.isActivityValid(lifecycleOwner)) {
            // The view model comes from the activity's ViewModelProvider, so other lookups with
            // the same owner get this same instance. observe ties delivery to the activity's
            // lifecycle.
            PayViewModel viewModel = new ViewModelProvider(lifecycleOwner).get(PayViewModel.class);
            viewModel.getPayForwardLiveData().observe(lifecycleOwner, this);
        }
    }

    @Override
    public void onDestroy() {
        if (activity != null) {
            activity = null;
        }
        if (presenter != null) {
            presenter = null;
        }
    }

    public void handlePayResult(PayForwardEvent event) {
        if (event == null) {
            return;
        }
        // The application context is taken only when an activity is set; without it the session
        // broadcasts below are skipped.
        Context applicationContext = null;
        if (activity != null){
            applicationContext = activity.getApplicationContext();
        }

        CashierPayFailedRecEntity failedRec = event.failedRecord;
        //需要用微信进行重试
        if (failedRec != null && TextUtils.equals(failedRec.retention, "1")
                && event.useWxRetry) {
            // This retry check runs before any payStatus check, so a retention record with
            // useWxRetry set takes precedence over the status. The request is sent only with a
            // valid activity and a non-empty payChannel.
            String payId = event.payChannel;
            if(ActivityUtil.isActivityValid(activity) && !TextUtils.isEmpty(payId)){
                PayViewModel payViewModel = new ViewModelProvider(activity).get(PayViewModel.class);
                payViewModel.doWXPayFailedInsteadJDPayRequest(activity, payId);
            }
        } else if (TextUtils.equals(event.payStatus, "1")) {
            // jumpType "3" routes to a url and shows no toast. For every other jump type, an empty
            // successToast is filled from the string resource and written back onto the event.
            if (!TextUtils.equals(event.jumpType, "3")) {
                if (TextUtils.isEmpty(event.successToast) && activity != null) {
                    event.successToast = activity.getString(R.string.JDBC_pay_suc_toast);
                }

                if (!TextUtils.isEmpty(event.successToast)) {
                    MToast.showToast(event.successToast);
                }
            }

            // All four broadcasts go out before any navigation, and the two session variants carry
            // the event's sessionId.
            String sessionId = event.sessionId;
            if (applicationContext != null) {
                CashierSessionManager.getInstance().sendPaySuccessEvent(applicationContext);
                CashierSessionManager.getInstance().sendPayCompleteEvent(applicationContext);
                CashierSessionManager.getInstance().sendSessionPaySuccessEvent(applicationContext, sessionId);
                CashierSessionManager.getInstance().sendSessionPayCompleteEvent(applicationContext, sessionId);
            }

            // jumpType "0" builds the result-page parameters from the event and the view model's
            // state, then passes -1 as the second argument to jumpToResultPage.
            if (TextUtils.equals(event.jumpType, "0")) {
                String url = event.url;
                String succDynamicStyle = event.dynamicStyle;
                String expids = event.expIds;
                String expLabel = event.expLabel;
                if(ActivityUtil.isActivityValid(activity)) {
                    Map<String, String> paramsMap = new HashMap<>();
                    PayViewModel viewModel = new ViewModelProvider(activity).get(PayViewModel.class);
                    paramsMap.put("url", url);
                    paramsMap.put("statusBarHint", "1");
                    paramsMap.put("appId", viewModel.getState().appId);
                    // Order details, experiment ids and session values are added only for
                    // successDynamicStyle "1", "2" or "3". For any other style, e.g. null, the map
                    // holds just url, statusBarHint, appId and successDynamicStyle.
                    if (TextUtils.equals("1", succDynamicStyle) ||
                            TextUtils.equals("2", succDynamicStyle) ||
                            TextUtils.equals("3", succDynamicStyle)) {
                        paramsMap.put("orderId", viewModel.getState().orderId);
                        paramsMap.put("orderType", viewModel.getState().orderType);
                        paramsMap.put("orderPrice", viewModel.getState().orderPrice);
                        paramsMap.put("orderTypeCode", viewModel.getState().orderTypeCode);
                        paramsMap.put("paySourceId", viewModel.getState().paySourceId);
                        paramsMap.put("paySign", viewModel.getState().paySign);
                        paramsMap.put("payId", AppSession.getInstance().payId);
                        paramsMap.put("touchstone_expids", expids);
                        paramsMap.put("expLabel", expLabel);
                        paramsMap.put("platPayCashierType", AppSession.getInstance().platPayCashierType);
                    }
                    paramsMap.put("successDynamicStyle", succDynamicStyle);
                    CashierJumpUtil.jumpToResultPage(activity, -1, paramsMap);
                }

                // Only the pay and friend-pay tasks are removed here, whereas the other jump types
                // remove every cashier task. These removals run even when the activity was invalid
                // and no page opened.
                PayTaskStackManager.removeCashierFriendPayDialogTask();
                PayTaskStackManager.removeCashierFriendPayTask();
                PayTaskStackManager.removeCashierPayTask();
            } else if (TextUtils.equals(event.jumpType, "3")) {
                String url = event.url;
                if (!TextUtils.isEmpty(url)) {
                    CashierJumpUtil.routeByUrl(activity,url);
                }

                PayTaskStackManager.removeAllCashierTask();
            } else if (TextUtils.equals(event.jumpType, "4")) {
                // jumpType "4" opens nothing and only clears all cashier tasks.
                PayTaskStackManager.removeAllCashierTask();
            } else {
                    // Any other jumpType, including null, behaves like "3": it routes to the url
                    // if one is set, then clears all tasks.
                    String url = event.url;
                    if(!TextUtils.isEmpty(url)){
                        CashierJumpUtil.routeByUrl(activity, url);
                    }
                    PayTaskStackManager.removeAllCashierTask();
            }
        } else if (!TextUtils.equals(event.payStatus, "2") && !TextUtils.equals(event.payStatus, "3")) {
            // payStatus "4" sends a new cashier pay request tagged "onMedicPaySuc" instead of
            // reporting a failure.
            if (TextUtils.equals(event.payStatus, "4")) {
                if(ActivityUtil.isActivityValid(activity)){
                    PayViewModel payViewModel = new ViewModelProvider(activity).get(PayViewModel.class);
                    payViewModel.doCashierPayRequest(activity, "onMedicPaySuc");
                }
            } else {
                // Any other status here, e.g. null or "5", is handled as a failure.
                handlePayFailure(event);
            }
        } else if (TextUtils.equals(event.payStatus, "3")) {
            String payChannel = event.payChannel;
            if (PayChannelChecker.isLooperPay(payChannel) && ActivityUtil.isActivityValid(activity)) {
                PayViewModel payViewModel = new ViewModelProvider(activity).get(PayViewModel.class);
                payViewModel.getState();
            }
        } else {
            // Only payStatus "2" reaches this branch.
            handlePayFailure(event);
        }
    }

    public void handlePayFailure(PayForwardEvent event) {
        if (event == null) {
            return;
        }
        // Channel "XJK" shows the event's toast, if any, and sends the order-pay-failed event. The
        // toast is skipped silently when no toast service is registered.
        if (TextUtils.equals(event.payChannel, "XJK")) {
            if (!TextUtils.isEmpty(event.toastMessage)) {
                IToast toast = DependInitializer.getToast();
                if (toast != null) {
                    toast.showToast(activity, event.toastMessage);
                }
            }

            CashierEventSender.getInstance().sendOrderPayStatusFailEvent(activity);
        } else if (TextUtils.equals(event.wxAutoPay, "1") && PayChannelChecker.isAllWxPay(event.payChannel)) {
            if (!TextUtils.isEmpty(event.toastMessage)) {
                IToast toast = DependInitializer.getToast();
                if (toast != null) {
                    toast.showToast(activity, event.toastMessage);
                }
            }

            CashierEventSender.getInstance().sendWXAutoPayDegradeEvent(activity, "1");
        }

    }

}
