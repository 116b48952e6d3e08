/*
 * Reacts to a cashier result event by closing the short-finish screen and sending the user to the
 * next page, chosen by the event's code. onChanged first ends the session for the held activity
 * when the event names a scene. It then branches on the code to show a toast, route to a URL, open
 * a result page, queue a delayed finish job through handleSuccessResult, or fall back to the order
 * list. On every path the activity is finished when set, and the shared short-finish scene id is
 * reset to empty. The activity field must be assigned before events arrive and is dropped in
 * onDestroy.
 */
package cashier.shortfinish;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.job.IRouterToFinishJob;
import com.jd.cashier.app.jdlibcutter.protocol.thread.IThreadPool;
import com.jd.lib.cashier.sdk.R;
import com.jd.lib.cashier.sdk.core.utils.CashierJumpUtil;
import com.jd.lib.cashier.sdk.shortfinish.impl.ICashierShortFinish;
import com.jd.lib.cashier.sdk.shortfinish.view.CashierShortFinishActivity;
import com.weltetia.app.mall.utils.AuraHelper;

import java.util.HashMap;

import cashier.broadcast.CashierSessionManager;
import cashier.data.CashierDataCenter;
import cashier.event.CashierResultEvent;

public final class ShortFinishResultHandler implements ICashierShortFinish, Observer {
    /**
     * Serves as the context for every jump and toast; it stays null until assigned from outside,
     * and while null the jump calls receive null as their context.
     */
    public CashierShortFinishActivity activity;

    @Override
    public final void onChanged(Object o) {
        // A null value throws at the field read below, and a non-event value throws here; the
        // catch swallows either, and the finally block still runs.
        CashierResultEvent resultEvent = (CashierResultEvent)o;
        try {
            if (!TextUtils.isEmpty(resultEvent.scene)) {
                // This local copy shadows the field only inside this block; the branches below
                // read the field directly.
                CashierShortFinishActivity activity = this.activity;
                String scene = resultEvent.scene;
                if (activity != null) {
                    CashierSessionManager.getInstance().removeActivity(activity);
                    CashierSessionManager.getInstance().notifyFinish(activity, scene);
                }
            }
            // Code 2000 shows the toast and routes to jumpUrl when present, then lets
            // handleSuccessResult choose between the delayed finish job and the result page.
            if (resultEvent.code == 2000) {
                showSuccessToast(resultEvent);
                if (!TextUtils.isEmpty(resultEvent.jumpUrl)) {
                    CashierJumpUtil.routeByUrl(activity, resultEvent.jumpUrl);
                }
                handleSuccessResult(resultEvent);
            } else if (resultEvent.code == 1000) {
                showSuccessToast(resultEvent);
                if (!TextUtils.isEmpty(resultEvent.jumpUrl)) {
                    CashierJumpUtil.routeByUrl(activity, resultEvent.jumpUrl);
                }
                // Code 1000 always opens the result page after the optional jump, passing -1 and
                // the raw extras.
                CashierJumpUtil.jumpToResultPage(activity, -1, resultEvent.extras);
            } else if (resultEvent.code == 4000
                    && !TextUtils.isEmpty(resultEvent.redirectUrl)) {
                CashierJumpUtil.routeByUrl(activity, resultEvent.redirectUrl);

            } else {
                // Covers every other code, including 4000 when redirectUrl is empty.
                CashierJumpUtil.jumpToOrderList(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs even after an exception, so the screen closes on every path where the
            // field is set.
            if (activity != null) {
                activity.finish();
            }
            // Clears the shared scene id so that a later short-finish flow does not start with
            // this one's id.
            CashierDataCenter.getInstance().currentSceneIdInShortFinish = "";
        }
    }

    public final void handleSuccessResult(CashierResultEvent event) {
        HashMap<String, String> extras = event.extras;
        // Without extras, code 2000 does nothing beyond the earlier toast and jump.
        if (null != extras) {
            Bundle bundle = new Bundle();
            String appId = extras.get("appId");
            if (!TextUtils.isEmpty(appId)) {
                bundle.putString("appId", appId);
            }

            String orderId = extras.get("orderId");
            String orderType = extras.get("orderType");
            String orderPrice = extras.get("orderPrice");
            String orderTypeCode = extras.get("orderTypeCode");
            String paySourceId = extras.get("paySourceId");
            String paySign = extras.get("paySign");
            String payId = extras.get("payId");
            String platPaycashierType = extras.get("platPayCashierType");

            String successDynamicStyle = extras.get("successDynamicStyle");
            String touchstone_expids = extras.get("touchstone_expids");
            String expLabel = extras.get("expLabel");

            // Style "3" hands the order fields to the finish job; any other value, including null,
            // opens the result page instead.
            if (TextUtils.equals(successDynamicStyle, "3")) {
                // Missing order fields become empty strings, while the three style and experiment
                // keys below are copied as they are and may be null.
                bundle.putString("orderId", orderId != null ? orderId : "");
                bundle.putString("orderType", orderType != null ? orderType : "");
                bundle.putString("orderPrice", orderPrice != null ? orderPrice : "");
                bundle.putString("orderTypeCode", orderTypeCode != null ? orderTypeCode : "");
                bundle.putString("paySourceId", paySourceId != null ? paySourceId : "");
                bundle.putString("paySign", paySign != null ? paySign : "");
                bundle.putString("payId", payId != null ? payId : "");
                bundle.putString("platPayCashierType",
                        platPaycashierType != null ? platPaycashierType : "");
                bundle.putString("successDynamicStyle", successDynamicStyle);
                bundle.putString("touchstone_expids", touchstone_expids);
                bundle.putString("expLabel", expLabel);
                IRouterToFinishJob job = DependInitializer.getRouterToFinishJob();
                IThreadPool threadPool = DependInitializer.getThreadPool();
                if (job != null) {
                    job.registerBundle(bundle);
                }
                // The bundle is registered first, so the job already holds it when the pool runs
                // it 50 ms later; with no pool, the registered job is never scheduled.
                if (threadPool != null && job != null) {
                    threadPool.pushDelayJob(job, 50L);
                }
            } else {
                CashierJumpUtil.jumpToResultPage(activity, -1, event.extras);
            }
        }
    }


    public final void showSuccessToast(CashierResultEvent o) {
        // successType "1" suppresses the toast entirely; an event with successType "1" and
        // toastMessage "x" shows nothing.
        if (o != null
                && TextUtils.equals(o.successType, "1")) {
            return;
        }
        // The default message is read from the activity; without one no toast is shown.
        if (activity == null && (o == null || TextUtils.isEmpty(o.toastMessage))) {
            return;
        }
        // A non-empty toastMessage wins; otherwise the resource string is used, which the check
        // above guarantees the activity can supply.
        String msg =
                o == null || TextUtils.isEmpty(o.toastMessage) ? activity.getString(R.string.JDBC_pay_suc_toast) : o.toastMessage;
        AuraHelper.showToast(msg);
    }

    @Override
    public final void onDestroy() {
        // After this, later events skip finishing and pass null to the jump helpers.
        if (activity != null) {
            activity = null;
        }
    }
}
