/*
 * Builds and parses the "platWXPay" request and handles its failed result. WXPayCallback calls
 * handleWXPayResult, which branches on whether the CashierState is in an order-pay flow. Inside
 * that flow it sends a pay-fail event and reports under an id picked from the channel code.
 * Outside it, it reports, shows a toast and finishes the pay.
 */
package app.pay.result;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.jd.cashier.app.jdlibcutter.protocol.http.IHttpConfig;
import com.jd.cashier.app.jdlibcutter.protocol.http.IHttpSetting;
import com.jd.lib.cashier.sdk.core.model.CashierCommonPopConfig;
import com.jd.lib.cashier.sdk.core.model.CashierToastInfo;
import com.jd.lib.cashier.sdk.quickpay.bean.WXPayServiceEntity;
import com.weltetia.app.mall.utils.AuraHelper;

import cashier.broadcast.CashierEventSender;
import cashier.request.BaseResponse;
import http.BaseChannel;
import jma.util.MivaRen;
import param.RequestParam;
import param.WxPayParam;
import state.CashierState;
import util.ActivityUtil;
import util.JsonUtil;
import viewmodel.CashierPayViewModel;

public final class WXPayResultHandler extends BaseChannel {
	/**
	 * Does nothing for a dead activity. Otherwise the param and the entity are dereferenced, so
	 * both must be non-null.
	 */
	public static void handleWXPayResult(WXPayResultHandler wXPayResultHandler, FragmentActivity fragmentActivity, WxPayParam wxPayParam, WXPayServiceEntity wXPayServiceEntity) {
		if (ActivityUtil.isAlive(fragmentActivity)) {

			CashierPayViewModel cashierPayViewModel = (CashierPayViewModel) androidx.appcompat.view.menu.b_2.b(fragmentActivity, CashierPayViewModel.class);
			if (((CashierState) cashierPayViewModel.getState())
					.isOrderPayFlow()) {
				// The message falls back to "" when the entity's message is null or empty.
				String errorMsg = "";
				CashierCommonPopConfig cashierCommonPopConfig = wXPayServiceEntity.commonPopupInfo;
				CashierToastInfo cashierToastInfo = wXPayServiceEntity.toastInfo;
				if (!TextUtils.isEmpty(wXPayServiceEntity.errorMsg)) {
					errorMsg = wXPayServiceEntity.errorMsg;
				}
				if (ActivityUtil.isAlive(fragmentActivity)) {
					CashierEventSender.getInstance().sendCommonPayFailEvent(fragmentActivity, errorMsg, cashierCommonPopConfig, cashierToastInfo);
				}
				// The id is chosen from the channel code, as in WXPayCallback: "WECHATAPP" or
				// "weChatPay" get their own ids, and anything else, null included, gets
				// "platWXPay". The tag is always "4_0".
				if(TextUtils.equals(wxPayParam.channelCode, "WECHATAPP")){
					MivaRen.reportCashierException(
							fragmentActivity, wxPayParam, wXPayServiceEntity, "platPayDollarPay", "4_0");
				}else if(TextUtils.equals(wxPayParam.channelCode, "weChatPay")){
					MivaRen.reportCashierException(
							fragmentActivity, wxPayParam, wXPayServiceEntity, "platWeChatPay", "4_0");
				}else{
					MivaRen.reportCashierException(
							fragmentActivity, wxPayParam, wXPayServiceEntity, "platWXPay", "4_0");
				}
				
			} else {
				// Outside the order-pay flow, the id is always "platWXPay" with tag "4", whatever
				// the channel code. No fail event is sent, and the toast appears only for a
				// non-empty message.
				MivaRen.reportCashierException(fragmentActivity, wxPayParam, wXPayServiceEntity, "platWXPay", "4");
				if (!TextUtils.isEmpty(wXPayServiceEntity.errorMsg)) {
					AuraHelper.showToast(wXPayServiceEntity.errorMsg);
				}
				// Ends the pay only while the activity is still alive.
				if (ActivityUtil.isAlive(fragmentActivity)) {
					cashierPayViewModel.getPayRepository()
							.finishPay();
				}
			}
		}
	}

	/**
	 * The "platWXPay" request of a WxPayParam: the channel under "code", the pay source, the
	 * return address under "backUrl"; the token and the auto-pay opening only when set.
	 */
	@Override
	public final void buildRequest(IHttpSetting iHttpSetting, RequestParam requestParam) {
		// A null param leaves the setting untouched. A non-null one must be a WxPayParam or the
		// cast throws.
		if (requestParam != null) {
			WxPayParam wxPayParam = (WxPayParam) requestParam;
			iHttpSetting.setFunctionId("platWXPay");
			iHttpSetting.putJsonParam("code", wxPayParam.channelCode);
			iHttpSetting.putJsonParam("paySourceId", wxPayParam.paySourceId);
			iHttpSetting.putJsonParam("backUrl", wxPayParam.returnUrl);
			if (!TextUtils.isEmpty(wxPayParam.sdkToken)) {
				iHttpSetting.putJsonParam("sdkToken", wxPayParam.sdkToken);
			}
			if (!TextUtils.isEmpty(wxPayParam.needOpenAutoPay)) {
				iHttpSetting.putJsonParam("needOpenAutoPay", wxPayParam.needOpenAutoPay);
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
		WXPayServiceEntity entity = !TextUtils.isEmpty(json) ? (WXPayServiceEntity) JsonUtil.fromJson(json, WXPayServiceEntity.class) : null;
		// Never returns null; a missing or unparsable reply becomes an empty entity.
		return entity == null ? new WXPayServiceEntity() : entity;
	}

	@Override
	public final BaseResponse parseRawResponse(String json) {
		// Has no empty check and no fallback, so it may return null.
		return (WXPayServiceEntity) JsonUtil.fromJson(json, WXPayServiceEntity.class);
	}
}
