package com.jd.security.tee2;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.pay.result.WXAutoPayService;
import cashier.status.ResultCode;
import com.jd.lib.cashier.sdk.core.utils.CallBack;
import com.jd.lib.cashier.sdk.quickpay.bean.WXAutoPayServiceEntity;
import http.BaseChannel;
import param.WxAutoPayParam;
import util.ActivityUtil;
import viewmodel.CashierPayViewModel;

/**
 * Handles the pay server's answer to a WeChat auto pay: once accepted, the page asks for the pay
 * result; otherwise the failure goes to the service's result handling.
 */
public final class WxAutoPayCallback implements CallBack {
    public final BaseChannel service;
    public final WxAutoPayParam param;

    public WxAutoPayCallback(BaseChannel service, WxAutoPayParam param) {
        this.service = service;
        this.param = param;
    }

    @Override
    public void onResult(Object response) {
        WXAutoPayServiceEntity entity = (WXAutoPayServiceEntity) response;
        FragmentActivity activity = param.getActivity();
        if (entity.getResultCode() == ResultCode.SUC && TextUtils.isEmpty(entity.errorCode)) {
            if (ActivityUtil.isAlive(activity)) {
                new ViewModelProvider(activity).get(CashierPayViewModel.class).getNavigator().queryPayResult(activity, "2");
            }
        } else {
            WXAutoPayService.handleWXAutoPayResult((WXAutoPayService) service, activity, param, entity);
        }
    }
}
