/*
 * Refreshes configuration after mobile-config updates. Only the first update after construction
 * refreshes the bug-fix and activity-count configs. Every update posts a ProcInitTask of kind 0 to
 * the light thread pool, which writes the procInit config to disk.
 */
package app.startup;

import com.weltetia.app.mall.bugfix.BugFixManager;
import com.weltetia.app.mall.bundle.mobileConfig.JDMoblieConfigListener;
import com.weltetia.app.mall.init.MainProcessInit;
import com.weltetia.common.ActivityNumController;
import com.weltetia.sdk.threadpool.ThreadManager;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ArchConfigListener implements JDMoblieConfigListener {
	public final MainProcessInit initTask;
	public final AtomicBoolean updated;

	public ArchConfigListener(final MainProcessInit initTask) {
		this.initTask = initTask;
		updated = new AtomicBoolean(true);
	}

	@Override
	public final void onConfigUpdate() {
		// updated starts true, so compareAndSet lets exactly one call through, even when updates
		// arrive on several threads at once.
		if (this.updated.compareAndSet(true, false)) {
			BugFixManager.updateConfig();
			ActivityNumController.updateConfig();
		}
		this.initTask.getClass();
		ThreadManager.light().post(new ProcInitTask(0), "updateBaseArchConfig");
	}
}
