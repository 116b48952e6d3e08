package com.jd.lib.cashier.sdk.common.bean;

import cashier.request.BaseResponse;

import com.jd.lib.cashier.sdk.core.model.CashierCommonPopConfig;
import com.jd.lib.cashier.sdk.pay.bean.NorteNorCrossTiredStrategy;

/** The pay server's answer to the success-page request: the page to open and its toast and style. */
public class CashierGetSuccessUrlEntity extends BaseResponse {
    public String payStatus;
    public String successUrl;
    public String successUrlType;
    public String successToastText;
    public String failToastText;
    public String successDynamicStyle;
    public String touchstone_expids;
    public String expLabel;
    /** The business values, the pin label to report, and the cross-promotion popup's fatigue strategy. */
    public String businessMapInfo;
    public String pinLabelBuried;
    public NorteNorCrossTiredStrategy crossTiredStrategy;
    /** The presale balance's combined-pay pop, and the recommendations of a failed payment. */
    public CashierCommonPopConfig globalPresaleCombinedPayPopup;
    public String payFailedRec;
}
