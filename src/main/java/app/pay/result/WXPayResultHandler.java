package app.pay.result;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.jd.lib.cashier.sdk.core.model.CashierCommonPopConfig;
import com.jd.lib.cashier.sdk.core.model.CashierToastInfo;
import com.jd.lib.cashier.sdk.quickpay.bean.WXPayServiceEntity;
import com.weltetia.app.mall.utils.AuraHelper;

import cashier.broadcast.CashierEventSender;
import jma.util.MivaRen;
import param.WxPayParam;
import state.CashierState;
import util.ActivityUtil;
import viewmodel.CashierPayViewModel;

public final class WXPayResultHandler {
	/**
	 * In the order-pay flow this shows the error tip and reports with sub-code "4_0" under a
	 * channel-specific id. Outside that flow it always reports "platWXPay" with "4", toasts the
	 * message only when it is non-empty, and finishes the pay.
	 */
	public static void handleWXPayResult(WXPayResultHandler wXPayResultHandler, FragmentActivity fragmentActivity, WxPayParam wxPayParam, WXPayServiceEntity wXPayServiceEntity) {
		if (ActivityUtil.isAlive(fragmentActivity)) {

			CashierPayViewModel cashierPayViewModel = (CashierPayViewModel) androidx.appcompat.view.menu.b_2.b(fragmentActivity, CashierPayViewModel.class);
			if (((CashierState) cashierPayViewModel.getState())
					.isOrderPayFlow()) {
				String str3 = "";
				CashierCommonPopConfig cashierCommonPopConfig = wXPayServiceEntity.commonPopupInfo;
				CashierToastInfo cashierToastInfo = wXPayServiceEntity.toastInfo;
				if (!TextUtils.isEmpty(wXPayServiceEntity.errorMsg)) {
					str3 = wXPayServiceEntity.errorMsg;
				}
				if (ActivityUtil.isAlive(fragmentActivity)) {
					CashierEventSender.getInstance().sendCommonPayFailEvent(fragmentActivity, str3, cashierCommonPopConfig, cashierToastInfo);
				}
				// This uses the same channelCode mapping as WXPayCallback. Unknown or null codes
				// fall back to "platWXPay".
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
				// This branch always reports "platWXPay", whatever the channelCode.
				MivaRen.reportCashierException(fragmentActivity, wxPayParam, wXPayServiceEntity, "platWXPay", "4");
				if (!TextUtils.isEmpty(wXPayServiceEntity.errorMsg)) {
					AuraHelper.showToast(wXPayServiceEntity.errorMsg);
				}
				if (ActivityUtil.isAlive(fragmentActivity)) {
					cashierPayViewModel.getPayRepository()
							.finishPay();
				}
			}
		}
	}
}
