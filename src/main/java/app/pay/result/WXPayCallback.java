/*
 * Receives the reply to a WeChat pay request and routes it. onResult reads back the WxPayParam and
 * WXPayResultHandler stored by the two-argument constructor. A successful reply with no error code
 * and a payInfo writes payOrderId, looperInfo and identityInfoH5Link into the CashierState, then
 * posts a PayData to the order repository. A successful reply without payInfo reports the invalid
 * parameters twice, then leaves the cashier or finishes the pay. Any other reply goes to
 * WXPayResultHandler.handleWXPayResult.
 */
package app.pay.result;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.jd.lib.cashier.sdk.core.utils.CallBack;
import com.jd.lib.cashier.sdk.core.utils.CashierJumpUtil;
import com.jd.lib.cashier.sdk.pay.bean.monitor.PayApiParamInvalidExceptionParam;
import com.jd.lib.cashier.sdk.pay.bean.monitor.PrePayApiParamInvalidExceptionEntity;
import com.jd.lib.cashier.sdk.quickpay.bean.WXPayServiceEntity;

import pay.core.PayChannel;
import config.CashierSwitch;
import base.ViewState;
import error.PayAppError;
import cashier.broadcast.CashierEventSender;
import cashier.request.BaseResponse;
import param.RequestParam;
import pay.model.PayData;
import jma.util.MivaRen;
import param.WxPayParam;
import report.ParamInvalidInfo;
import cashier.status.ResultCode;
import state.CashierState;
import util.ActivityUtil;
import viewmodel.CashierPayViewModel;

public final class WXPayCallback implements CallBack {
	// The no-arg constructor fills these with hex tables; the callback constructor stores the pay param and the result handler in them.
	public final Object hexDigits;
	public final Object hexLookup;
	
	/**
	 * Stores the sixteen digit characters in hexDigits and builds hexLookup so that each
	 * character's slot holds its position, e.g. hexLookup['7'] is 7 and hexLookup['a'] is 10.
	 * Slots that are never written stay 0.
	 */
	public WXPayCallback() {
		byte[] digits = new byte[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		this.hexDigits = digits;
		this.hexLookup = new byte[128];
		for (int i = 0; i < digits.length; i++) {
			((byte[]) this.hexLookup)[(byte) digits[i]] = (byte) i;

		}
		((byte[]) this.hexLookup)[65] = ((byte[]) this.hexLookup)[97];
		((byte[]) this.hexLookup)[66] = ((byte[]) this.hexLookup)[98];
		((byte[]) this.hexLookup)[67] = ((byte[]) this.hexLookup)[99];
		((byte[]) this.hexLookup)[68] = ((byte[]) this.hexLookup)[100];
		((byte[]) this.hexLookup)[69] = ((byte[]) this.hexLookup)[101];
		((byte[]) this.hexLookup)[70] = ((byte[]) this.hexLookup)[102];
	}

	/**
	 * Returns true only for newline, carriage return, tab and space. Any other character, such as
	 * a form feed, gives false. It uses no instance state.
	 */
	public static boolean isWhitespace(char c) {
		if (c == '\n' || c == '\r' || c == '\t' || c == ' ') {
			return true;
		}
		return false;

	}

	@Override
	public void onResult(Object baseResponse) {
		// The response must be a WXPayServiceEntity, or the cast throws.
		WXPayServiceEntity wXPayServiceEntity = (WXPayServiceEntity) baseResponse;
		// onResult relies on these two fields holding the values set by the two-argument
		// constructor.
		WxPayParam wxPayParam = (WxPayParam) hexDigits;
		WXPayResultHandler payResultHandler = (WXPayResultHandler) hexLookup;
		if (wXPayServiceEntity.getResultCode() == ResultCode.SUC) {
			// Success needs both ResultCode.SUC and an empty errorCode. A SUC reply that carries
			// an error code goes to the failure handler below.
			if (TextUtils.isEmpty(wXPayServiceEntity.errorCode)) {
				FragmentActivity fragmentActivity = wxPayParam.getActivity();
				// If the activity is dead, nothing happens at all, not even the failure handler.
				if (ActivityUtil.isAlive(fragmentActivity)) {
					CashierPayViewModel cashierPayViewModel = (CashierPayViewModel) androidx.appcompat.view.menu.b_2.b(fragmentActivity, CashierPayViewModel.class);
					if (wXPayServiceEntity.payInfo != null) {
						((CashierState) cashierPayViewModel.getState()).payOrderId = wXPayServiceEntity.payOrderId;
						((CashierState) cashierPayViewModel.getState()).looperInfo = wXPayServiceEntity.looperInfo;
						((CashierState) cashierPayViewModel.getState()).identityInfoH5Link = wXPayServiceEntity.identityInfoH5Link;
						// The state fields are written before the post, so an observer that reads
						// the state after receiving the PayData sees them.
						MutableLiveData<PayData> payDataLiveData = cashierPayViewModel.getOrderRepository();
						CashierState cashierState = (CashierState) cashierPayViewModel.getState();
						// The PayData is posted only when the state is non-null.
						if (cashierState != null) {
							PayData payData = new PayData();
							payData.payContext = cashierState.payContext;
							payData.request = PayChannel.WEIXIN;
							payData.wxPayInfo = wXPayServiceEntity.payInfo;
							// postValue may be called off the main thread. Observers receive the
							// value on the main thread, and if several posts come before delivery,
							// only the last one is seen.
							payDataLiveData.postValue(payData);
						}
					} else {
						// The reply succeeded but carries no payInfo, so the order cannot be paid.
						// The parameters are reported and the flow is ended.
						FragmentActivity reportActivity = wxPayParam.getActivity();
						String payOrderId = wXPayServiceEntity.payOrderId;
						try {
							// This report goes out only when the monitor switch is on and a
							// payOrderId is known. Its exceptions are caught so the exception
							// report and the exit below still run.
							if (ActivityUtil.isAlive(reportActivity) && CashierSwitch.isParamMonitorOpen() && !TextUtils.isEmpty(payOrderId)) {
								CashierPayViewModel reportViewModel = new ViewModelProvider(reportActivity).get(CashierPayViewModel.class);
								ParamInvalidInfo paramInvalidInfo = new ParamInvalidInfo();
								paramInvalidInfo.code = PayAppError.PAY_PARAM_IS_VALID.getCode();
								paramInvalidInfo.orderId = wxPayParam.orderId;
								paramInvalidInfo.payOrderId = payOrderId;
								paramInvalidInfo.channelCode = wxPayParam.channelCode;
								paramInvalidInfo.sceneFlag = ((CashierState) reportViewModel.getState()).sceneFlag;
								reportViewModel.getParamReporter().reportParamInvalid(reportActivity, paramInvalidInfo);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						FragmentActivity monitorActivity = wxPayParam.getActivity();
						String channelCode = wxPayParam.channelCode;
						if (ActivityUtil.isAlive(monitorActivity)) {
							// The exception entity stays empty; the order is identified by the
							// request param filled from the state.
							PrePayApiParamInvalidExceptionEntity exceptionEntity = new PrePayApiParamInvalidExceptionEntity();
							CashierState viewState = (CashierState) ((CashierPayViewModel) androidx.appcompat.view.menu.b_2.b(monitorActivity,
									CashierPayViewModel.class)).getState();
							if (ActivityUtil.isAlive(monitorActivity)) {
								RequestParam requestParam = new PayApiParamInvalidExceptionParam(channelCode);
								// When the state is null, only the channel code passed to the
								// constructor is set.
								if (viewState != null) {
									requestParam.appId = viewState.appId;
									requestParam.orderId = viewState.orderId;
									requestParam.orderType = viewState.orderType;
									requestParam.orderPrice = viewState.orderPrice;
									requestParam.paySourceId = viewState.paySourceId;
									requestParam.orderTypeCode = viewState.orderTypeCode;
									requestParam.combinedOrderId = viewState.combinedOrderId;
									requestParam.groupOrders = viewState.getGroupOrders();
									requestParam.sceneFlag = viewState.sceneFlag;
								}
								// The function id is picked from the channel code: "WECHATAPP"
								// gives "platPayDollarPay", "weChatPay" gives "platWeChatPay", and
								// anything else, null included, gives "platWXPay".
								MivaRen.reportCashierException(monitorActivity, requestParam, exceptionEntity,
										TextUtils.equals(channelCode, "WECHATAPP") ? "platPayDollarPay"
										: TextUtils.equals(channelCode, "weChatPay") ? "platWeChatPay" : "platWXPay",
										"10_3_0");
							}
						}
						// In an order-pay flow the whole cashier is exited; otherwise only the
						// current pay is finished.
						if (ActivityUtil.isAlive(fragmentActivity)) {
							CashierPayViewModel exitViewModel = (CashierPayViewModel) androidx.appcompat.view.menu.b_2.b(fragmentActivity, CashierPayViewModel.class);
							if (((CashierState) exitViewModel.getState()).isOrderPayFlow()) {
								CashierJumpUtil.exitCashier(fragmentActivity);
							} else {
								exitViewModel.getPayRepository().finishPay();
							}
						}
					}
				}
			} else {
				// A SUC result that carries an error code is handled as a failure.
				WXPayResultHandler.handleWXPayResult(payResultHandler, wxPayParam.getActivity(), wxPayParam, wXPayServiceEntity);
			}
		} else {
			// Any result other than SUC is handled as a failure.
			WXPayResultHandler.handleWXPayResult(payResultHandler, wxPayParam.getActivity(), wxPayParam, wXPayServiceEntity);
		}

	}

	/**
	 * The handler goes in hexLookup and the param in hexDigits, which is the reverse of the field
	 * names; onResult casts them back the same way.
	 */
	public WXPayCallback(WXPayResultHandler payResultHandler, WxPayParam wxPayParam) {
		this.hexLookup = payResultHandler;
		this.hexDigits = wxPayParam;
	}
}
