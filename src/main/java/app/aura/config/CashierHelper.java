/*
 * Gathers static helpers used by the cashier screens, plus one singleton that answers several SDK
 * callback interfaces. The reporting helpers take a FragmentActivity and check that it is still
 * valid. They read the current state from the activity's view model: PayViewModel for
 * CashierPayActivity, CashierPayViewModel otherwise. They then pass an error parameter object to
 * the matching reporter or navigator. The other helpers format the current time, rescale text
 * sizes through an optional hook, and change view visibility only when it differs. The singleton
 * returns a uemp value for the verify proxy, and its run() unregisters the receiver held in
 * netStateReceiver, so that field must be set before run() is called.
 */
package app.aura.config;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.talritia.ITalriTia;
import com.jd.cashier.app.jdlibcutter.protocol.utils.DpiUtil;
import com.jd.fireeye.security.fireeye.IMtaUtils;
import com.jd.lib.cashier.sdk.pay.bean.monitor.PayApiParamInvalidExceptionEntity;
import com.jd.lib.cashier.sdk.pay.bean.monitor.PayApiParamInvalidExceptionParam;
import com.jd.lib.cashier.sdk.pay.bean.monitor.PayApiResultExceptionEntity;
import com.jd.lib.cashier.sdk.pay.bean.monitor.PayApiResultExceptionParam;
import com.jd.lib.cashier.sdk.pay.bean.monitor.PrePayApiParamInvalidExceptionEntity;
import com.jd.lib.cashier.sdk.pay.view.CashierPayActivity;
import com.jd.lib.cashier.sdk.quickpay.mta.QuickPayMta;
import com.jd.verify.VerifyExtendProxy;
import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleVerifyHelper;
import com.weltetia.app.mall.utils.NotificationManagerModule;
import com.weltetia.common.BaseFrameUtil;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.platform.lib.openapi.favourites.IFavouritesHelper;

import app.aura3.AuraSettings;
import app.json.CashierReporter;
import cashier.param.ErrorCodeParam;
import jma.util.MivaRen;
import supplier.PayViewModel;
import cashier.state.PayState;
import dortanor2.DortaNorHelper;
import pay.core.PayChannel;
import state.CashierState;
import viewmodel.CashierPayViewModel;
import util.ActivityUtil;
import error.PayAppError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Holds no state apart from the two static fields; two of its interface callbacks are empty, and
 * the other two read static state from other helpers.
 */
public final class CashierHelper implements IFavouritesHelper, VerifyExtendProxy, BaseFrameUtil.KillStage, IMtaUtils {
    /**
     * Public and mutable; getInstance fills it only when it is null, so code that assigns it
     * directly replaces the shared object for every later caller.
     */
    public static CashierHelper instance;
    /**
     * Must hold the registered module before run() is called; run() reads its receiver field, and
     * a null here makes run() throw inside its try block, where the error is only printed.
     */
    public static NotificationManagerModule netStateReceiver;

    /**
     * Returns the local date as yyyy-MM-dd in the default locale. A new formatter is built on each
     * call, so concurrent callers never share a SimpleDateFormat. Any formatting failure falls
     * back to Date.toString() of the current time.
     */
    public static String getTodayDate() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            return sdf.format(new Date(System.currentTimeMillis()));
        } catch (Exception e) {
            return new Date().toString();
        }
    }

    /**
     * Same pattern as getTodayDate with seconds precision; the fallback prints the current time,
     * not timeMillis.
     */
    public static String formatDateTime(long timeMillis) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            return sdf.format(new Date(timeMillis));
        } catch (Exception e) {
            return new Date().toString();
        }
    }

    public static synchronized CashierHelper getInstance() {
        if (instance == null) {
            instance = new CashierHelper();
        }
        return instance;
    }

    /**
     * Converts pixels to sp through DpiUtil, truncated to an int, then lets the ITalriTia hook
     * rescale it when one is registered. With no hook, a px2sp result of 14 comes back as 14.0f.
     * The debug log records both the raw and the scaled value.
     */
    public static float scaleTextSize(float textSizePx, Context context) {
        int px2sp = DpiUtil.px2sp(context, textSizePx);
        float hasSelectTextSize = px2sp;
        ITalriTia talriTia = DependInitializer.getTalriTia();
        if (talriTia != null) {
            hasSelectTextSize = talriTia.getScaleTextSize(hasSelectTextSize);
        }
        MtaBridge.logDebug("CashierFontUtil", "textSize = " + px2sp + "\telderTextSize = " + hasSelectTextSize);
        return hasSelectTextSize;
    }

    /**
     * Does nothing for null. A ViewStub is set to GONE unconditionally, which does not inflate it.
     * Any other view is changed only when it is not already GONE, which skips a redundant call.
     */
    public static void hideView(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewStub) {
            view.setVisibility(View.GONE);
            return;
        }
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Routes an invalid-parameter report by activity type: CashierPayActivity takes the
     * PayViewModel path, and every other activity takes the CashierPayViewModel path. Nothing is
     * sent when the activity is invalid, when error-code reporting is off in AuraSettings, or when
     * value is null or empty. Exceptions are printed and swallowed.
     */
    public static void reportParamInvalid(FragmentActivity activity, String orderId, String value, String extra) {
        try {
            if (ActivityUtil.isActivityValid(activity) && AuraSettings.isErrorCodeEnabled() && !TextUtils.isEmpty(value)) {
                if (activity instanceof CashierPayActivity) {
                    reportCashierParamInvalid(activity, orderId, value, extra);
                } else {
                    reportPrePayParamInvalid(activity, orderId, value, extra);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an ErrorCodeParam with the fixed PAY_PARAM_IS_VALID code, the order id, value as the
     * message, extra as the channel code and the state's extraInfo, then has the view model's
     * navigator send it. The guard is repeated so that direct callers get the same checks as
     * reportParamInvalid.
     */
    public static void reportPrePayParamInvalid(FragmentActivity activity, String orderId, String value, String extra) {
        try {
            if (ActivityUtil.isActivityValid(activity) && AuraSettings.isErrorCodeEnabled() && !TextUtils.isEmpty(value)) {
                // ViewModelProvider returns the activity-scoped instance, so this reads the state
                // the screen already holds. If getState() is not a CashierState, the cast throws
                // ClassCastException, which the catch below absorbs.
                CashierPayViewModel cashierPayViewModel = new ViewModelProvider(activity).get(CashierPayViewModel.class);
                ErrorCodeParam param = new ErrorCodeParam();
                param.errorCode = PayAppError.PAY_PARAM_IS_VALID.getCode();
                param.orderId = orderId;
                param.errorMessage = value;
                param.channelCode = extra;
                param.extraInfo = ((CashierState) cashierPayViewModel.getState()).extraInfo;
                cashierPayViewModel.getNavigator().doErrorCodeMtaRequest(activity, param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors reportPrePayParamInvalid for CashierPayActivity with the same fields. The difference
     * is that it reads PayViewModel's PayState and sends the param through the view model itself
     * rather than through a navigator.
     */
    public static void reportCashierParamInvalid(FragmentActivity activity, String orderId, String value, String extra) {
        try {
            if (ActivityUtil.isActivityValid(activity) && AuraSettings.isErrorCodeEnabled() && !TextUtils.isEmpty(value)) {
                PayViewModel cashierViewModel = new ViewModelProvider(activity).get(PayViewModel.class);
                ErrorCodeParam param = new ErrorCodeParam();
                param.errorCode = PayAppError.PAY_PARAM_IS_VALID.getCode();
                param.orderId = orderId;
                param.errorMessage = value;
                param.channelCode = extra;
                param.extraInfo = ((PayState) cashierViewModel.getState()).extraInfo;
                cashierViewModel.doErrorCodeMtaRequest(activity, param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports an invalid pay-API parameter through MivaRen under a fixed category string. The
     * module id is 10_3 for CashierPayActivity and 10_3_0 for any other activity. Unlike
     * reportParamInvalid, this method has no try block and no AuraSettings switch, so exceptions
     * from the view model or the reporter reach the caller.
     */
    public static void reportPayApiParamInvalid(FragmentActivity activity, String value) {
        if (ActivityUtil.isActivityValid(activity)) {
            if (activity instanceof CashierPayActivity) {
                if (ActivityUtil.isActivityValid(activity)) {
                    PayApiParamInvalidExceptionEntity payApiParamInvalidExceptionEntity = new PayApiParamInvalidExceptionEntity();
                    // The view model comes from b_2.b with the class token. Its state and the new
                    // param are both passed to CashierReporter.fillCommonParams before the report
                    // is sent.
                    PayState cashierState = ((PayViewModel) androidx.appcompat.view.menu.b_2.b(activity, PayViewModel.class)).getState();
                    if (ActivityUtil.isActivityValid(activity)) {
                        PayApiParamInvalidExceptionParam payApiParamInvalidExceptionParam = new PayApiParamInvalidExceptionParam(value);
                        CashierReporter.fillCommonParams(cashierState, payApiParamInvalidExceptionParam);
                        MivaRen.reportCashierException(activity, payApiParamInvalidExceptionParam, payApiParamInvalidExceptionEntity, "platJDPayAcc", "10_3");
                    }
                }
            } else {
                if (ActivityUtil.isActivityValid(activity)) {
                    PrePayApiParamInvalidExceptionEntity prePayApiParamInvalidExceptionEntity = new PrePayApiParamInvalidExceptionEntity();
                    // This branch reads CashierPayViewModel's state and reports a PrePay entity,
                    // while still using PayApiParamInvalidExceptionParam to carry the value.
                    CashierState cashierState = (CashierState) ((CashierPayViewModel) androidx.appcompat.view.menu.b_2.b(activity, CashierPayViewModel.class)).getState();
                    if (ActivityUtil.isActivityValid(activity)) {
                        PayApiParamInvalidExceptionParam payApiParamInvalidExceptionParam = new PayApiParamInvalidExceptionParam(value);
                        CashierReporter.fillCommonParams(cashierState, payApiParamInvalidExceptionParam);
                        MivaRen.reportCashierException(activity, payApiParamInvalidExceptionParam, prePayApiParamInvalidExceptionEntity, "platJDPayAcc", "10_3_0");
                    }
                }
            }
        }
    }

    /**
     * Maps the raw errorCode string through PayAppError.getJDPayEnumCode and reports it under the
     * fixed PayChannel constant; params passes through unchanged.
     */
    public static void reportJdPayError(FragmentActivity activity, String errorCode, String errorMsg, String params) {
        CashierReporter.reportPayError(activity, PayChannel.JDPAY, errorMsg, PayAppError.getJDPayEnumCode(errorCode), params);
    }

    /**
     * Sends an SDK result under a fixed category with the caller's modelId. errorCode goes into
     * the param, the three message strings go into the entity, and common fields come from the
     * CashierPayViewModel state. This is the view model read whatever the activity's type.
     */
    public static void reportPayApiResult(FragmentActivity activity, String errorCode, String showMsg, String errorMsg, String params, String modelId) {
        if (ActivityUtil.isActivityValid(activity)) {
            CashierState cashierState = (CashierState) ((CashierPayViewModel) androidx.appcompat.view.menu.b_2.b(activity, CashierPayViewModel.class)).getState();
            if (ActivityUtil.isActivityValid(activity)) {
                PayApiResultExceptionParam payApiResultExceptionParam = new PayApiResultExceptionParam(errorCode);
                PayApiResultExceptionEntity payApiResultExceptionEntity = new PayApiResultExceptionEntity(showMsg, errorMsg, params);
                CashierReporter.fillCommonParams(cashierState, payApiResultExceptionParam);
                MivaRen.reportCashierException(activity, payApiResultExceptionParam, payApiResultExceptionEntity, "JDPaySdkResult", modelId);
            }
        }
    }

    /** Reports a JD Pay SDK result: its error code and message, with the pay status as the parameters. */
    public static void reportPayResult(FragmentActivity activity, String payStatus, String errorMessage, String errorCode) {
        reportJdPayError(activity, errorCode, errorMessage, payStatus);
    }

    /**
     * Reports a JD Pay SDK result to the cashier's monitor under modelId: the message is the shown
     * one, the pay status the raw one, and params the order's monitor parameters.
     */
    public static void reportPayMonitor(FragmentActivity activity, String params, String payStatus, String errorMessage, String errorCode, String modelId) {
        reportPayApiResult(activity, errorCode, errorMessage, payStatus, params, modelId);
    }

    /**
     * Reports a quick-pay result code derived from errorMsg: null or empty gives "", exactly
     * JDP_PAY_FAIL gives "2", and anything else gives "3". For example, errorMsg "timeout" is sent
     * as "3". The order id and quickPayMtaInfo come from the CashierPayViewModel state.
     */
    public static void reportQuickPayFail(FragmentActivity activity, String errorMsg) {
        if (ActivityUtil.isActivityValid(activity)) {
            CashierState cashierState = (CashierState) ((CashierPayViewModel) androidx.appcompat.view.menu.b_2.b(activity, CashierPayViewModel.class)).getState();
            String orderId = cashierState.orderId;
            QuickPayMta.reportPayResult(activity, cashierState.quickPayMtaInfo, TextUtils.isEmpty(errorMsg) ? "" : "JDP_PAY_FAIL".equals(errorMsg) ? "2" : "3", orderId, "");
        }
    }

    /**
     * Counterpart of hideView. A ViewStub is always set VISIBLE, which inflates it, and other
     * non-null views are changed only when not already VISIBLE. A null view fails both checks, so
     * nothing happens.
     */
    public static void showView(View view) {
        if (view instanceof ViewStub) {
            view.setVisibility(View.VISIBLE);
            return;
        }
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the uemp string from the shared verify helper. It returns "0" when the helper is
     * absent, its value is empty, or reading it throws.
     */
    @Override
    public String getElderUemps() {
        try {
            RallaViaHandleVerifyHelper helper = DortaNorHelper.verifyHelper;
            if (helper != null && !TextUtils.isEmpty(helper.getUemp())) {
                return DortaNorHelper.verifyHelper.getUemp();
            }
        } catch (Exception ignored) {
        }
        return "0";
    }

    @Override
    public void run() {
        // Copied to a local before use; if the field is null, the receiver access below throws
        // inside the try and is only printed.
        NotificationManagerModule moduleVar = netStateReceiver;
        Context applicationContext = JdSdk.getInstance().getApplication();

        if (Log.D) {
            Log.d("ListenNetState", " -->> unRegisterReceiver()");
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so a repeated run() call is caught here instead of propagating.
        try {
            applicationContext.unregisterReceiver(moduleVar.receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendClickDataWithExt(Context context, String pageName, String event, String event_id, String params, String label, String event_pagin, String event_point, String job, HashMap map) {

    }

    @Override
    public void setCartToFavorite(boolean value) {
    }

}
