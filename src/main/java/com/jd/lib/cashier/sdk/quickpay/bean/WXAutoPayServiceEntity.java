package com.jd.lib.cashier.sdk.quickpay.bean;

import android.text.TextUtils;

import cashier.request.BaseResponse;

import com.jd.lib.cashier.sdk.core.model.CashierCommonPopConfig;
import com.jd.lib.cashier.sdk.core.model.CashierToastInfo;

/**
 * The pay service's answer for a WeChat auto pay: on failure a popup or toast to show, or the
 * degrade scene's message when the auto pay is degraded.
 */
public class WXAutoPayServiceEntity extends BaseResponse {
    public String degradeScene;
    public CashierCommonPopConfig commonPopupInfo;
    public CashierToastInfo toastInfo;

    /** True when the answer names a degrade scene. */
    public boolean isDegradeScene() {
        return !TextUtils.isEmpty(degradeScene);
    }
}
