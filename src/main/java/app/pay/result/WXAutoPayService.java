/*
 * Builds the "platWXAutoPay" request, parses its reply and handles a failed result. buildRequest
 * fills an IHttpSetting from a WxAutoPayParam, and the two parse methods map the reply text to a
 * WXAutoPayServiceEntity. handleWXAutoPayResult takes one of two paths, depending on the entity's
 * degrade flag: it either sends a degrade event, or sends a pay-fail event and an exception
 * report.
 */
package app.pay.result;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.jd.cashier.app.jdlibcutter.protocol.http.IHttpConfig;
import com.jd.cashier.app.jdlibcutter.protocol.http.IHttpSetting;
import com.jd.lib.cashier.sdk.core.model.CashierCommonPopConfig;
import com.jd.lib.cashier.sdk.core.model.CashierToastInfo;
import com.jd.lib.cashier.sdk.quickpay.bean.WXAutoPayServiceEntity;
import com.jd.lib.cashier.sdk.quickpay.param.WXAutoPayServiceParamKey;

import java.net.URLDecoder;

import org.json.JSONObject;

import cashier.broadcast.CashierEventSender;
import http.BaseChannel;
import cashier.request.BaseResponse;
import param.RequestParam;
import jma.util.MivaRen;
import param.WxAutoPayParam;
import util.ActivityUtil;
import util.JsonUtil;

public final class WXAutoPayService extends BaseChannel implements WXAutoPayServiceParamKey {
	/**
	 * Returns at once for a dead activity. Past that point the entity is dereferenced, so it must
	 * be non-null.
	 */
	public static void handleWXAutoPayResult(WXAutoPayService autoPay, FragmentActivity fragmentActivity, WxAutoPayParam wxAutoPayParam, WXAutoPayServiceEntity wXAutoPayServiceEntity) {
		if (!ActivityUtil.isAlive(fragmentActivity)) {
			return;
		}
		
		// A degrade reply only sends a degrade event carrying the entity's degradeScene. It sends
		// no fail event and no exception report.
		if(wXAutoPayServiceEntity.isDegradeScene()){
		    if(ActivityUtil.isAlive(fragmentActivity)){
                CashierEventSender.getInstance().sendWXAutoPayDegradeEvent(fragmentActivity, wXAutoPayServiceEntity.degradeScene);
		    }else{
                ActivityUtil.isAlive(fragmentActivity);
		    }
		}else{
            // errorMsg stays "" unless the entity carries a non-empty message.
            String errorMsg = "";
            CashierCommonPopConfig cashierCommonPopConfig = wXAutoPayServiceEntity.commonPopupInfo;
            CashierToastInfo cashierToastInfo = wXAutoPayServiceEntity.toastInfo;
            if (!TextUtils.isEmpty(wXAutoPayServiceEntity.errorMsg)) {
                errorMsg = wXAutoPayServiceEntity.errorMsg;
            }
            if (ActivityUtil.isAlive(fragmentActivity)) {
                CashierEventSender.getInstance().sendCommonPayFailEvent(fragmentActivity, errorMsg, cashierCommonPopConfig, cashierToastInfo);
            }
            // Runs even when the check just above fails. It uses the same function id that
            // buildRequest sets.
            MivaRen.reportCashierException(fragmentActivity, wxAutoPayParam, wXAutoPayServiceEntity, "platWXAutoPay", "4_0");
		}
	}

	@Override
    public final void buildRequest(IHttpSetting iHttpSetting, RequestParam requestParam) {
		// A null param leaves the setting untouched. A non-null param must be a WxAutoPayParam or
		// the cast throws.
		if (requestParam != null) {
			WxAutoPayParam wxAutoPayParam = (WxAutoPayParam) requestParam;
			iHttpSetting.setFunctionId("platWXAutoPay");
			// Of the builders in these files, only this request calls setEffect.
			iHttpSetting.setEffect(1);
			// These three keys are sent unconditionally. The channel code goes under "code", and
			// the return address goes under "backUrl", not the "back_url" key that JDPayService
			// uses.
			iHttpSetting.putJsonParam("code", wxAutoPayParam.channelCode);
			iHttpSetting.putJsonParam("paySourceId", wxAutoPayParam.paySourceId);
			iHttpSetting.putJsonParam("backUrl", wxAutoPayParam.backUrl);

			// The fk_ values are always put, whether or not they are empty.
			iHttpSetting.putJsonParam("fk_aid", wxAutoPayParam.fk_aid);
			iHttpSetting.putJsonParam("fk_appId", wxAutoPayParam.fk_appId);
			iHttpSetting.putJsonParam("fk_longtitude", wxAutoPayParam.fk_longtitude);
			iHttpSetting.putJsonParam("fk_latitude", wxAutoPayParam.fk_latitude);
			iHttpSetting.putJsonParam("fk_traceIp", wxAutoPayParam.fk_traceIp);
			iHttpSetting.putJsonParam("fk_terminalType", wxAutoPayParam.fk_terminalType);
			// From here on, each field is sent only when non-empty.
			if (!TextUtils.isEmpty(wxAutoPayParam.sdkToken)) {
				iHttpSetting.putJsonParam("sdkToken", wxAutoPayParam.sdkToken);
			}
			if (!TextUtils.isEmpty(wxAutoPayParam.hasUPPay)) {
				iHttpSetting.putJsonParam("hasUPPay", wxAutoPayParam.hasUPPay);
			}
			if (!TextUtils.isEmpty(wxAutoPayParam.hasOCPay)) {
				iHttpSetting.putJsonParam("hasOCPay", wxAutoPayParam.hasOCPay);
			}
			if (!TextUtils.isEmpty(wxAutoPayParam.hasCyberMoneyPay)) {
				iHttpSetting.putJsonParam("hasCyberMoneyPay", wxAutoPayParam.hasCyberMoneyPay);
			}
			if (!TextUtils.isEmpty(wxAutoPayParam.supportNFC)) {
				iHttpSetting.putJsonParam("supportNFC", wxAutoPayParam.supportNFC);
			}
			if (!TextUtils.isEmpty(wxAutoPayParam.hasHuaweiPay)) {
				iHttpSetting.putJsonParam("hasHuaweiPay", wxAutoPayParam.hasHuaweiPay);
			}
			if (!TextUtils.isEmpty(wxAutoPayParam.hasAndroidPay)) {
				iHttpSetting.putJsonParam("hasAndroidPay", wxAutoPayParam.hasAndroidPay);
			}
			if (!TextUtils.isEmpty(wxAutoPayParam.hasQQPay)) {
				iHttpSetting.putJsonParam("hasQQPay", wxAutoPayParam.hasQQPay);
			}
			if (!TextUtils.isEmpty(wxAutoPayParam.hasAliPay)) {
				iHttpSetting.putJsonParam("hasAliPay", wxAutoPayParam.hasAliPay);
			}
			if (!TextUtils.isEmpty(wxAutoPayParam.sessionTransInfo)) {
				iHttpSetting.putJsonParam("sessionTransInfo", wxAutoPayParam.sessionTransInfo);
			}
			if (!TextUtils.isEmpty(wxAutoPayParam.channelTransInfo)) {
				iHttpSetting.putJsonParam("channelTransInfo", wxAutoPayParam.channelTransInfo);
			}
			if (!TextUtils.isEmpty(wxAutoPayParam.planTransInfo)) {
				iHttpSetting.putJsonParam("planTransInfo", wxAutoPayParam.planTransInfo);
			}
			if(!TextUtils.isEmpty(wxAutoPayParam.backData)){
			    iHttpSetting.putJsonParam("backData", wxAutoPayParam.backData);
			}
			if(!TextUtils.isEmpty(wxAutoPayParam.channelStatus)){
			    iHttpSetting.putJsonParam("channelStatus", wxAutoPayParam.channelStatus);
			}
			// The URL-decoded value is kept local, so wxAutoPayParam keeps the value it was
			// given. On a decode or JSON failure only this key is dropped.
			if (!TextUtils.isEmpty(wxAutoPayParam.submitOrderExtFlag)) {
				// Catching Exception also covers a malformed percent escape and invalid JSON. For
				// example, "%7B%7D" becomes an empty JSONObject.
				try {
					String decodedExtFlag = URLDecoder.decode(wxAutoPayParam.submitOrderExtFlag, "UTF-8");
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
	    // Null or empty text skips parsing.
	    WXAutoPayServiceEntity wxAutoPayServiceEntity =  !TextUtils.isEmpty(json) ? (WXAutoPayServiceEntity) JsonUtil.fromJson(json, WXAutoPayServiceEntity.class) :null;
		// Never returns null; a missing or unparsable reply yields an empty entity.
		return wxAutoPayServiceEntity == null ? new WXAutoPayServiceEntity() : wxAutoPayServiceEntity;
	}

	@Override
	public final BaseResponse parseRawResponse(String json) {
		// Has no empty check and no fallback, so it may return null.
		return (WXAutoPayServiceEntity) JsonUtil.fromJson(json, WXAutoPayServiceEntity.class);
	}
}
