/*
 * Runnable whose kind selects the work. Kind 0, posted by ArchConfigListener, saves the procInit
 * config string to files/arch/procInit.dat. Any other value reports a fake launch, at most once a
 * minute, while the reportFake switch is on. Errors thrown by either branch are caught and not
 * rethrown.
 */
package app.startup;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.startup.FakeActivity2;
import com.weltetia.jdsdk.JdSdk;

import monitor.StartupReporter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class ProcInitTask implements Runnable {
	public final int kind;

	public ProcInitTask(final int kind) {
		this.kind = kind;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 0:
				updateProcInitConfig();
				return;
			default:
				reportFakeLaunch();
		}
	}

	private static void updateProcInitConfig() {
		Context context = JdSdk.getInstance().getApplicationContext();
		// reading the field forces JDNavigateModule to be initialized
		int lastBaseVersion = JDNavigateModule.lastBaseVersion;
		String config = JDMobileConfig.getInstance().getConfig("abTest", "procInit", "config", "");
		File mFile = new File(context.getFilesDir() + File.separator + "arch" + File.separator + "procInit.dat");
		FileWriter writer = null;
		try {
			// The parent directory and file are created on first use. FileWriter then truncates,
			// so the file holds only the latest config string, and an empty config leaves it
			// empty.
			if (!mFile.exists()) {
				mFile.getParentFile().mkdirs();
				mFile.createNewFile();
			}
			writer = new FileWriter(mFile);
			writer.write(config);
		} catch (Throwable e) {
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
	}

	private static void reportFakeLaunch() {
		// reading the field forces FakeActivity2 to be initialized
		int fakeState = FakeActivity2.state;
		try {
			// getSwitch is given "1" as the fallback, so reporting is on unless the config sets
			// another value.
			if (StartupHelper.getSwitch("reportFake", "1")) {
				SharedPreferences sharedPreferences = JdSdk.getInstance().getApplication()
						.getSharedPreferences("startup", Context.MODE_PRIVATE);
				// report at most once per minute
				if (System.currentTimeMillis() - sharedPreferences.getLong("reportFakeTime", 0L) > 60000L) {
					StartupReporter.Holder.INSTANCE.report("fake", "");
					sharedPreferences.edit().putLong("reportFakeTime", System.currentTimeMillis()).apply();
				}
			}
		} catch (Throwable e) {
		}
	}
}
