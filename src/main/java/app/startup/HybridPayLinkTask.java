/*
 * Init task registered as DongHybridPayLinkOptimizedTask with no dependencies. It sets both
 * pay-link flags on DongPreloader before calling preloadDong. It then posts a PreloadTask of kind
 * 2 to the light pool, registers bridge plugins and initializes the hybrid layer at most once.
 */
package app.startup;

import android.content.Context;

import com.jd.libs.xconsole.XLog;
import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.common.web.WebHybridUtils;
import com.weltetia.common.web.XBridgeLibManager;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.jdcrashreport.PreloadTask;
import com.weltetia.sdk.threadpool.ThreadManager;

import app.dong.DongPreloader;

import java.util.Collections;
import java.util.List;

@JDInitTaskAnno(name = "DongHybridPayLinkOptimizedTask")
public final class HybridPayLinkTask implements JDInitTask {
	@Override
	public final List<String> dependencies() {
		return Collections.emptyList();
	}

	@Override
	public final void init(final Context context) {
		XLog.d("DongHybridTask", "执行DongHybridPayLinkOptimizedTask");
		XLog.d("DongHybridTask", "付费链路实验组");
		DongPreloader.payLink = Boolean.TRUE;
		DongPreloader.payLinkOptimized = Boolean.TRUE;
		DongPreloader.preloadDong(JdSdk.getInstance().getApplicationContext());
		ThreadManager.light().post(new PreloadTask(2), "pre-CookieManager");
		XBridgeLibManager.registerPlugin(true);
		// Shares the once-only guard with HybridInitTask. Unlike that task, it schedules no
		// wvPreHeatContainer pre-heat.
		if (HybridInitState.hybridInitialized.compareAndSet(false, true)) {
			XLog.d("DongHybridTask", "付费链路实验组 initHybrid loadConfig loadBuildInConfig");
			WebHybridUtils.initHybrid();
		}
	}
}
