/*
 * Routes each pay result event of the quick pay screen to its outcome. A success shows a toast,
 * notifies listeners and opens a result page or URL, a failure shows errors or returns to the
 * cashier, and a pending status starts or continues status polling. onChanged first hides the
 * loading view, then picks the branch by resultType. handlePayResult and startWXAutoPayPolling
 * share the two poller fields, which keep their counters between events, so each new pending
 * result schedules one more query until the limit is reached. Most branches end by finishing the
 * activity, and backToCashier is the fallback for unknown or failing input.
 */
package app.quickpay;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.aura.config.MtaBridge;
import app.cashier.jump.CashierJumpUtil2;

import cashier.broadcast.CashierEventSender;
import cashier.broadcast.CashierSessionManager;
import cashier.finishlimit.PayChannelChecker;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.ui.toast.IToast;
import com.jd.lib.cashier.sdk.R;
import com.jd.lib.cashier.sdk.core.paychannel.alipaycard.entity.AliPayCardLooperInfo;
import com.jd.lib.cashier.sdk.core.utils.CashierJumpUtil;
import com.jd.lib.cashier.sdk.quickpay.aac.impl.ICashierQuickPayForward;
import com.jd.lib.cashier.sdk.quickpay.bean.WXAutoPayServiceConfig;
import com.jd.lib.cashier.sdk.quickpay.mta.QuickPayMta;
import com.jd.lib.cashier.sdk.quickpay.view.CashierQuickPayActivity;
import com.weltetia.app.mall.utils.AuraHelper;

import base.BaseViewModel2;
import util.ActivityUtil;
import util.AppSession;
import pay.model.PayChannelInfo;
import pay.model.PayResultEvent2;
import viewmodel.CashierPayViewModel;
import state.CashierState;

import java.util.HashMap;

public final class QuickPayForwarder implements ICashierQuickPayForward, Observer {
    public CashierQuickPayActivity activity;
    public CashierJumpUtil2 jumpUtil;
    /**
     * Created by startWXAutoPayPolling and reused; its counter limits how many later pending
     * WeChat results schedule another query.
     */
    public QuickPayPoller wxAutoPayPoller;
    /**
     * Created on the first pending looping-pay result and kept, so its pollCount carries across
     * events.
     */
    public PayStatusPoller aliPayCardPoller;

    @Override
    public final void onChanged(Object o) {
        PayResultEvent2 event = (PayResultEvent2) o;
        try {
            // Type 4 on the loading data hides the loading view, so every result clears it before
            // a branch decides whether to show it again.
            if(ActivityUtil.isAlive(activity)){
                MutableLiveData data = new ViewModelProvider(activity).get(CashierPayViewModel.class).getLoadingLiveData();
                PayChannelInfo info = new PayChannelInfo();
                info.type = 4;
                data.postValue(info);
            }
            if (event != null) {
                // resultType "1" hands the status to handlePayResult and "4" starts WeChat
                // auto-pay polling; any other value, or a null event, returns to the cashier.
                if (TextUtils.equals(event.resultType, "1")) {
                    handlePayResult(event);
                } else if (TextUtils.equals(event.resultType, "4")) {
                    startWXAutoPayPolling(event);
                } else {
                    backToCashier();
                }
            } else {
                backToCashier();
            }
        } catch (Exception e) {
            // Any exception thrown in the branches also returns to the cashier and is logged under
            // this tag.
            backToCashier();
            MtaBridge.logError("CashierQuickPayForwardImpl", e.getMessage());
        }
    }

    public final void handlePayResult(PayResultEvent2 event) {
        if (event != null) {
            // Null when the activity is gone, in which case the listener notifications below are
            // skipped.
            Context context = activity != null ? activity.getApplicationContext() : null;
            String mStatus = event.payStatus;
            String code = event.payCode;
            String channelId = event.channelId;

            if(ActivityUtil.isAlive(activity)) {
                BaseViewModel2 viewModel = (CashierPayViewModel) androidx.appcompat.view.menu.a_2.a(activity, CashierPayViewModel.class);
                // The pay result is reported only for the order pay flow.
                if(((CashierState) viewModel.getState()).isOrderPayFlow()){
                    QuickPayMta.reportPayResult(this.activity, code, mStatus, ((CashierState) viewModel.getState()).orderId, channelId);
                }
            }
            if (TextUtils.equals(event.payStatus, "1")) {//1成功
                // An empty successToast falls back to the default success string, which needs the
                // activity.
                if (TextUtils.isEmpty(event.successToast) && activity != null) {
                    event.successToast = activity.getString(R.string.JDBC_pay_suc_toast);
                }
                if (!TextUtils.isEmpty(event.successToast)) {
                    AuraHelper.showToast(event.successToast);
                }
                String key = event.notifyKey;
                // The four notifications go out in this order, each through the application
                // context.
                if (context != null) {
                    CashierSessionManager.getInstance().notifyPayFinished(context);
                    CashierSessionManager.getInstance().notifyOrderChanged(context);
                    CashierSessionManager.getInstance().notifyPaySuccess(context, key);
                    CashierSessionManager.getInstance().notifyPayResult(context, key);
                }

                // jumpType "0" opens the result page, "4" stays without navigation, and any other
                // value routes to event.url when it is not empty.
                if (TextUtils.equals(event.jumpType, "0")) {
                    String url = event.url;
                    String dynamicStyle = event.successDynamicStyle;
                    String touchStoneExpids = event.touchstoneExpids;
                    String expLabel = event.expLabel;
                    if (jumpUtil != null) {
                        if(ActivityUtil.isAlive(activity)) {
                            BaseViewModel2 viewModel = (CashierPayViewModel) androidx.appcompat.view.menu.a_2.a(activity, CashierPayViewModel.class);
                            HashMap params = new HashMap();
                            params.put("url", url);
                            params.put("statusBarHint", "1");
                            params.put("appId", ((CashierState) viewModel.getState()).appId);
                            // Dynamic styles "1", "2" and "3" also pass the order fields, test
                            // labels and session pay ids; any other style sends only url,
                            // statusBarHint, appId and successDynamicStyle.
                            if (TextUtils.equals("1", dynamicStyle) || TextUtils.equals("2", dynamicStyle)
                                    || TextUtils.equals("3", dynamicStyle)) {
                                params.put("orderId", ((CashierState) viewModel.getState()).orderId);//订单号
                                params.put("orderType", ((CashierState) viewModel.getState()).orderType);//订单类型
                                params.put("orderPrice", ((CashierState) viewModel.getState()).orderPrice);//订单金额
                                params.put("orderTypeCode", ((CashierState) viewModel.getState()).orderTypeCode);
                                params.put("paySourceId", ((CashierState) viewModel.getState()).paySourceId);//订单来源
                                params.put("paySign", ((CashierState) viewModel.getState()).paySign);
                                params.put("touchstone_expids", touchStoneExpids); // 平台灰度id
                                params.put("expLabel", expLabel); // 平台灰度标识
                                params.put("payId", AppSession.getInstance().payId); // 支付流水号
                                params.put("platPayCashierType", AppSession.getInstance().platPayCashierType); // 收银台类型
                            }
                            params.put("successDynamicStyle", dynamicStyle);
                            CashierJumpUtil.jumpToResultPage(activity, 0, params);
                        }
                    }
                } else if (!TextUtils.equals(event.jumpType, "4")){
                    String url = event.url;
                    if(!TextUtils.isEmpty(url)) {
                        CashierJumpUtil.routeByUrl(activity, url);
                    }
                }
                // The activity is finished only after any success navigation has been started.
                if(activity == null) {
                    return;
                }

                activity.finish();
            } else if (TextUtils.equals(event.payStatus, "2")) {//2 失败

                // For the XJK pay code the error message is shown and a failure event is sent. For
                // scene "1" with a WeChat code a degrade event is sent instead. Every other
                // failure opens the cashier when jumpUtil is set.
                if (TextUtils.equals(event.payCode, "XJK")) {
                    if (!TextUtils.isEmpty(event.errorMsg)) {
                        IToast toast = DependInitializer.getToast();
                        if (toast != null) {
                            toast.showToast(event.errorMsg);
                        }
                    }
                    CashierEventSender.getInstance().sendOrderPayStatusFailEvent(activity);
                }else if(TextUtils.equals(event.scene, "1")
                        && PayChannelChecker.isAllWxPay(event.payCode)) {
                    if (!TextUtils.isEmpty(event.errorMsg)) {
                        IToast toast = DependInitializer.getToast();
                        if (toast != null) {
                            toast.showToast(event.errorMsg);
                        }
                    }
                    CashierEventSender.getInstance().sendWXAutoPayDegradeEvent(activity, "1");
                }else {
                    if (jumpUtil != null) {
                        CashierJumpUtil2.jumpToCashier(activity);
                    }
                }
                if(activity == null) {
                    return;
                }

                activity.finish();
            } else if(TextUtils.equals(event.payStatus, "3")) {//3 查询支付结果
                if(wxAutoPayPoller != null
                        && TextUtils.equals(event.scene, "1")
                        && PayChannelChecker.isAllWxPay(event.payCode)){
                    QuickPayPoller poller = wxAutoPayPoller;
                    // The first post set pollCount to 1, so with maxTimes 3 the task runs three
                    // times and the fourth pending result returns to the cashier.
                    if (poller.pollCount < poller.maxTimes) {
                        // The interval is clamped to 0..2000 ms before use; for example 5000
                        // becomes 2000 and -100 becomes 0.
                        if (poller.interval <= 0) {
                            poller.interval = 0;
                        } else if (poller.interval > 2000) {
                            poller.interval = 2000;
                        }
                        // Called before each scheduled query, in the same order as in
                        // startWXAutoPayPolling.
                        poller.postMessage();
                        long delay = poller.interval;
                        // The count is raised only when the task is actually posted.
                        if (poller.handler != null) {
                            poller.pollCount++;
                            poller.handler.postDelayed(poller.pollTask, delay);
                        }
                        return;
                    }
                    backToCashier();
                }else if(PayChannelChecker.isLooperPay(event.payCode)) {
                    if(!ActivityUtil.isAlive(activity)){
                        return;
                    }
                    AliPayCardLooperInfo looperInfo = (AliPayCardLooperInfo) ((CashierState) ((CashierPayViewModel) androidx.appcompat.view.menu.a_2.a(activity,
                            CashierPayViewModel.class)).getState()).looperInfo;
                    if (looperInfo != null) {
                        String pollText = looperInfo.pollingText;
                        // An empty pollingText falls back to the default checking string.
                        pollText = TextUtils.isEmpty(pollText) ? activity.getString(R.string.JDBC_pay_checking) : pollText;
                        // The first pending result creates the poller and its thread, resets
                        // pollCount and runs the first query at once with no delay.
                        if(aliPayCardPoller == null) {
                            PayStatusPoller poller = new PayStatusPoller(activity, looperInfo.pollingTimes, looperInfo.pollingInterval, pollText);
                            aliPayCardPoller = poller;
                            if (poller.pollThread == null) {
                                poller.pollThread = new HandlerThread("CashierQuickAliPayCardQueryPayStatusLooper");
                                poller.pollThread.start();
                                poller.pollHandler = new Handler(poller.pollThread.getLooper());
                            }
                            poller.pollCount = 0;
                            poller.showLoading();
                            if (poller.pollHandler != null) {
                                poller.pollCount++;
                                poller.pollHandler.postDelayed(poller.pollRunnable, 0L);
                            }
                            return;
                        }
                        PayStatusPoller poller = aliPayCardPoller;
                        int pollTimes = poller.pollTimes;
                        // With pollTimes 3, the first query leaves pollCount at 1. The next
                        // pending result posts a second query and sets the count to 2, and a third
                        // pending result falls through to backToCashier.
                        if(poller.pollCount + 1 < pollTimes){
                            if (poller.pollCount < pollTimes - 1) {
                                // Clamped to 0..2000 ms, the same way as the WeChat interval.
                                if (poller.pollInterval <= 0) {
                                    poller.pollInterval = 0;
                                } else if (poller.pollInterval > 2000) {
                                    poller.pollInterval = 2000;
                                }
                                // onChanged hid the loading view for this result, so the loading
                                // text is posted again while the next query waits.
                                poller.showLoading();
                                long delay = poller.pollInterval;
                                if (poller.pollHandler != null) {
                                    poller.pollCount++;
                                    poller.pollHandler.postDelayed(poller.pollRunnable, delay);
                                }
                            }
                            return;
                        }
                    }
                    backToCashier();
                }else {
                    backToCashier();
                }
            }else {
                backToCashier();
            }

        }
    }

    /**
     * Opens the cashier only when the activity is alive, the state's pay method is not MYSS pay
     * and jumpUtil is set; a non-null activity is finished either way.
     */
    public final void backToCashier() {
        if(ActivityUtil.isAlive(activity) && !PayChannelChecker.isMYSSPay(((CashierState) ((CashierPayViewModel) androidx.appcompat.view.menu.a_2.a(activity,
                CashierPayViewModel.class)).getState()).payMethodCode)) {
            if (jumpUtil != null) {
                jumpUtil.openCashier(activity);
            }
        }
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * A null event or a missing service config only finishes the activity.
     */
    public final void startWXAutoPayPolling(PayResultEvent2 event) {
        if(event == null) {
            if(activity != null) {
                activity.finish();
            }
            return;
        }
        WXAutoPayServiceConfig config = event.wxAutoPayServiceConfig;
        if(config == null){
            if(activity != null) {
                activity.finish();
            }
            return;
        }
        // A later start reuses the poller and its thread and overwrites the text, interval and
        // limit from the new config.
        if(wxAutoPayPoller == null) {
            wxAutoPayPoller = new QuickPayPoller(activity, config.rollingInterval, config.rollingTimes, config.rollingText);
        }else{
            wxAutoPayPoller.message = config.rollingText;
            wxAutoPayPoller.interval = config.rollingInterval;
            wxAutoPayPoller.maxTimes = config.rollingTimes;
        }
        QuickPayPoller poller = wxAutoPayPoller;
        // The thread and Handler are created once per poller, and queries run on that thread's
        // looper.
        if (poller.handlerThread == null) {
            poller.handlerThread = new HandlerThread("CashierQuickWXAutoPayQueryPayStatusLooper");
            poller.handlerThread.start();
            poller.handler = new Handler(poller.handlerThread.getLooper());
        }
        // pollCount restarts at 0 and becomes 1 with the immediate first post, so counting starts
        // over on every start.
        poller.pollCount = 0;
        poller.postMessage();
        if (poller.handler != null) {
            poller.pollCount++;
            poller.handler.postDelayed(poller.pollTask, 0L);
        }
    }

    /**
     * Stops both pollers' threads through their onDestroy and drops every reference this forwarder
     * holds.
     */
    @Override
    public final void onDestroy() {
        if(activity != null) {
            activity = null;
        }
        if (jumpUtil != null) {
            jumpUtil = null;
        }
        if (wxAutoPayPoller != null) {
            wxAutoPayPoller.onDestroy();
            wxAutoPayPoller = null;
        }

        if (aliPayCardPoller != null) {
            aliPayCardPoller.onDestroy();
            aliPayCardPoller = null;
        }
    }
}
