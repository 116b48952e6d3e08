/*
 * Creates the process-wide AuraInitializer once, and offers a helper that prepares a hot debug
 * directory under the app's external cache. init is synchronized and does nothing once instance is
 * set, so repeated calls keep the first initializer. The so-arch flag decides which constructor is
 * used. When that flag is on, the secure bundle listener option is set from its own flag before
 * the initializer is built.
 */
package app.aura;

import android.app.Application;

import androidx.annotation.Nullable;

import com.jd.lib.productdetail.core.engine.PathJoiner;
import com.weltetia.aura.wrapper.AuraConfig;
import com.weltetia.aura.wrapper.AuraInitializer;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.JdSdk;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *  初始化Aura
 */
public final class AuraSetup {
	public static final AtomicBoolean initFlag = new AtomicBoolean(false);
	public static final AtomicBoolean secOptFlag = new AtomicBoolean(false);

	public static synchronized void init(Application jdApplication) {
		if (instance == null) {
			// With the so-arch flag on, the initializer also receives the architecture code
			// described below, after the listener option has been applied.
			if (AuraFlags.isSoArchEnabled()) {
				// 1: 仅 arm64，2: 其他
				int soArch = JdSdk.getInstance().isArm64Only() ? 1 : 2;
				if (AuraFlags.isSecBundleListenerEnabled()) {
					AuraConfig.optSecBundleListener(true);
				} else {
					AuraConfig.optSecBundleListener(false);
				}
				instance = new AuraInitializer(jdApplication, jdApplication.getPackageName(), soArch);
			} else {
				instance = new AuraInitializer(jdApplication, jdApplication.getPackageName());
			}
		}
	}

	/**
	 * Volatile, so a thread that reads instance without taking the class lock sees the fully built
	 * initializer.
	 */
	public static volatile AuraInitializer instance;

	/**
	 * 获取 bundle 热调试目录，并创建其下的 lib 目录。
	 */
	@Nullable
	public static String getHotDebugDir(Application jdApplication) {
		// getExternalCacheDir returns null when external storage is unavailable; in that case only
		// a debug warning is logged and null is returned.
		File file = jdApplication.getExternalCacheDir();
		if (file != null) {
			StringBuilder builder = new StringBuilder().append(file.getAbsolutePath());
			String separator = File.separator;
			String filePath = PathJoiner.join(builder, separator, "aura");
			File loadSoDir = new File(androidx.core.content.d.b(filePath, separator, "lib"));
			if (!loadSoDir.exists()) {
				// The mkdirs result is only logged; a failed creation still returns filePath.
				boolean mkDir = loadSoDir.mkdirs();
				if (Log.D) {
					Log.i("AuraControl", "mkHotDebugDir:" + mkDir);
				}
			}
			if (Log.D) {
				Log.i("AuraControl", "hot debug dir:" + filePath);
			}
			// Returns the aura directory path, not its lib subdirectory.
			return filePath;
		} else {
			if (Log.D) {
				Log.w("AuraControl", "can't create bundle hot debug dir!!!!");
			}
		}
		return null;
	}
}
