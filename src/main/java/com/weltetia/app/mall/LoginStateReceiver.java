/*
 * Keeps login-dependent state in step with login broadcasts: a logout action clears the user id
 * held by crash reporting and mobile config and unbinds the message center, while a login action
 * sets both to the current user pin and binds the message center by reflection. The receiver also
 * subscribes itself to the default EventBus and unbinds when a LoginEvent announces a pending
 * account switch. Message center calls are made only while ActivityRefHolder.reference still
 * points to a live object.
 */
package com.weltetia.app.mall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.init.message.utils.ReflectionUtils;
import com.weltetia.common.login.LoginEvent;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;
import com.weltetia.sdk.threadpool.ThreadManager;

import app.nornenix.ref.ActivityRefHolder;

import de.greenrobot.event.EventBus;

import java.lang.ref.Reference;
import java.util.ArrayList;

public class LoginStateReceiver extends BroadcastReceiver {

	public final static int defaultValue = 0;

	/**
	 * EventBus registration is posted to the light thread, so LoginEvents published before that
	 * post runs are not delivered; registration failures are ignored.
	 */
	public LoginStateReceiver() {
		ThreadManager.light().post(new Runnable() {
			@Override
			public void run() {
				int value = LoginStateReceiver.defaultValue;
				try {
					if (!EventBus.getDefault().isRegistered(LoginStateReceiver.this)) {
						EventBus.getDefault().register(LoginStateReceiver.this);
					}
				} catch (Throwable e) {

				}
			}
		});
	}

	/**
	 * EventBus calls this on the main thread by the onEventMainThread naming convention; only the
	 * "type_ready_switch_login" type triggers an unbind.
	 */
	public void onEventMainThread(LoginEvent event) {
		if (event != null && "type_ready_switch_login".equals(event.getType())) {
			unbindMessageCenter();
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Null or empty actions are ignored, and actions other than the two below fall through
		// without effect.
		if (TextUtils.isEmpty(action)) {
			return;
		}

		if (action.equals("com.weltetia.action.user.login.out")) {
			JdCrashReport.updateUserId("");
			JDMobileConfig.getInstance().updateUserId("");

			unbindMessageCenter();
			ArrayList<String> hostFragmentNames = MainFrameActivity.HOST_FRAGMENT_NAMES;

		} else if (action.equals("com.weltetia.action.user.login.in")) {
			// The same pin goes to crash reporting and mobile config, matching the empty string
			// both receive on logout.
			String userPin = LoginUserBase.getUserPin();
			JdCrashReport.updateUserId(userPin);
			JDMobileConfig.getInstance().updateUserId(userPin);

			// 消息中心 登录通知
			try {
				Reference reference = ActivityRefHolder.reference;
				if (reference != null && reference.get() != null) {
					// 发送登录通知
					ReflectionUtils.invokeStaticMethod("com.weltetia.common.messagecenter.MessageCommonUtils", "Bind");
				}
			} catch (Exception ignored) {
			}
			ArrayList<String> hostFragmentNames = MainFrameActivity.HOST_FRAGMENT_NAMES;
		}
	}

	public static void unbindMessageCenter() {
		try {
			Reference reference = ActivityRefHolder.reference;
			if (reference != null && reference.get() != null) {
				// 关闭消息中心
				ReflectionUtils.invokeStaticMethod("com.weltetia.common.messagecenter.MessageCommonUtils", "unBind");
			}
		} catch (Exception ignored) { }
		// Two separate try blocks, so a failed unBind call does not stop clearBadge from being
		// attempted; the reference is re-read before each.
		Context contextApplication = JdSdk.getInstance().getApplicationContext();
		try {
			Reference reference = ActivityRefHolder.reference;
			if (reference != null && reference.get() != null) {
				// 清除通知栏
				ReflectionUtils.invokeStaticMethod("com.weltetia.common.messagecenter.MessageCommonUtils", "clearBadge", contextApplication);
			}
		} catch (Exception ignored) { }
	}
}
