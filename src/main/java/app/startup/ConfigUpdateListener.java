/*
 * Posts a StartupTask of kind 1 to the light thread pool on each mobile-config update and returns
 * without waiting for it.
 */
package app.startup;

import app.report.StartupTask;

import com.weltetia.app.mall.bundle.mobileConfig.JDMoblieConfigListener;
import com.weltetia.sdk.threadpool.ThreadManager;

/**
 * 配置更新回调处理
 */
public final class ConfigUpdateListener implements JDMoblieConfigListener {
	@Override
	public final void onConfigUpdate() {
		ThreadManager.light().post(new StartupTask(1));
	}
}
