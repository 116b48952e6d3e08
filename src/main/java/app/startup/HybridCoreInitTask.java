/*
 * Init task registered as DongHybridCoreInitTask with no dependencies. When run, it logs and calls
 * DongPreloader.preloadDong with the Application from JdSdk, ignoring the context it is given.
 */
package app.startup;

import android.content.Context;

import com.jd.libs.xconsole.XLog;
import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.jdsdk.JdSdk;

import app.dong.DongPreloader;

import java.util.Collections;
import java.util.List;

@JDInitTaskAnno(name = "DongHybridCoreInitTask")
public final class HybridCoreInitTask implements JDInitTask {
	@Override
	public final List<String> dependencies() {
		return Collections.emptyList();
	}

	@Override
	public final void init(final Context context) {
		XLog.d("DongHybridTask", "执行DongHybridCoreInitTask");
		DongPreloader.preloadDong(JdSdk.getInstance().getApplication());
	}
}
