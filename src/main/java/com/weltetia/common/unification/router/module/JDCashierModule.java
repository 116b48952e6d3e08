package com.weltetia.common.unification.router.module;

import android.content.Context;
import android.os.Bundle;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.common.unification.router.builder.RouterEntry;

import app.sylanix.CashierRouter;
import app.sylanix.InteractionModule;

/**
 * The cashier's router module (router://JDCashierModule/executePayService): opens, behind the
 * login step, the cashier page that the call's "executeType" names (as CashierRouter.dispatchRoute
 * reads it: 1024 pay, 2048 friend pay, 3072 quick pay, 5120 finish, 10240 pay pop, 20480 short
 * finish), with the call's extras as the page's extras. A failure is reported as a router
 * exception.
 */
public class JDCashierModule {

    public void executePayService(Context context, JDJSONObject params, RouterEntry entry) {
        if (context == null || entry == null) {
            return;
        }
        Bundle bundle = entry.extraBundle;
        try {
            int executeType = bundle.containsKey("executeType") ? bundle.getInt("executeType")
                    : (params == null ? 0 : params.optInt("executeType"));
            CashierRouter.dispatchRoute(executeType, context, bundle, entry.requestCode);
        } catch (Exception e) {
            InteractionModule.reportRouterException(e.getMessage());
        }
    }
}
