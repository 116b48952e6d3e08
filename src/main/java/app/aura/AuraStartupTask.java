/*
 * Runnable that performs Aura startup on whatever thread runs it. Only in the main or Manto
 * process does it load Aura shared preferences, build the initializer through AuraSetup.init, load
 * bundle infos and initialize Aura settings, in that order. Other processes do nothing, and any
 * throwable is logged rather than rethrown.
 */
package app.aura;

import android.app.Application;

import app.aura3.AuraSettings;

import com.weltetia.aura.wrapper.AuraConfig;
import com.weltetia.common.utils.ProcessUtil;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.auraSetting.AuraBundleInfos;

public final class AuraStartupTask implements Runnable{
	public final Application application;

	public AuraStartupTask(Application application) {
		this.application = application;
	}

	@Override
	public void run() {
		Application application = this.application;
		try {
			//只在主进程和轻应用进程初始化 Aura
			if (ProcessUtil.isMainProcess() || ProcessUtil.isMantoProcess()) {
				if (Log.D) {
					Log.i("AuraStartUpOptManager", "optAuraStartUp: begin");
				}
				AuraConfig.getSharedPreferences(application);
				// 初始化
				AuraSetup.init(application);
				// If this or the next step throws, AuraSetup.instance stays set while the later
				// steps are skipped.
				AuraBundleInfos.init("jingdong", application);
				AuraSettings.initPreferences();
				if (Log.D) {
					Log.i("AuraStartUpOptManager", "optAuraStartUp: end");
				}
			}
		} catch (Throwable e) {
			Log.e("AuraStartUpOptManager", "pre init error", e);
		}
	}
}
