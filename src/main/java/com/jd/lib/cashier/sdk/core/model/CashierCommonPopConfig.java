package com.jd.lib.cashier.sdk.core.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A two-button pop the server asks the cashier to show (pay failed, order exception...): its texts,
 * what each button opens, and the tracking data of each button. Passed between pages in bundles.
 */
public class CashierCommonPopConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;

    public String message;

    public String cancelBtn;

    public String confirmBtn;

    /** Link and operation code the cancel (left) button opens. */
    public String cancelBtnUrl;

    public String cancelOpType;

    /** Link and operation code the confirm (right) button opens. */
    public String confirmBtnUrl;

    public String confirmOpType;

    public boolean cancelable;

    /** The risk scene of an order-exception pop, reported with it. */
    public String riskScene;

    public PopBusinessMap businessMap;

    /** True when there is a message to show and at least one button to close it. */
    public boolean canDialogShow() {
        return !TextUtils.isEmpty(message) && (!TextUtils.isEmpty(cancelBtn) || !TextUtils.isEmpty(confirmBtn));
    }
}
