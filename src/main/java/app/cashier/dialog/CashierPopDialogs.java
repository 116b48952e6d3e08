/*
 * Builds and shows two kinds of two-button cashier popups from a CashierCommonPopConfig, using the
 * dialog factory that DependInitializer.getDialog() returns. The common popup reports each button
 * click to analytics from the config's businessMap. It then dismisses itself and runs the
 * configured jump through CashierJumpUtil, refreshing the cashier when the jump asks for it. The
 * risk-control popup instead dismisses itself and passes the button's operation type and URL to a
 * callback the caller supplies. Both return without showing anything when inputs are missing or
 * the factory gives no dialog.
 */
package app.cashier.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import util.ActivityUtil;
import util.JsonUtil;
import cashier.report2.CashierMtaHelper;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.ui.dialog.IDialog;
import com.jd.lib.cashier.sdk.common.dialog.interfaces.SecureExceptionDialogCallback;
import com.jd.lib.cashier.sdk.common.utils.CashierRefreshHelper;
import com.jd.lib.cashier.sdk.core.model.CashierCommonPopConfig;
import com.jd.lib.cashier.sdk.core.model.PopBusinessMap;
import com.jd.lib.cashier.sdk.core.utils.CashierJumpUtil;
import com.jd.lib.cashier.sdk.pay.mta.CashierPayMta;
import com.weltetia.tracker.EventCollector;

import java.util.Map;

public final class CashierPopDialogs {
    /**
     * Both button handlers close over the config and read its fields at click time, so field
     * changes made after the popup is shown are seen by the buttons.
     */
    public static void showCommonPopDialog(final Context context, final CashierCommonPopConfig cashierCommonPopConfig) {
        if (cashierCommonPopConfig == null || context == null) {
            return;
        }
        // One non-empty label is enough; the other label is passed to the factory as it is, even
        // if empty.
        if (TextUtils.isEmpty(cashierCommonPopConfig.cancelBtn) && TextUtils.isEmpty(cashierCommonPopConfig.confirmBtn)) {
            return; // 不展示弹窗
        }
        String message = cashierCommonPopConfig.message;
        String title = cashierCommonPopConfig.title;
        String cancelBtn = cashierCommonPopConfig.cancelBtn;
        String confirmBtn = cashierCommonPopConfig.confirmBtn;
        Dialog dialog = null;
        // The factory may be absent; dialog then stays null and nothing is shown.
        IDialog iDialog = DependInitializer.getDialog();
        if (iDialog != null) {
            dialog = iDialog.createJdDialogWithStyle9(context, title, message, null, cancelBtn, confirmBtn);
        }
        if (dialog != null) {
            final Dialog popDialog = dialog;
            // Whether the back key can cancel the dialog comes straight from the config.
            popDialog.setCancelable(cashierCommonPopConfig.cancelable);
            View.OnClickListener onCancelBtnClicked = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.onViewPreClickedStatic(v);
                    // 上报
                    CashierPayMta.getInstance();
                    PopBusinessMap businessMap = cashierCommonPopConfig.businessMap;
                    if (businessMap != null) {
                        // Any failure while building the analytics event, such as a non-String
                        // eventId failing the cast, is caught and printed, so the dismiss and jump
                        // below still happen.
                        try {
                            Map<String, Object> cancelButtonMTA = businessMap.cancelButtonMTA;
                            if (cancelButtonMTA != null) {
                                String eventId = (String) cancelButtonMTA.get("eventId");
                                // An absent or empty eventId skips reporting entirely.
                                if (!TextUtils.isEmpty(eventId)) {
                                    String appId = CashierPayMta.getAppId(context);
                                    // jsonParam is serialized to JSON and parsed back as a Map so
                                    // the app id can be added under the key appid before the event
                                    // is sent as JSON.
                                    Map jsonParam = JsonUtil.parseObject(JsonUtil.toJson(businessMap.cancelButtonMTA.get("jsonParam")), Map.class);
                                    if (jsonParam != null) {
                                        jsonParam.put("appid", appId);
                                    }
                                    CashierMtaHelper.sendClick(context, eventId, JsonUtil.toJson(jsonParam));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Dismissal comes after reporting and before the jump, whatever the reporting
                    // outcome.
                    popDialog.dismiss();
                    // 根据 cancelBtnUrl 和 cancelOpType 进行跳转
                    CashierJumpUtil.handleOptCode(context, cashierCommonPopConfig.cancelBtnUrl, cashierCommonPopConfig.cancelOpType, new CashierJumpUtil.OnCallbackByOpt() {
                        @Override
                        public void onRefresh() {
                            //需要刷新收银台
                            CashierRefreshHelper.handleRefreshCashier(context);
                        }
                    });
                }
            };
            // The factory is looked up again for each wiring step and each lookup is null-checked;
            // if it is absent, the button gets no handler from here.
            IDialog leftDialog = DependInitializer.getDialog();
            if (leftDialog != null) {
                leftDialog.setOnLeftButtonClickListener(dialog, onCancelBtnClicked);
            }
            // Mirrors the cancel handler but reads confirmButtonMTA and jumps with confirmBtnUrl
            // and confirmOpType.
            View.OnClickListener onConfirmBtnClicked = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.onViewPreClickedStatic(v);
                    // 上报
                    CashierPayMta.getInstance();
                    PopBusinessMap businessMap = cashierCommonPopConfig.businessMap;
                    if (businessMap != null) {
                        try {
                            Map<String, Object> confirmButtonMTA = businessMap.confirmButtonMTA;
                            if (confirmButtonMTA != null) {
                                String eventId = (String) confirmButtonMTA.get("eventId");
                                if (!TextUtils.isEmpty(eventId)) {
                                    String appId = CashierPayMta.getAppId(context);
                                    Map jsonParam = JsonUtil.parseObject(JsonUtil.toJson(businessMap.confirmButtonMTA.get("jsonParam")), Map.class);
                                    if (jsonParam != null) {
                                        jsonParam.put("appid", appId);
                                    }
                                    CashierMtaHelper.sendClick(context, eventId, JsonUtil.toJson(jsonParam));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    popDialog.dismiss();
                    // 根据 confirmBtnUrl 和 confirmOpType 进行跳转
                    CashierJumpUtil.handleOptCode(context, cashierCommonPopConfig.confirmBtnUrl, cashierCommonPopConfig.confirmOpType, new CashierJumpUtil.OnCallbackByOpt() {
                        @Override
                        public void onRefresh() {
                            //需要刷新收银台
                            CashierRefreshHelper.handleRefreshCashier(context);
                        }
                    });
                }
            };
            IDialog rightDialog = DependInitializer.getDialog();
            if (rightDialog != null) {
                rightDialog.setOnRightButtonClickListener(dialog, onConfirmBtnClicked);
            }
            // Avoids calling show on a dialog that is already visible.
            if (!popDialog.isShowing()) {
                popDialog.show();
            }
        }
    }

    /**
     * 风控拦截弹框
     */
    public static void showSecureExceptionDialog(final FragmentActivity activity, final CashierCommonPopConfig popConfig, final SecureExceptionDialogCallback callback) {
        // Unlike the common popup, both button labels must be non-empty and the activity must pass
        // ActivityUtil.isValid, else nothing is shown.
        if (!ActivityUtil.isValid(activity) || popConfig == null || TextUtils.isEmpty(popConfig.cancelBtn) || TextUtils.isEmpty(popConfig.confirmBtn)) {
            return;
        }
        String message = popConfig.message;
        String title = popConfig.title;
        String cancelBtn = popConfig.cancelBtn;
        String confirmBtn = popConfig.confirmBtn;
        Dialog dialog = null;
        IDialog iDialog = DependInitializer.getDialog();
        if (iDialog != null) {
            // Cancelability is not set here, so it stays as the factory created it.
            dialog = iDialog.createJdDialogWithStyle6(activity, title, message, cancelBtn, confirmBtn);
        }
        if (dialog != null) {
            final Dialog popDialog = dialog;
            View.OnClickListener onCancelBtnClicked = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.onViewPreClickedStatic(v);
                    // Dismisses only a visible dialog before handing control to the callback.
                    if (popDialog.isShowing()) {
                        popDialog.dismiss();
                    }
                    if (callback != null) {
                        // Navigation is left to the callback, which gets the cancel operation type
                        // and URL; with no callback the click only closes the dialog.
                        callback.onLeftBtnListener(popConfig.cancelOpType, popConfig.cancelBtnUrl);
                    }
                }
            };
            IDialog leftDialog2 = DependInitializer.getDialog();
            if (leftDialog2 != null) {
                leftDialog2.setOnLeftButtonClickListener(dialog, onCancelBtnClicked);
            }
            View.OnClickListener onConfirmBtnClicked = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.onViewPreClickedStatic(v);
                    if (popDialog.isShowing()) {
                        popDialog.dismiss();
                    }
                    if (callback != null) {
                        // Passes the confirm operation type and URL in the same order as the
                        // cancel path.
                        callback.onRightBtnListener(popConfig.confirmOpType, popConfig.confirmBtnUrl);
                    }
                }
            };
            IDialog rightDialog2 = DependInitializer.getDialog();
            if (rightDialog2 != null) {
                rightDialog2.setOnRightButtonClickListener(dialog, onConfirmBtnClicked);
            }
            // Shown without the isShowing check that the common popup uses.
            popDialog.show();
        }
    }
}
