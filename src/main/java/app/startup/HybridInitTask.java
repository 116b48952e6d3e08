/*
 * Init task registered as DongHybridInitTask with no dependencies. It preloads the inner container
 * class, calls preloadDong, registers bridge plugins, initializes the hybrid layer at most once
 * and can schedule a delayed container pre-heat.
 */
package app.startup;

import android.content.Context;
import android.os.Handler;

import com.jd.libs.xconsole.XLog;
import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.common.web.WebHybridUtils;
import com.weltetia.common.web.XBridgeLibManager;
import com.weltetia.common.web.ui.CommonPreloadHelper;
import com.weltetia.common.web.util.ConfigUtil;
import com.weltetia.jdsdk.JdSdk;

import app.dong.DongPreloader;

import java.util.Collections;
import java.util.List;

@JDInitTaskAnno(name = "DongHybridInitTask")
public final class HybridInitTask implements JDInitTask {
	@Override
	public final List<String> dependencies() {
		return Collections.emptyList();
	}

	@Override
	public final void init(final Context context) {
		XLog.d("DongHybridTask", "执行DongHybridInitTask");
		CommonPreloadHelper.preloadContainerClass("inner");
		DongPreloader.preloadDong(JdSdk.getInstance().getApplicationContext());
		XBridgeLibManager.registerPlugin(true);
		// The hybridInitialized flag is shared with HybridPayLinkTask, so whichever task runs
		// first calls initHybrid and the other skips it.
		if (HybridInitState.hybridInitialized.compareAndSet(false, true)) {
			WebHybridUtils.initHybrid();
		}
		// Pre-heat is scheduled only when wvPreHeatContainer.enable is "1", with a delay
		// defaulting to 5000 ms. new Handler() binds to the calling thread's Looper, so this
		// branch needs a thread that has one. A non-numeric delayTime throws NumberFormatException
		// from parseLong.
		if ("1".equals(ConfigUtil.getJsonValue("wvPreHeatContainer", "enable", "0"))) {
			new Handler().postDelayed(new androidx.room.l(context, 5),
					Long.parseLong(ConfigUtil.getJsonValue("wvPreHeatContainer", "delayTime", "5000")));
		}
	}
}
