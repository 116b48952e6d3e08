/*
 * Lazily created singleton that sends abnormal-order toast tracking events. Each report clears one
 * shared params map, fills it with the order number, plus the app id when getAppId finds one, and
 * sends it as JSON through CashierMtaHelper as an exposure or a click.
 */
package com.jd.lib.cashier.sdk.pay.mta;

import android.content.Context;
import android.text.TextUtils;

import com.jd.lib.cashier.sdk.core.activity.AbsCashierActivity;
import com.jd.lib.cashier.sdk.pay.view.CashierPayActivity;

import cashier.report2.CashierMtaHelper;
import cashier.state.PayState;

import event.EventParams;

import supplier.PayViewModel;

import util.ActivityUtil;
import util.JsonUtil;

/**
 * 埋点
 */
public final class CashierPayMta {
    /**
     * Volatile with the double check in getInstance, so threads see a fully built instance and
     * only one is created.
     */
    public static volatile CashierPayMta instance;
    /**
     * A single map reused by every report; each call clears it first, so overlapping calls from
     * different threads would mix their entries.
     */
    public final EventParams params = new EventParams();

    public static CashierPayMta getInstance() {
        if (instance == null) {
            synchronized (CashierPayMta.class) {
                if (instance == null) {
                    instance = new CashierPayMta();
                }
            }
        }
        return instance;
    }

    public final void reportAbnormalOrderToastExpo(Context context, String abnormalorderno, String abnormal_order_type) {
        params.clear();
        params.put("abnormalorderno", abnormalorderno);
        // The type key is added only when non-empty, so the payload never carries an empty
        // abnormal_order_type.
        if (!TextUtils.isEmpty(abnormal_order_type)) {
            params.put("abnormal_order_type", abnormal_order_type);
        }
        String appId = getAppId(context);
        if (!TextUtils.isEmpty(appId)) {
            params.put("appid", appId);
        }
        CashierMtaHelper.sendSpmExposure(1000, context, "JDCashierNew_Home_AbnormalOrderToastExpo", JsonUtil.toJson(params), "");
    }

    public final void reportAbnormalOrderToastClose(Context context, String abnormalorderno) {
        params.clear();
        params.put("abnormalorderno", abnormalorderno);
        String appId = getAppId(context);
        if (!TextUtils.isEmpty(appId)) {
            params.put("appid", appId);
        }
        // The click is sent under a fixed SPM path that ends in Close; the check report uses the
        // same path ending in Check.
        CashierMtaHelper.sendSpmClick(context, "JDCashierNew_Home_AbnormalOrderToastClose", JsonUtil.toJson(params), "a0003.b000011.c00003203.Close");
    }

    public final void reportAbnormalOrderToastCheck(Context context, String abnormalorderno) {
        params.clear();
        params.put("abnormalorderno", abnormalorderno);
        String appId = getAppId(context);
        if (!TextUtils.isEmpty(appId)) {
            params.put("appid", appId);
        }
        CashierMtaHelper.sendSpmClick(context, "JDCashierNew_Home_AbnormalOrderToastCheck", JsonUtil.toJson(params), "a0003.b000011.c00003203.Check");
    }

    /**
     * Returns an empty string unless the context is a CashierPayActivity that ActivityUtil
     * accepts; callers then leave appid out of the payload.
     */
    public static String getAppId(Context context) {
        if (!(context instanceof CashierPayActivity)) {
            return "";
        }
        AbsCashierActivity payActivity = (CashierPayActivity) context;
        if (ActivityUtil.isValid(payActivity)) {
            // Reads appId from the PayState held by the activity's PayViewModel.
            return ((PayState) ((PayViewModel)payActivity.getViewModel()).getState()).appId;
        }
        return "";
    }

    public interface KEY {
    }
}
