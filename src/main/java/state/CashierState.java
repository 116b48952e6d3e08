package state;

import android.text.TextUtils;

import app.fido.model.ReportData;

import base.ViewState;

import pay.model.PayPlanInfo;
import util.AppSession;

import java.util.List;

/**
 * State of the cashier pay page: the order being paid, the chosen channel, the risk fields sent
 * with the pay request and the progress of a WeChat payment.
 */
public class CashierState extends ViewState {
    public String appId;
    public String orderId;
    public String orderType;
    public String orderTypeCode;
    public String orderPrice;
    public String combinedOrderId;
    public String paySourceId;
    public String backUrl;
    public String sceneFlag;
    public String channelCode;
    public String payChannel;
    public String payOrderId;
    public String sdkToken;
    public String tdVerifyData;
    public String verifyType;
    public String needOpenAutoPay;
    public String aid;
    public String appKey;
    public String paySign;
    public String payMethodCode;
    public String payablePrice;
    public String baiTiaoNum;
    public String businessTag;
    public String isGoodsDetailBaiTiaoFlag;
    public String extParam;
    /** The order's extra submit data (JSON), handed back to the cashier page. */
    public String submitOrderExtFlag;
    public String optimalPlanFeeFlag;
    public String optimalPlan;
    public String requireUUID;
    public String sessionId;
    public String localIpAddress;
    public String packageId;
    public String terminalType;
    public String identityInfoH5Link;
    public String wxPayRetryUrl;
    public String payExtra;
    public ReportData payContext;
    /** The chosen pay channel's report data. */
    public ReportData channelInfo;
    public PayPlanInfo payPlanInfo;
    /** "1" when WeChat pays without the paying flag being set. */
    public String wxPayingMode;
    /** Whether the JD payment of the order carries a small-vault transfer link. */
    public boolean hasXjkTransferUrl;
    /** The pay extension info and data handed on to JD Pay. */
    public String payExtInfo;
    public String payExtData;
    public Object looperInfo;
    public boolean pullXjkPay;
    public boolean isWxPaying;
    public boolean isWxPayRetry;
    /** The risk token handed back for a quick payment. */
    public String quickPayToken;
    /** A payment has been launched and its result is not in yet. */
    public boolean isPaying;
    public String groupOrders;
    /** The pay id, channel parameters and extra info the JD pay page and error reports take. */
    public String payId;
    public String extraParam;
    public String extraInfo;
    /** The channel code the quick-pay result report names. */
    public String quickPayMtaInfo;

    /** The quick-pay page's launch values: the caller, its app and the installed pay apps ("1"/"0"). */
    public String clientAppId;
    public String fromActivity;
    public String changeTag;
    public String hasAliPay;
    public String hasOctopusApp;
    public String hasUnionPay;
    public String hasCyberApp;
    public String hasOtherPayApp;
    public String hasPayMe;
    public String hasHuaweiPay;
    public String hasAndroidPay;
    public String supportNfc;
    public String autoPayFlag;
    public String canUsePaymentAcc;
    public String mxSplitPlan;
    public String sessionTransInfo;
    public String channelTransInfo;
    public String planTransInfo;
    public String backData;
    public String channelStatus;
    public String orderIdList;
    public String leftButtonType;
    public String clickLeftButton;
    /** The order amount that is signed; the intent's orderPrice. */
    public String orderAmount;
    public String latitude;
    public String longitude;
    /** The signature of appId;orderId;orderType;orderAmount;appKey. */
    public String sign;
    /** What the page does when it comes back to the front. */
    public boolean needJumpCashier;
    public boolean needQueryPayResult;
    public boolean needResumeCheck;
    /** The transfer code of a paid order that the short-finish page asks the success page with. */
    public String transferCode;
    /** The chosen channel's tag, handed on with the pay result. */
    public String channelTag;
    /** A success-page request is under way. */
    public boolean finishing;
    /** The pay belongs to the recommendation flow (its reports take their own scene). */
    public boolean recommendFlow;

    public boolean isRecommendFlow() {
        return recommendFlow;
    }

    /** A quick payment started from the pre-pay sheet: the intent named a pre-pay source. */
    public boolean isPrePay() {
        return payPlanInfo != null && !TextUtils.isEmpty(payPlanInfo.prePaySource);
    }

    public String getGroupOrders() {
        return groupOrders;
    }

    /** A payment of a placed order: an order id is known. */
    public boolean isOrderPayFlow() {
        return !TextUtils.isEmpty(orderId);
    }

    /** After a failed payment of a placed order, the user returns to the full cashier. */
    public boolean shouldJumpToCashier() {
        return isOrderPayFlow();
    }

    /** Whether the cashier page opens as a pop-up layer in this session. */
    public boolean isPopPay() {
        return AppSession.getInstance().popupLayer;
    }
}
