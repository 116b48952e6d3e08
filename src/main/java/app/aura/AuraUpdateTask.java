/*
 * Runnable that starts downloading all component apks through ApkCenter on whatever thread runs
 * it, logging that thread's name in debug builds.
 */
package app.aura;

import com.weltetia.common.apkcenter.ApkCenter;
import com.weltetia.corelib.utils.Log;

public final class AuraUpdateTask implements Runnable{
	@Override
	public void run() {
		if (Log.D) {
			Log.d("AuraUpdate", "updatePlugins in thread:" + Thread.currentThread().getName());
		}
		ApkCenter.downloadAllApks();
	}
}
