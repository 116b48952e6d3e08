/*
 * Runs a start-only background service whose start handler throttles its startup work. A start at
 * least 3000 ms after the last accepted one records the time and posts a SafeStartTask on the
 * light thread pool. If privacy has been accepted, it also runs HotfixIdleTask.startSync and posts
 * one more task; otherwise it only logs. Every start, throttled or not, works out a start-method
 * label and posts a task with it when the "mta" switch is on.
 */
package com.weltetia.app.mall.lanvalor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.activity.b_2;
import androidx.annotation.Nullable;
import androidx.fragment.app.a_2;

import com.weltetia.common.utils.JDPrivacyHelper;
import com.weltetia.common.utils.ProcessUtil;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.threadpool.ThreadManager;

import hotfix2.HotfixIdleTask;
import lanvalor.LanvaLorHelper;
import lanvalor.SafeStartTask;

public class SafeService extends Service {

	public static final int START_FLAG_NONE = 0;
	/**
	 * Kept per instance and starting at 0, so the first start of each service instance always
	 * passes the throttle; for example, a second start 1200 ms later skips the setup block.
	 */
	public long lastStartTime = 0;

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		LanvaLorHelper.logger.i("SafeService.onStartCommand");

		// 3 秒内重复启动时不再初始化
		if(System.currentTimeMillis() - lastStartTime >= 3000) {
			lastStartTime = System.currentTimeMillis();
			ThreadManager.light().post(new SafeStartTask());
			if(!JDPrivacyHelper.isAcceptPrivacy(JdSdk.getInstance().getApplication())){
				// 隐私未同意
				LanvaLorHelper.logger.e(ProcessUtil.getProcessName(getApplicationContext()) + " privacy not accepted");
			}else{
				// 隐私同意才执行
				HotfixIdleTask.startSync();
				Context context = getApplicationContext();
				ThreadManager.light().post(new b_2(context, 5));
			}
		}

		// The system may pass a null intent when it recreates a START_STICKY service, so a missing
		// intent or an empty extra falls back to "autoStart".
		String startMethod = intent != null ? intent.getStringExtra("startMethod") : null;
		if (TextUtils.isEmpty(startMethod)) {
			startMethod = "autoStart";
		}
		
		final Context context = getApplicationContext();
		if (LanvaLorHelper.getBoolSwitch("mta", "1")) {
			ThreadManager.light().post(new a_2(8, startMethod, context));
		}

		return START_STICKY;
	}

	@Nullable
	@Override
	public final IBinder onBind(Intent intent) {
		LanvaLorHelper.logger.i("SafeService.onBind");
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}

	@Override
	public final void onCreate() {
		LanvaLorHelper.logger.i("SafeService.onCreate");
		super.onCreate();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		LanvaLorHelper.logger.i("SafeService.onDestroy");
	}
}
