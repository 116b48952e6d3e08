package app.json;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import base.ViewState;

import com.weltetia.common.deeplinkhelper.DeepLinkCommonHelper;

import cashier.state.PayState;

import jma.util.MivaRen;

import param.RequestParam;

import state.CashierState;

/**
 * Shared cashier context, the copying of order fields into monitor parameters, pay error reports
 * and the opening of shop pages from deeplinks.
 */
public final class CashierReporter {

    /** Bundle key of the URL that {@link #jump} opens. */
    public static final String KEY_URL = "url";

    public static volatile Context appContext;
    public static volatile Context context;
    public static volatile ConnectivityManager connectivityManager;
    public static volatile boolean debug;

    private CashierReporter() {
    }

    /** Copies the order fields of the page state into the monitor parameter. */
    public static void fillMonitorParam(ViewState state, RequestParam param) {
        if (state instanceof CashierState) {
            fillCommonParams((CashierState) state, param);
        } else if (state instanceof PayState) {
            fillCommonParams((PayState) state, param);
        }
    }

    public static void fillCommonParams(CashierState state, RequestParam param) {
        if (state == null || param == null) {
            return;
        }
        param.appId = state.appId;
        param.orderId = state.orderId;
        param.orderType = state.orderType;
        param.orderPrice = state.orderPrice;
        param.orderTypeCode = state.orderTypeCode;
        param.paySourceId = state.paySourceId;
        param.combinedOrderId = state.combinedOrderId;
        param.sceneFlag = state.sceneFlag;
    }

    public static void fillCommonParams(PayState state, RequestParam param) {
        if (state == null || param == null) {
            return;
        }
        param.appId = state.appId;
        param.orderId = state.orderId;
        param.orderType = state.orderType;
        param.orderPrice = state.orderPrice;
        param.orderTypeCode = state.orderTypeCode;
        param.paySourceId = state.paySourceId;
    }

    /**
     * Reports a failed payment of the channel to the cashier's exception monitor; the page is the
     * activity's class name followed by the parameters.
     */
    public static void reportPayError(Activity activity, Object channel, String message, Object code, String params) {
        String page = activity != null ? activity.getClass().getSimpleName() : "";
        if (!TextUtils.isEmpty(params)) {
            page = page + " " + params;
        }
        MivaRen.reportException(String.valueOf(channel), String.valueOf(code), page, message);
    }

    /** Same report as {@link #reportPayError}, with the pay status as the code. */
    public static void report(Activity activity, Object channel, String message, String status, String params) {
        reportPayError(activity, channel, message, status, params);
    }

    /** Puts the URL into the bundle (a new bundle when null) under {@link #KEY_URL}. */
    public static Bundle appendUrl(Bundle bundle, String url) {
        Bundle result = bundle != null ? bundle : new Bundle();
        result.putString(KEY_URL, url);
        return result;
    }

    /** The URL with each bundle entry appended as a query parameter. */
    public static String appendParams(Bundle params, String url) {
        if (params == null || TextUtils.isEmpty(url)) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value != null) {
                builder.appendQueryParameter(key, String.valueOf(value));
            }
        }
        return builder.build().toString();
    }

    /** Opens the URL that {@link #appendUrl} put into the bundle, passing the bundle along. */
    public static void jump(Context ctx, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        open(ctx, bundle.getString(KEY_URL), bundle);
    }

    public static void openUrl(Context ctx, String url) {
        open(ctx, url, null);
    }

    private static void open(Context ctx, String url, Bundle extras) {
        if (ctx == null || TextUtils.isEmpty(url)) {
            return;
        }
        // the app's web page (as des "m"): no screen of the app takes a plain https link
        Bundle page = extras != null ? new Bundle(extras) : new Bundle();
        page.putString(KEY_URL, url);
        DeepLinkCommonHelper.startWebActivity(ctx, page, !(ctx instanceof Activity));
    }
}
