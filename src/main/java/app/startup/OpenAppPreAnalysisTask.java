/*
 * Init task registered as OpenAppPreAnalysis with isSyncInit false and no dependencies. Its only
 * work is CpsStartupUtil.checkPayLinkInApplication; the context passed in is unused.
 */
package app.startup;

import android.content.Context;

import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.common.openlinktime.CpsStartupUtil;

import java.util.Collections;
import java.util.List;

@JDInitTaskAnno(name = "OpenAppPreAnalysis", isSyncInit = false)
public final class OpenAppPreAnalysisTask implements JDInitTask {
	@Override
	public final List<String> dependencies() {
		return Collections.emptyList();
	}

	@Override
	public final void init(final Context context) {
		CpsStartupUtil.checkPayLinkInApplication();
	}
}
