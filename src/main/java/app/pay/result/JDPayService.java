/*
 * Builds the "platJDPayAcc" request for a JD pay channel, parses its reply and reports a failed
 * result. buildRequest copies a JdPayParam into the JSON body of an IHttpSetting. parseResponse
 * and parseRawResponse turn the reply text into a JDPayServiceEntity. handleJDPayResult takes a
 * failed entity and sends a pay-fail event, a failure report and an exception report, all against
 * the same activity. The instance keeps no state of its own, so every value travels through the
 * method arguments.
 */
package app.pay.result;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.jd.cashier.app.jdlibcutter.protocol.http.IHttpConfig;
import com.jd.cashier.app.jdlibcutter.protocol.http.IHttpSetting;
import com.jd.lib.cashier.sdk.core.model.CashierCommonPopConfig;
import com.jd.lib.cashier.sdk.core.model.CashierToastInfo;
import com.jd.lib.cashier.sdk.quickpay.bean.JDPayServiceEntity;
import com.jd.lib.cashier.sdk.quickpay.param.JDPayServiceParamKey;

import java.net.URLDecoder;

import org.json.JSONObject;

import app.cashier3.JdCashierHelper;
import cashier.broadcast.CashierEventSender;
import http.BaseChannel;
import cashier.request.BaseResponse;
import param.RequestParam;
import jma.util.MivaRen;
import param.JdPayParam;
import util.ActivityUtil;
import util.AppSession;
import util.JsonUtil;

public final class JDPayService extends BaseChannel implements JDPayServiceParamKey {
	/**
	 * Does nothing when the activity is not alive. Otherwise jdPayParam and jDPayServiceEntity are
	 * dereferenced, so both must be non-null. The popup and toast configs are passed on as they
	 * are, even when null.
	 */
	public static void handleJDPayResult(JDPayService jdPayService, FragmentActivity fragmentActivity, JdPayParam jdPayParam, JDPayServiceEntity jDPayServiceEntity) {
		if (ActivityUtil.isAlive(fragmentActivity)) {
			String errorMsg = "";
			CashierCommonPopConfig cashierCommonPopConfig = jDPayServiceEntity.commonPopupInfo;
			CashierToastInfo cashierToastInfo = jDPayServiceEntity.toastInfo;
			// A null or empty message from the entity leaves errorMsg as "", so the fail event
			// never gets a null message.
			if (!TextUtils.isEmpty(jDPayServiceEntity.errorMsg)) {
				errorMsg = jDPayServiceEntity.errorMsg;
			}
			String errorCode = jDPayServiceEntity.errorCode;
			// Only the event depends on this second check. The two reports below run whenever the
			// first check at the top passed.
			if (ActivityUtil.isAlive(fragmentActivity)) {
				CashierEventSender.getInstance().sendCommonPayFailEvent(fragmentActivity, errorMsg, cashierCommonPopConfig, cashierToastInfo);
			}
			// The cashier source is read from the AppSession singleton at call time. The error
			// code may be null or empty here.
			JdCashierHelper.reportPayFailure(fragmentActivity, jdPayParam.appId, AppSession.getInstance().cashierSource, errorCode);
			// Reports under the same function id that buildRequest sets, with tag "4_0".
			MivaRen.reportCashierException(fragmentActivity, jdPayParam, jDPayServiceEntity, "platJDPayAcc", "4_0");
		}
	}

	@Override
    public final void buildRequest(IHttpSetting iHttpSetting, RequestParam requestParam) {
		// A null param leaves the setting untouched, without even a function id. A non-null param
		// must be a JdPayParam or the cast throws ClassCastException. Each optional field below is
		// added only when non-empty, so a null or "" value leaves its key out of the body instead
		// of sending an empty string.
		if (requestParam != null) {
			JdPayParam jdPayParam = (JdPayParam) requestParam;
			// The function id is set before any body parameter is added.
			iHttpSetting.setFunctionId("platJDPayAcc");
			if (!TextUtils.isEmpty(jdPayParam.backUrl)) {
				iHttpSetting.putJsonParam("back_url", jdPayParam.backUrl);
			}
			if (!TextUtils.isEmpty(jdPayParam.channelId)) {
				iHttpSetting.putJsonParam("channelId", jdPayParam.channelId);
			}
			if (!TextUtils.isEmpty(jdPayParam.channelCode)) {
				iHttpSetting.putJsonParam("channelCode", jdPayParam.channelCode);
			}
			if (!TextUtils.isEmpty(jdPayParam.channelType)) {
				iHttpSetting.putJsonParam("channelType", jdPayParam.channelType);
			}
			if (!TextUtils.isEmpty(jdPayParam.requireUUID)) {
				iHttpSetting.putJsonParam("requireUUID", jdPayParam.requireUUID);
			}
			if (!TextUtils.isEmpty(jdPayParam.jdPayChannel)) {
				iHttpSetting.putJsonParam("jdPayChannel", jdPayParam.jdPayChannel);
			}
			if (!TextUtils.isEmpty(jdPayParam.prePaySource)) {
				iHttpSetting.putJsonParam("prePaySource", jdPayParam.prePaySource);
			}
			if (!TextUtils.isEmpty(jdPayParam.backMessage)) {
				iHttpSetting.putJsonParam("backMessage", jdPayParam.backMessage);
			}
			if (!TextUtils.isEmpty(jdPayParam.sessionTransInfo)) {
				iHttpSetting.putJsonParam("sessionTransInfo", jdPayParam.sessionTransInfo);
			}
			if (!TextUtils.isEmpty(jdPayParam.channelTransInfo)) {
				iHttpSetting.putJsonParam("channelTransInfo", jdPayParam.channelTransInfo);
			}
			if (!TextUtils.isEmpty(jdPayParam.planTransInfo)) {
				iHttpSetting.putJsonParam("planTransInfo", jdPayParam.planTransInfo);
			}
			
			if(!TextUtils.isEmpty(jdPayParam.backData)){
			    iHttpSetting.putJsonParam("backData", jdPayParam.backData);
			}

			if (!TextUtils.isEmpty(jdPayParam.channelStatus)) {
				iHttpSetting.putJsonParam("channelStatus", jdPayParam.channelStatus);
			}
			if (!TextUtils.isEmpty(jdPayParam.tdVerifyData)) {
				iHttpSetting.putJsonParam("tdVerifyData", jdPayParam.tdVerifyData);
			}
			if (!TextUtils.isEmpty(jdPayParam.verifyType)) {
				iHttpSetting.putJsonParam("verifyType", jdPayParam.verifyType);
			}
			if (!TextUtils.isEmpty(jdPayParam.planId)) {
				iHttpSetting.putJsonParam("planId", jdPayParam.planId);
			}
			if (!TextUtils.isEmpty(jdPayParam.realPlan)) {
				iHttpSetting.putJsonParam("realPlan", jdPayParam.realPlan);
			}
			if (!TextUtils.isEmpty(jdPayParam.repaymentType)) {
				iHttpSetting.putJsonParam("repaymentType", jdPayParam.repaymentType);
			}
			if (!TextUtils.isEmpty(jdPayParam.planInfo)) {
				iHttpSetting.putJsonParam("planInfo", jdPayParam.planInfo);
			}
			if (!TextUtils.isEmpty(jdPayParam.activityId)) {
				iHttpSetting.putJsonParam("activityId", jdPayParam.activityId);
			}
			if (!TextUtils.isEmpty(jdPayParam.couponId)) {
				iHttpSetting.putJsonParam("couponId", jdPayParam.couponId);
			}
			if (!TextUtils.isEmpty(jdPayParam.payMarketingUUID)) {
				iHttpSetting.putJsonParam("payMarketingUUID", jdPayParam.payMarketingUUID);
			}
			if (!TextUtils.isEmpty(jdPayParam.payToken)) {
				iHttpSetting.putJsonParam("payToken", jdPayParam.payToken);
			}
			if (!TextUtils.isEmpty(jdPayParam.couponToken)) {
				iHttpSetting.putJsonParam("couponToken", jdPayParam.couponToken);
			}
			// The six fk_ values are put without any emptiness check, unlike the fields around
			// them, so their keys are always present.
			iHttpSetting.putJsonParam("fk_aid", jdPayParam.fk_aid);
			iHttpSetting.putJsonParam("fk_appId", jdPayParam.fk_appId);
			iHttpSetting.putJsonParam("fk_longtitude", jdPayParam.fk_longtitude);
			iHttpSetting.putJsonParam("fk_latitude", jdPayParam.fk_latitude);
			iHttpSetting.putJsonParam("fk_traceIp", jdPayParam.fk_traceIp);
			iHttpSetting.putJsonParam("fk_terminalType", jdPayParam.fk_terminalType);
			// From here on, each field is optional again and is sent only when non-empty.
			if (!TextUtils.isEmpty(jdPayParam.sdkToken)) {
				iHttpSetting.putJsonParam("sdkToken", jdPayParam.sdkToken);
			}
			if (!TextUtils.isEmpty(jdPayParam.hasUPPay)) {
				iHttpSetting.putJsonParam("hasUPPay", jdPayParam.hasUPPay);
			}
			if (!TextUtils.isEmpty(jdPayParam.hasOCPay)) {
				iHttpSetting.putJsonParam("hasOCPay", jdPayParam.hasOCPay);
			}
			if (!TextUtils.isEmpty(jdPayParam.hasCyberMoneyPay)) {
				iHttpSetting.putJsonParam("hasCyberMoneyPay", jdPayParam.hasCyberMoneyPay);
			}
			if (!TextUtils.isEmpty(jdPayParam.supportNFC)) {
				iHttpSetting.putJsonParam("supportNFC", jdPayParam.supportNFC);
			}
			if (!TextUtils.isEmpty(jdPayParam.hasHuaweiPay)) {
				iHttpSetting.putJsonParam("hasHuaweiPay", jdPayParam.hasHuaweiPay);
			}
			if (!TextUtils.isEmpty(jdPayParam.hasAndroidPay)) {
				iHttpSetting.putJsonParam("hasAndroidPay", jdPayParam.hasAndroidPay);
			}
			if (!TextUtils.isEmpty(jdPayParam.hasQQPay)) {
				iHttpSetting.putJsonParam("hasQQPay", jdPayParam.hasQQPay);
			}
			if (!TextUtils.isEmpty(jdPayParam.hasAliPay)) {
				iHttpSetting.putJsonParam("hasAliPay", jdPayParam.hasAliPay);
			}
			if (!TextUtils.isEmpty(jdPayParam.clickLeftButton)) {
				iHttpSetting.putJsonParam("clickLeftButton", jdPayParam.clickLeftButton);
			}
			if (!TextUtils.isEmpty(jdPayParam.leftButtonType)) {
				iHttpSetting.putJsonParam("leftButtonType", jdPayParam.leftButtonType);
			}
			// This value arrives URL-encoded and is sent as a JSON object, not a string. The
			// decoded text is kept local, so jdPayParam keeps the value it was given. If decoding
			// or JSON parsing fails, only this key is dropped and the rest of the request still
			// goes out.
			if (!TextUtils.isEmpty(jdPayParam.submitOrderExtFlag)) {
				// Exception is caught broadly, so an unsupported charset, a malformed percent
				// escape and invalid JSON all end here. For example, "%7B%22a%22%3A1%7D" decodes
				// to {"a":1} and goes out as a one-key JSONObject. URLDecoder also turns '+' into
				// a space before parsing.
				try {
					String decodedExtFlag = URLDecoder.decode(jdPayParam.submitOrderExtFlag, "UTF-8");
					iHttpSetting.putJsonParam("submitOrderExtFlag", new JSONObject(decodedExtFlag));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Leaves the config as it is; this request needs no extra HTTP configuration.
	 */
	@Override
	public final void onReady(IHttpConfig iHttpConfig) {
	}

	@Override
	public final BaseResponse parseResponse(String json) {
		// Null or empty text skips parsing altogether.
		JDPayServiceEntity jDPayServiceEntity = !TextUtils.isEmpty(json) ? (JDPayServiceEntity) JsonUtil.fromJson(json, JDPayServiceEntity.class) :null;
		// Never returns null: empty text, or a parse that gives null, yields a fresh empty entity
		// instead.
		return jDPayServiceEntity == null ? new JDPayServiceEntity() : jDPayServiceEntity;
	}

	@Override
	public final BaseResponse parseRawResponse(String json) {
		// Has no empty check and no fallback, so unlike parseResponse it can hand back null.
		return (JDPayServiceEntity) JsonUtil.fromJson(json, JDPayServiceEntity.class);
	}
}
