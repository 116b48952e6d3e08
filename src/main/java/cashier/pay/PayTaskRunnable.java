/*
 * Runs one of two UI-thread tasks, chosen by taskType, on the untyped target, context and payload
 * fields. Type 0 builds the order exposure event: it clears the shared CashierPayMta params, fills
 * them from the PayPageHost, the activity's PayState and the CashierPayEntity, and sends them as
 * JSON. Every other type unregisters FIDO with an Activity, a Bundle and an IFidoCallback. It
 * clears ErrorReporter.pendingRequest whether unregistering succeeds or throws. Callers must pass
 * objects that match the cast used by the chosen branch.
 */
package cashier.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.cashier.ShareBridge;

import com.jd.lib.cashier.sdk.pay.bean.CashierPayEntity;
import com.jd.lib.cashier.sdk.pay.bean.SubmitOrderExtFlagMap;
import com.jd.lib.cashier.sdk.pay.mta.CashierPayMta;
import com.jdcn.fido.sdk.IFidoCallback;

import java.util.Map;

import cashier.host.PayPageHost;
import event.EventParams;
import cashier.report2.CashierMtaHelper;
import cashier.state.PayState;
import cashier.util.ActivityUtil;
import util.JsonUtil;
import fido.core.ErrorReporter;
import fido.core.FidoRegistry;
import fido.track.Analytics;
import supplier.PayViewModel;

/**
 * 订单曝光埋点（taskType 为 0）及 FIDO 注销任务
 */
public final class PayTaskRunnable implements Runnable {
    /**
     * 0 selects the exposure branch, and every other value selects FIDO unregistering.
     */
    public final int taskType;
    /**
     * For type 0 these hold the PayPageHost, a FragmentActivity and a CashierPayEntity. For other
     * types they hold an Activity, a Bundle and an IFidoCallback.
     */
    public final Object target;
    public final Object context;
    public final Object payload;

    /**
     * The argument order is target, context, payload, then type. For example, PayHelper passes
     * (pageHost, activity, entity, 0).
     */
    public PayTaskRunnable(Object target, Object context, Object payload, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.context = context;
        this.payload = payload;

    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0: {
                PayPageHost payPageHost = (PayPageHost) target;
                String isJinCai = null;
                if (payPageHost != null) {
                    // preinterposetype becomes "jincai" only if submitOrderExtFlagJson parses and
                    // its isGoodsDetailJinCaiFlag is "1". Otherwise the null value is put as is.
                    if (!TextUtils.isEmpty(payPageHost.submitOrderExtFlagJson)) {
                        SubmitOrderExtFlagMap submitOrderExtFlag = JsonUtil.fromJson(payPageHost.submitOrderExtFlagJson, SubmitOrderExtFlagMap.class);
                        if (submitOrderExtFlag != null && TextUtils.equals(submitOrderExtFlag.isGoodsDetailJinCaiFlag, "1")) {
                            isJinCai = "jincai";
                        }
                    }
                }

                CashierPayMta mta = CashierPayMta.getInstance();
                CashierPayEntity entity = (CashierPayEntity) payload;
                String orderId = entity.orderId;
                String skuId = entity.getSkuId();
                String orderPrice = entity.orderPrice;
                String thirdPaychannelFoldStrategyId = entity.thirdPaychannelFoldStrategyId;
                String reskinStrategyId = entity.reskinStrategyId;
                Map<String, String> metricCommonParams = entity.metricCommonParams;
                Map<String, String> foldExpoMap = entity.foldExpoMap;
                String largePaymentType = entity.largePaymentType;
                // params belongs to the CashierPayMta singleton and is reused, so it is cleared
                // first to keep keys from an earlier exposure out of this one.
                EventParams params = mta.params;
                params.clear();
                FragmentActivity activity = (FragmentActivity) context;
                String paySource;
                // paySource comes from PayState only for a valid activity, and is "" otherwise.
                // requireUUID is added with a null value only on the valid path.
                if (ActivityUtil.isActivityValid(activity)) {
                    PayViewModel payViewModel = (PayViewModel) androidx.appcompat.view.menu.b_2.b(activity, PayViewModel.class);
                    paySource = ((PayState) payViewModel.getState()).paySource;
                    params.put("requireUUID", null);
                } else {
                    paySource = "";
                }
                // An empty strategy id is sent as the literal string "null". For example, a
                // reskinStrategyId of "" gives skinrule "null".
                String foldRule = TextUtils.isEmpty(thirdPaychannelFoldStrategyId) ? "null"
                        : thirdPaychannelFoldStrategyId;
                String skinRule = TextUtils.isEmpty(reskinStrategyId) ? "null" : reskinStrategyId;
                params.put("couponid", "");
                params.put("coupon_amount", "");
                params.put("orderid", orderId);
                params.put("skuid", skuId);
                params.put("ordermoney", orderPrice);
                params.put("foldRule", foldRule);
                params.put("skinrule", skinRule);
                // 金采上报 preinterposetype参数
                params.put("preinterposetype", isJinCai);
                params.put("paysource", paySource);
                String appId = CashierPayMta.getAppId(activity);
                // appid is added only when non-empty, so an empty id leaves the key absent instead
                // of blank.
                if (!TextUtils.isEmpty(appId)) {
                    params.put("appid", appId);
                }
                params.put("large_payment_type", largePaymentType);
                // Entries from metricCommonParams and then foldExpoMap are put after the fixed
                // keys, in that order, so they are written after any fixed key they share.
                if (metricCommonParams != null && !metricCommonParams.isEmpty()) {
                    for (String key : metricCommonParams.keySet()) {
                        params.put(key, metricCommonParams.get(key));
                    }
                }
                if (foldExpoMap != null && !foldExpoMap.isEmpty()) {
                    for (String key : foldExpoMap.keySet()) {
                        params.put(key, foldExpoMap.get(key));
                    }
                }
                // The whole params map is serialized to JSON and sent with event id
                // JDCashierNew_Home_orderid and the value 1000.
                CashierMtaHelper.sendExposure(activity, "JDCashierNew_Home_orderid", 1000, JsonUtil.toJson(params));
                break;
            }
            default: {
                IFidoCallback fidoCallback = (IFidoCallback) payload;
                Activity activity = (Activity) target;
                try {
                    // initHostUrl runs before the scene is tracked and before unregister is
                    // called.
                    ShareBridge.initHostUrl(activity);
                    Analytics.trackScene("SCENE_UNREG_CALL");
                    FidoRegistry.unregister(activity, (Bundle) context, fidoCallback);
                    ErrorReporter.pendingRequest.set(null);
                } catch (Throwable e) {
                    ErrorReporter.report(activity, "FidoServiceImpl->unregister", e, "SCENE_UNREG", fidoCallback);
                    ErrorReporter.pendingRequest.set(null);
                }
                break;
            }
        }
    }

}
