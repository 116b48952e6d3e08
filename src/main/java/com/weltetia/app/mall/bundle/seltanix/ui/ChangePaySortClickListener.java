/*
 * Handles a tap on the change-payment control: it opens a quick-pay dialog, sends a quick pre-pay
 * request wired to that dialog, and logs a click event. All inputs come from the public state of
 * the CashierQuickPrePayView given to the constructor, read at click time, plus the payment code
 * fixed at construction. Nothing happens unless that view's context is a FragmentActivity.
 */
package com.weltetia.app.mall.bundle.seltanix.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.cashier.JsonUtil;

import app.layout.CashierMtaUtils;

import app.prepay.QuickPrePayListener;
import prepay.QuickPrePayRequest;

import app.dialog.QuickPayDialog;

import click.DebounceClickListener;

import com.weltetia.app.mall.bundle.seltanix.entity.SeltaNixEntity;
import com.weltetia.app.mall.bundle.seltanix.entity.PrePayment;
import com.weltetia.app.mall.bundle.seltanix.entity.QuickPrePayChangeEntity;
import com.weltetia.app.mall.bundle.seltanix.callback.TeeCallback;
import com.weltetia.app.mall.bundle.seltanix.template.PrePayNormalChannelTemplate;

import app.cashier.http.CashierHttpRequest;

import params.ParamMap2;

import params.CouponCenterDismissListener;

import java.util.Map;

/**
 * 切换支付方式点击事件
 *
 */
public final class ChangePaySortClickListener extends DebounceClickListener {

    /**
     * Held by reference and read on every click, so later changes to its public fields are seen by
     * the next tap.
     */
    private final CashierQuickPrePayView quickPayView;
    private final PrePayment payment;

    public ChangePaySortClickListener(CashierQuickPrePayView quickPayView,
                                      PrePayment payment) {
        this.quickPayView = quickPayView;
        this.payment = payment;
    }

    @Override
    public final void doClick(View v) {
        if (quickPayView.context instanceof FragmentActivity) {
            QuickPayDialog quickPayDialog = new QuickPayDialog(
                    quickPayView.isChecked, quickPayView.currentName,
                    quickPayView.changeHandler, quickPayView.channelTemplate
            );
            // The dialog is shown before the request is sent, and the same dialog object is handed
            // to the request's listener below.
            quickPayDialog.show((FragmentActivity) quickPayView.context,
                    quickPayView.currentName,
                    payment.code
            );
            Context context = quickPayView.context;
            // An anonymous subclass with no overrides; it only fixes the generic type to
            // QuickPrePayChangeEntity.
            TeeCallback<QuickPrePayChangeEntity> callBack =
                    new TeeCallback<QuickPrePayChangeEntity>() {
                    };
            CashierHttpRequest request =
                    new QuickPrePayRequest(callBack);
            CouponCenterDismissListener params =
                    new CouponCenterDismissListener();
            // Session fields are copied only when the template, its floor data and the entity are
            // all non-null; otherwise the request goes out with the params as newly constructed.
            if (quickPayView.channelTemplate != null
                    && quickPayView.channelTemplate.mFloorData != null
                    && quickPayView.channelTemplate.mFloorData.prePayEntity != null) {
                SeltaNixEntity entity =
                        quickPayView.channelTemplate.mFloorData.prePayEntity;
                params.backData = entity.backData;
                params.sessionId = entity.sessionId;
                params.requireUUID = entity.requireUUID;
                params.sessionTransInfo = entity.sessionTransInfo;
            }
            if (context instanceof FragmentActivity) {
                params.attach((FragmentActivity) context);
            }
            QuickPrePayListener appParamsListener =
                    new QuickPrePayListener();
            // The names cross over: request holds the params object and params holds the HTTP
            // request, and the dialog is stored alongside them.
            appParamsListener.request = params;
            appParamsListener.params = request;
            appParamsListener.dialog = quickPayDialog;
            // The callback is assigned before request(params) is called, so it is in place when
            // the call starts.
            request.callback = appParamsListener;
            request.request(params);
            Context context2 = quickPayView.context;
            PrePayNormalChannelTemplate channelTemplate =
                    quickPayView.channelTemplate;
            // Without a template no analytics event is sent, although the dialog and the request
            // above have already gone out.
            if (context2 == null || channelTemplate == null) {
                return;
            }
            Map<String, Object> map = new ParamMap2();
            if (null != channelTemplate.mFloorData &&
                    null != channelTemplate.mFloorData.prePayEntity) {
                SeltaNixEntity prePayEntity =
                        channelTemplate.mFloorData.prePayEntity;
                // requireUUID is added only when non-empty; otherwise the event carries an empty
                // map serialised to JSON.
                if (!TextUtils.isEmpty(prePayEntity.requireUUID)) {
                    map.put("requireUUID",
                            channelTemplate.mFloorData.prePayEntity.requireUUID);
                }
            }
            CashierMtaUtils.sendClickEvent(
                    context2, "SettleAccounts_Pay_ChangePaySort",
                    JsonUtil.toJson(map));
        }
    }
}
