/*
 * Builds a Bundle of order fields from the CashierState held by the activity's CashierPayViewModel
 * and opens the cashier pay page or the pop-up pay page with it. An optional message and a
 * submitOrderExtFlag value are added when present. When optimalPlanFeeFlag is "1", the
 * submitOrderExtFlag JSON is rewritten to carry the optimal plan fields. The session's page and
 * extra params are cleared before navigating. Navigation failures are logged and swallowed.
 * Whether or not the activity was valid, a BackgroundTask is then scheduled on the shared thread
 * pool after 100 ms.
 */
package app.cashier.jump;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.aura.config.MtaBridge;
import base.BaseViewModel2;
import app.bridge.BackgroundTask;
import state.CashierState;
import viewmodel.CashierPayViewModel;
import util.ActivityUtil;
import util.AppSession;
import util.JsonUtil;
import app.util.TraceLogger;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.navigator.CashierNavigator;
import com.jd.cashier.app.jdlibcutter.protocol.thread.IThreadPool;

import java.util.Map;

public final class CashierJumpUtil2 extends TraceLogger {
    /**
     * Passes an empty message, so the bundle gets no "cashierMessage" key.
     */
    public static void jumpToCashier(FragmentActivity fragmentActivity) {
        jumpToCashierWithMessage(fragmentActivity, "");
    }

    public static void jumpToCashierWithMessage(FragmentActivity fragmentActivity, String str) {
        // An invalid activity skips the bundle and navigation entirely, but execution still falls
        // through to the delayed task scheduled below.
        if (ActivityUtil.isValid(fragmentActivity)) {
            // Looks up the CashierPayViewModel bound to this activity; its CashierState supplies
            // the order fields copied into the bundle.
            BaseViewModel2 baseViewModel2 = (CashierPayViewModel) androidx.appcompat.view.menu.b_2.b(fragmentActivity, CashierPayViewModel.class);
            Bundle bundle = new Bundle();
            bundle.putString("back_url", ((CashierState) baseViewModel2.getState()).backUrl);
            bundle.putString("appId", ((CashierState) baseViewModel2.getState()).appId);
            bundle.putString("appKey", ((CashierState) baseViewModel2.getState()).appKey);
            bundle.putString("orderId", ((CashierState) baseViewModel2.getState()).orderId);
            bundle.putString("orderType", ((CashierState) baseViewModel2.getState()).orderType);
            bundle.putString("payablePrice", ((CashierState) baseViewModel2.getState()).payablePrice);
            bundle.putString("orderTypeCode", ((CashierState) baseViewModel2.getState()).orderTypeCode);
            bundle.putString("paySourceId", ((CashierState) baseViewModel2.getState()).paySourceId);
            bundle.putString("baiTiaoNum", ((CashierState) baseViewModel2.getState()).baiTiaoNum);
            bundle.putString("businessTag", ((CashierState) baseViewModel2.getState()).businessTag);
            bundle.putString("isGoodsDetailBaiTiaoFlag", ((CashierState) baseViewModel2.getState()).isGoodsDetailBaiTiaoFlag);
            bundle.putString("extParam", ((CashierState) baseViewModel2.getState()).extParam);
            // A null or empty message leaves the key out, so the pay page cannot tell "no message"
            // from an absent one.
            if (!TextUtils.isEmpty(str)) {
                bundle.putString("cashierMessage", str);
            }
            // The key "submitOrderExtFlag" is set only when submitOrderExtFlag is non-empty.
            if (!TextUtils.isEmpty(((CashierState) baseViewModel2.getState()).submitOrderExtFlag)) {
                // Only when the flag is exactly "1" are the optimal plan fields merged into the
                // submitOrderExtFlag JSON. If that JSON cannot be parsed into a map, the key is
                // omitted entirely.
                if (TextUtils.equals(((CashierState) baseViewModel2.getState()).optimalPlanFeeFlag, "1")) {
                    // Example: submitOrderExtFlag {"a":"b"} with flag "1" becomes
                    // {"a":"b","optimalPlanFeeFlag":"1","optimalPlan":<state value>} before being
                    // serialized back into the bundle.
                    Map map = JsonUtil.fromJson(((CashierState) baseViewModel2.getState()).submitOrderExtFlag, Map.class);
                    if (map != null) {
                        map.put("optimalPlanFeeFlag", ((CashierState) baseViewModel2.getState()).optimalPlanFeeFlag);
                        map.put("optimalPlan", ((CashierState) baseViewModel2.getState()).optimalPlan);
                        bundle.putString("submitOrderExtFlag", JsonUtil.toJson(map));
                    }
                } else {
                    bundle.putString("submitOrderExtFlag", ((CashierState) baseViewModel2.getState()).submitOrderExtFlag);
                }
            }
            // Both session params are cleared on every valid jump before navigation, so they stay
            // cleared even if the navigator call below throws.
            AppSession.getInstance().pageParam = "";
            AppSession.getInstance().extraParam = "";
            // isPopPay picks the pop-up page over the full pay page. In both branches an exception
            // from the navigator is only logged with its message, so callers never see the
            // failure.
            if (((CashierState) baseViewModel2.getState()).isPopPay()) {
                if (fragmentActivity != null) {
                    try {
                        CashierNavigator.jumpToPayPopPage(fragmentActivity, bundle);
                    } catch (Exception e) {
                        MtaBridge.logError("CashierJumpUtil", e.getMessage());
                    }
                }
            } else if (fragmentActivity != null) {
                try {
                    CashierNavigator.jumpToPayPage(fragmentActivity, bundle);
                } catch (Exception e) {
                    MtaBridge.logError("CashierJumpUtil", e.getMessage());
                }
            }
        }
        // This runs after the validity check, so it fires even when no page was opened. It is
        // silently skipped when no thread pool has been registered.
        IThreadPool threadPool = DependInitializer.getThreadPool();
        if (threadPool != null) {
            threadPool.pushDelayJob(new BackgroundTask(1), 100L);
        }
    }
}
