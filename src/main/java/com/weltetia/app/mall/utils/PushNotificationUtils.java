/*
 * Reports whether app notifications are enabled and, on Android 13 and later, asks for
 * POST_NOTIFICATIONS only while a stored attempt counter is still below 1.
 * requestNotificationPermission sends a register tracking event and then shows the request, and
 * each outcome callback increments the counter. The granted, denied, canceled and ignored outcomes
 * also call reportNotificationSwitch and send a callback event tagged a, r, c or i, while opening
 * settings only increments the counter.
 */
package com.weltetia.app.mall.utils;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.common.permission.PermissionHelper;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.config.HostConfig;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;
import com.weltetia.jdsdk.utils.SharedPreferencesUtil;

public final class PushNotificationUtils {
	/**
	 * Sends an async POST to the api_host host with a 3 second timeout, no user notice and no
	 * business-layer retry. pushEnabled is "1" or "0", and the other fields are sent empty.
	 */
	public static void reportNotificationSwitch() {
		HttpSetting httpSetting = new HttpSetting();
		{
			httpSetting.setPost(true);
			httpSetting.setUseFastJsonParser(true);
			httpSetting.setHost(HostConfig.getInstance().getHost("api_host"));
			httpSetting.setEffect(0);
			httpSetting.setNotifyUser(false);
			httpSetting.setCallTimeout(3000);
			httpSetting.setNeedRetryOnBusinessLayer(false);
			httpSetting.setFunctionId("notiSwitchReportV15160");
		}
		// Reads the app-wide system switch through the application context, so no activity is
		// needed.
		NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(JdSdk.getInstance().getApplication());
		boolean notificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
		httpSetting.putJsonParam("pushEnabled", notificationsEnabled ? "1" : "0");
		httpSetting.putJsonParam("badgeSetting", "");
		httpSetting.putJsonParam("soundSetting", "");
		httpSetting.putJsonParam("alertSetting", "");
		httpSetting.putJsonParam("lockScreenSetting", "");
		httpSetting.putJsonParam("liveActivityEnabled", "");

		HttpGroupUtils.getHttpGroupaAsynPool().add(httpSetting);
	}
	public static void requestNotificationPermission(final Activity activity) {
		// Android 13 起需要申请通知权限
		if (Build.VERSION.SDK_INT >= 33) { // 33 是Android 13的API级别
			if (!PermissionHelper.hasPermission(activity,Manifest.permission.POST_NOTIFICATIONS)) {
				// The counter only grows inside the callbacks below, so if the request never calls
				// back, it is asked again on the next call.
				int count = SharedPreferencesUtil.getInt("get_notification_permission_time", 0);
				if (count < 1) {
					JDJSONObject jsonObject = new JDJSONObject();
					jsonObject.put("iosType", "-100");
					jsonObject.put("handTip", "-100");
					// The register event is sent before the request, so it is recorded each time
					// the request is attempted, whatever the outcome.
					JDMtaUtils.sendClickDataWithExt(
							JdSdk.getInstance().getApplicationContext(),
							"JDPush_eventRegister",
							"", "", "", "", "", "",
							jsonObject.toJSONString(), null);
					// Each callback reads the stored counter again and adds one, so after any
					// outcome the counter is at least 1 and later calls skip the request.
					PermissionHelper.requestPermission(activity, null, Manifest.permission.POST_NOTIFICATIONS, new PermissionHelper.PermissionResultCallBack() {
						@Override
						public void onGranted() {
							super.onGranted();
							SharedPreferencesUtil.putInt("get_notification_permission_time",
									SharedPreferencesUtil.getInt("get_notification_permission_time", 0) + 1);
							//上报通知状态
							reportNotificationSwitch();
							JDJSONObject jsonObject = new JDJSONObject();
							jsonObject.put("type", "a");
							jsonObject.put("handTip", "-100");
							JDMtaUtils.sendClickDataWithExt(
									JdSdk.getInstance().getApplicationContext(),
									"JDPush_eventRegisterCallBack",
									"", "", "", "", "", "",
									jsonObject.toJSONString(), null);
						}
						
						@Override
						public void onDenied() {
							super.onDenied();
							SharedPreferencesUtil.putInt("get_notification_permission_time",
									SharedPreferencesUtil.getInt("get_notification_permission_time", 0) + 1);
							reportNotificationSwitch();
							JDJSONObject jsonObject = new JDJSONObject();
							jsonObject.put("type", "r");
							jsonObject.put("handTip", "-100");
							JDMtaUtils.sendClickDataWithExt(
									JdSdk.getInstance().getApplicationContext(),
									"JDPush_eventRegisterCallBack",
									"", "", "", "", "", "",
									jsonObject.toJSONString(), null);
						}
						
						@Override
						public void onCanceled() {
							super.onCanceled();
							SharedPreferencesUtil.putInt("get_notification_permission_time",
									SharedPreferencesUtil.getInt("get_notification_permission_time", 0) + 1);
							//上报通知状态
							reportNotificationSwitch();
							JDJSONObject jsonObject = new JDJSONObject();
							jsonObject.put("type", "c");
							jsonObject.put("handTip", "-100");
							JDMtaUtils.sendClickDataWithExt(
									JdSdk.getInstance().getApplicationContext(),
									"JDPush_eventRegisterCallBack",
									"", "", "", "", "", "",
									jsonObject.toJSONString(), null);
						}
						
						@Override
						public void onOpenSetting() {
							super.onOpenSetting();
							SharedPreferencesUtil.putInt("get_notification_permission_time",
									SharedPreferencesUtil.getInt("get_notification_permission_time", 0) + 1);
						}
						
						@Override
						public void onIgnored() {
							super.onIgnored();
							SharedPreferencesUtil.putInt("get_notification_permission_time",
									SharedPreferencesUtil.getInt("get_notification_permission_time", 0) + 1);
							//上报通知状态
							reportNotificationSwitch();
							JDJSONObject jsonObject = new JDJSONObject();
							jsonObject.put("type", "i");
							jsonObject.put("handTip", "-100");
							JDMtaUtils.sendClickDataWithExt(
									JdSdk.getInstance().getApplicationContext(),
									"JDPush_eventRegisterCallBack",
									"", "", "", "", "", "",
									jsonObject.toJSONString(), null);
						}
					}, "通知","为用户提供重要的订单/物流/资产变动以及活动优惠消息提醒");
				}
			}
		}
	}
}
