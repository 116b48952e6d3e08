/*
 * Sends the cashier to its next screen once a payment step ends. It routes URLs through the outer,
 * inner and web routers, turns an opt code from the server into a route plus a cleanup of the task
 * stack, and fills the Bundle for the payment finish page. handleOptCode and jumpToResultPage both
 * lead into the small helpers below (routeToOuter, routeToInner, routeToWeb, jumpToOrderList), and
 * they fall back to the order list when a step throws. No state is kept between calls. Each router
 * is fetched from DependInitializer on every call and may be null, and then that jump is skipped
 * without notice.
 */
package com.jd.lib.cashier.sdk.core.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.aura.config.AuraSecurityConfig;
import app.aura.config.MtaBridge;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.mta.ISpmMta;
import com.jd.cashier.app.jdlibcutter.protocol.navigator.CashierNavigator;
import com.jd.cashier.app.jdlibcutter.protocol.router.ICashierRouter;
import com.jd.cashier.app.jdlibcutter.protocol.router.IInnerRouter;
import com.jd.cashier.app.jdlibcutter.protocol.router.IOrderRouter;
import com.jd.cashier.app.jdlibcutter.protocol.router.IOuterRouter;
import com.jd.cashier.app.jdlibcutter.protocol.router.IWebRouter;
import com.jd.cashier.app.jdlibcutter.protocol.stackmanager.PayTaskStackManager;
import com.jd.lib.cashier.sdk.pay.view.CashierPayActivity;
import com.jd.lib.cashier.sdk.quickpay.view.CashierQuickPayActivity;

import app.cashier.jump.CashierJumpUtil2;

import location.LocationInfoHolder;

import java.util.HashMap;

import supplier.PayViewModel;

import util.ActivityUtil;

/**
 * 收银台跳转工具类
 */
public final class CashierJumpUtil {

    /**
     * 根据路由跳转 外部路由 内部路由 web
     */
    public static void routeByUrl(Context context, String url) {
        // A null context or an empty url ends the call and routes nothing.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        IOuterRouter outerRouter = DependInitializer.getRouter();
        IWebRouter webRouter = DependInitializer.getWebRouter();
        IInnerRouter innerRouter = DependInitializer.getInnerRouter();
        // The order of these checks sets the precedence. A URL that more than one router claims
        // goes to the outer router first, then the inner one, then web. A URL that no router
        // claims is dropped with no fallback.
        if (outerRouter != null && outerRouter.isTargetRouter(url)) {
            outerRouter.router(context, url);
        } else if (innerRouter != null && innerRouter.isTargetRouter(url)) {
            innerRouter.router(context, url);
        } else if (webRouter != null && webRouter.isTargetRouter(url)) {
            webRouter.routerToWeb(context, url);
        }
    }

    // 回退刷新监听事件
    public interface OnCallbackByOpt{
        /**
         * handleOptCode calls this after routing for codes 5, 9, 16, 18 and 14, so the caller can
         * reload its own data.
         */
        void onRefresh();
    }

    /**
     * 跳转码处理
     */
    public static void handleOptCode(final Context context, String url, String optCode, OnCallbackByOpt callbackByOpt) {
        // An empty optCode does nothing, even when a url is given.
        if (context == null || TextUtils.isEmpty(optCode)) {
            return;
        }
        try {
            // Cases that end in break reach removeAllCashierTask after the switch, while cases
            // that end in return leave the cashier task stack alone. Codes 19 and 20 remove only
            // the quick pay task. For example, "4" with an empty url opens the order list and then
            // clears all cashier tasks, while "3" routes to outer and keeps the stack.
            switch (optCode) {
                case "1":
                    return;
                case "2":
                    // This inner try lets a failure while setting the roll-back flag still reach
                    // the stack cleanup after the switch.
                    try{
                        ISpmMta spmMta = DependInitializer.getSpmMta();
                        if (spmMta != null) {
                            spmMta.setRollBackFlag(true);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                case "4":
                    // With no url there is nothing to route, so the order list is shown instead.
                    if (TextUtils.isEmpty(url)) {
                        jumpToOrderList(context);
                    } else {
                        routeToOuter(context, url);
                    }
                    break;
                case "5":
                    routeToOuter(context, url);
                    if (callbackByOpt != null) {
                        callbackByOpt.onRefresh();
                    }
                    return;
                case "12":
                    routeToInner(context, url);
                    return;
                case "9":
                case "16":
                case "18":
                    routeToWeb(context, url);
                    if (callbackByOpt != null) {
                        callbackByOpt.onRefresh();
                    }
                    return;
                case "21":
                    // Only a CashierPayActivity that is still valid re-sends the pay request. Any
                    // other context falls to the return below and does nothing.
                    if(context instanceof CashierPayActivity){
                        CashierPayActivity activity = (CashierPayActivity)context;
                        if(ActivityUtil.isActivityValid(activity)) {
                            // The provider is scoped to this activity, so it returns the
                            // PayViewModel that the activity already holds. The request is tagged
                            // "onAccFailureRefresh".
                            PayViewModel pfViewModel = new ViewModelProvider(activity).get(PayViewModel.class);
                            pfViewModel.doCashierPayRequest(activity, "onAccFailureRefresh");
                            return;
                        }
                    }
                    return;
                case "14":
                    routeToInner(context, url);
                    if (callbackByOpt != null) {
                        callbackByOpt.onRefresh();
                    }
                    return;
                case "11":
                    // The top activity is removed first, then the break leads to
                    // removeAllCashierTask.
                    AuraSecurityConfig.removeTopActivity();
                    break;
                case "8":
                    if (TextUtils.isEmpty(url)) {
                        jumpToOrderList(context);
                    } else {
                        routeToWeb(context, url);
                    }
                    break;
                case "10":
                    AuraSecurityConfig.removeTopActivity();
                    // Same fallback as code 8, but the top activity is removed before the jump.
                    if (TextUtils.isEmpty(url)) {
                        jumpToOrderList(context);
                    } else {
                        routeToWeb(context, url);
                    }
                    break;
                case "7":
                    routeToWeb(context, url);
                    return;
                case "6":
                    // Same as code 4, but the top activity is removed before the jump.
                    AuraSecurityConfig.removeTopActivity();
                    if (TextUtils.isEmpty(url)) {
                        jumpToOrderList(context);
                    } else {
                        routeToOuter(context, url);
                    }
                    break;
                case "3":
                    routeToOuter(context, url);
                    return;
                case "13":
                    routeToInner(context, url);
                    break;
                case "15":
                    AuraSecurityConfig.removeTopActivity();
                    routeToInner(context, url);
                    break;
                case "19":
                    // The hand-over through the presenter runs only for a valid
                    // CashierQuickPayActivity. removeCashierQuickPayTask runs whatever the context
                    // is.
                    if(context instanceof CashierQuickPayActivity){
                        CashierQuickPayActivity activity = (CashierQuickPayActivity)context;
                        if(ActivityUtil.isActivityValid(activity)) {
                            ((CashierJumpUtil2) activity.getPresenter()).jumpToCashier(activity);
                        }
                    }
                    // 只关闭快捷支付
                    PayTaskStackManager.removeCashierQuickPayTask();
                    return;
                case "20":
                    // Unlike the other codes, a non-empty url here goes through routeByUrl, so any
                    // of the three routers may take it. Both branches remove only the quick pay
                    // task.
                    if (TextUtils.isEmpty(url)) {
                        jumpToOrderList(context);
                        PayTaskStackManager.removeCashierQuickPayTask();
                    } else {
                        routeByUrl(context, url);
                        PayTaskStackManager.removeCashierQuickPayTask();
                    }
                    return;
                default:
                    // An unknown code, such as "17", opens the order list and then clears all
                    // cashier tasks.
                    jumpToOrderList(context);
                    break;
            }
            PayTaskStackManager.removeAllCashierTask();
        } catch (Exception e) {
            // An exception from any case gets the same result as an unknown code. A route may
            // already have started before the throw.
            jumpToOrderList(context);
            PayTaskStackManager.removeAllCashierTask();
        }
    }

    /** Without a result page address the order's result is shown in the order list. */
    public static void jumpToResultPage(FragmentActivity activity) {
        // This overload only opens the order list and leaves the activity open.
        jumpToOrderList(activity);
    }

    public static void jumpToResultPage(FragmentActivity activity, int requestCode, HashMap<String, String> data) {
        // Null data ends the call with no fallback jump at all.
        if (data == null) {
            return;
        }
        String url = data.get("url");
        String appId = data.get("appId");
        // successDynamicStyle chooses the path. "1" gives a dynamic finish page, "2" or "3" give a
        // finish page, and any other value, including a missing one, gives a plain URL route. For
        // example, "3" makes isFinishStyle true and dynamicFlag false, and jumpToFinishPage then
        // opens the pop page.
        boolean dynamicFlag = TextUtils.equals(data.get("successDynamicStyle"), "1");
        boolean isFinishStyle = TextUtils.equals(data.get("successDynamicStyle"), "2") || TextUtils.equals(data.get("successDynamicStyle"), "3");
        boolean statusBarHint = TextUtils.equals(data.get("statusBarHint"), "1");
        // With a null activity nothing is shown, and the catch below cannot reach
        // activity.finish().
        if (activity != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putBoolean("statusBarHint", statusBarHint);
                if (!TextUtils.isEmpty(appId)) {
                    bundle.putString("appId", appId);
                }
                if (!dynamicFlag && !isFinishStyle) {
                    // On the plain path an empty url does nothing.
                    if (!TextUtils.isEmpty(url)) {
                        IOuterRouter outerRouter = DependInitializer.getRouter();
                        IInnerRouter innerRouter = DependInitializer.getInnerRouter();
                        Uri uri = Uri.parse(url);
                        if (uri != null) {
                            String mUriScheme = uri.getScheme();
                            // An http or https address, matched without regard to case, opens the
                            // plugin finish page. That page gets the url, statusBarHint and, if
                            // present, appId, and the web router is never asked.
                            if ("http".equalsIgnoreCase(mUriScheme) || "https".equalsIgnoreCase(mUriScheme)) {
                                CashierNavigator.jumpToPluginFinishPage(activity, bundle);
                                return;
                            }
                        }
                        // Other schemes are tried on the outer router and then the inner one only.
                        // A URL that neither claims is dropped.
                        if (outerRouter != null && outerRouter.isTargetRouter(url)) {
                            outerRouter.router(activity, url);
                        } else if (innerRouter != null && innerRouter.isTargetRouter(url)) {
                            innerRouter.router(activity, url);
                        }
                    }
                } else {
                    jumpToFinishPage(activity, bundle, requestCode, data, dynamicFlag);
                }
            } catch (Exception e) {
                // On failure the order list opens and this activity is finished.
                jumpToOrderList(activity);
                activity.finish();
            }
        }
    }

    public static void routeToWeb(Context context, String url) {
        // A null context, an empty url or a missing web router skips the jump without notice. No
        // isTargetRouter check is made.
        if (!(context == null || TextUtils.isEmpty(url))) {
            IWebRouter webRouter = DependInitializer.getWebRouter();
            if (webRouter != null) {
                webRouter.routerToWeb(context, url);
            }
        }
    }

    /**
     * 完成页
     */
    public static void jumpToFinishPage(FragmentActivity context, Bundle bundle, int requestCode, HashMap<String, String> data, boolean dynamicFlag) {
        // successStyle starts empty, so with null data it is not "3" and the full finish page is
        // chosen unless dynamicFlag is set.
        String successStyle = "";
        if (data != null) {
            String orderid = data.get("orderId");
            String orderType = data.get("orderType");
            String orderPrice = data.get("orderPrice");
            String bizJson = data.get("orderTypeCode");
            String paySourceId = data.get("paySourceId");

            String paySign = data.get("paySign");
            String payId = data.get("payId");

            String platPayCashierType = data.get("platPayCashierType");

            successStyle = data.get("successDynamicStyle");

            String touchstoneExpids = data.get("touchstone_expids");
            String expLabel = data.get("expLabel");

            String scene = data.get("scene");
            String channelCode = data.get("channelCode");
            String submitOrderExtFlag = data.get("submitOrderExtFlag");

            // Missing values become "", so the finish page gets non-null strings for these keys.
            // touchstone_expids and expLabel go in as they are and may be null.
            bundle.putString("orderId", orderid == null ? "" : orderid);
            bundle.putString("orderType", orderType == null ? "" : orderType);
            bundle.putString("orderPrice", orderPrice == null ? "" : orderPrice);
            bundle.putString("orderTypeCode", bizJson == null ? "" : bizJson);
            bundle.putString("paySourceId", paySourceId == null ? "" : paySourceId);

            bundle.putString("paySign", paySign == null ? "" : paySign);
            bundle.putString("payId", payId == null ? "" : payId);

            bundle.putString("platPayCashierType", platPayCashierType == null ? "" : platPayCashierType);

            bundle.putString("successDynamicStyle", successStyle);

            bundle.putString("touchstone_expids",touchstoneExpids);
            bundle.putString("expLabel",expLabel);

            // scene, channelCode and submitOrderExtFlag are added only when non-empty, so
            // otherwise the key is absent.
            if (!TextUtils.isEmpty(scene)) {
                bundle.putString("scene", scene);
            }
            if (!TextUtils.isEmpty(channelCode)) {
                bundle.putString("channelCode", channelCode);
            }
            if (!TextUtils.isEmpty(submitOrderExtFlag)) {
                bundle.putString("submitOrderExtFlag", submitOrderExtFlag);
            }
        }

        // 经纬度
        bundle.putString("longitude", LocationInfoHolder.getInstance().getLongitude() != null ? LocationInfoHolder.getInstance().getLongitude() : "");
        // Coordinates are added even when data is null, and a null coordinate becomes "".
        bundle.putString("latitude", LocationInfoHolder.getInstance().getLatitude() != null ? LocationInfoHolder.getInstance().getLatitude() : "");

        ICashierRouter cashierRouter = DependInitializer.getCashierRouter();
        // dynamicFlag with a null cashier router falls through to the CashierNavigator pages. For
        // example, with style "1" and no router, successStyle is not "3", so
        // jumpToUserContentFinishPage runs.
        if (dynamicFlag && cashierRouter != null) {
            cashierRouter.routerToPluginDynamicFinishPage(context, bundle, requestCode);
        } else {
            if (TextUtils.equals(successStyle, "3")) {
                CashierNavigator.jumpToUserContentFinishPopPage(context, bundle, requestCode);
            } else {
                CashierNavigator.jumpToUserContentFinishPage(context, bundle, requestCode);
            }
        }
    }

    /**
     * 关闭收银台跳转订单中心
     */
    public static void exitCashier(FragmentActivity activity) {
        // The order list is opened before the cashier tasks are removed.
        jumpToOrderList(activity);
        PayTaskStackManager.removeAllCashierTask();
    }

    /**
     * 跳转订单中心
     */
    public static void jumpToOrderList(Context activity) {
        // Errors are logged through MtaBridge and not rethrown, so the catch blocks in
        // handleOptCode and jumpToResultPage can call this as their fallback without a second
        // throw.
        try {
            IOrderRouter orderRouter = DependInitializer.getOrderRouter();
            if (activity != null && orderRouter != null) {
                orderRouter.routerToOrderList(activity);
            }
        } catch (Exception ex) {
            MtaBridge.logError("CashierJumpUtil", ex.getMessage());
        }
    }

    /**
     * 外部跳转
     */
    public static void routeToOuter(Context activity, String url) {
        // There is no isTargetRouter check here. A URL with no scheme, such as "pay/result",
        // parses with a null scheme and is dropped.
        if (!TextUtils.isEmpty(url) && activity != null) {
            Uri uri = Uri.parse(url);
            if (uri.getScheme() == null){
                return;
            }
            IOuterRouter outer = DependInitializer.getRouter();
            if (outer != null) {
                outer.router(activity, url);
            }
        }
    }

    /**
     * 内部跳转
     */
    public static void routeToInner(Context activity, String url) {
        // The inner router gets the url without an isTargetRouter check, unlike in routeByUrl.
        if (activity != null && !TextUtils.isEmpty(url)) {
            IInnerRouter inner = DependInitializer.getInnerRouter();
            if (inner != null) {
                inner.router(activity, url);
            }
        }
    }
}
