/*
 * Mutable holder grouping a PayChannel request with its ReportData and the service and WeChat info
 * entities; no field is initialized.
 */
package pay.model;

import app.fido.model.ReportData;
import pay.core.PayChannel;

import com.jd.lib.cashier.sdk.core.paychannel.wxpay.entity.WXPayInfoEntity;
import com.jd.lib.cashier.sdk.quickpay.bean.JDPayServiceEntity;

public final class PayData {

    public PayChannel request;

    public ReportData payContext;
    public JDPayServiceEntity jdPayService;
    public WXPayInfoEntity wxPayInfo;
}
