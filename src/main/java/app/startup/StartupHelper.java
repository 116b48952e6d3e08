/*
 * Holds shared startup helpers. It reads switches from the startup config group, lazily builds two
 * single-thread executors and parses the preload flags file into a StartupConfig. It also preloads
 * classes from a version-stamped list and opens SharedPreferences early into spCache. The static
 * config field stays null until something assigns it, and BaseProcessInit checks it for null
 * before use.
 */
package app.startup;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jd.android.sdk.coreinfo.util.FileUtil;
import com.jd.android.sdk.coreinfo.util.IOUtil;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.lib.lightlog.AbstractLogger;
import com.weltetia.lib.lightlog.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class StartupHelper {
	/**
	 * Null until assigned; BaseProcessInit skips the async so preload while it is null.
	 */
	public static StartupConfig config;
	public static final Logger logger = new Logger(JdSdk.getInstance().getBuildConfigDebug()).setFixedTag("startup");
	/**
	 * Preferences opened by preloadSp, keyed by trimmed file name; opening the same name again
	 * replaces the entry.
	 */
	public static final HashMap<String, SharedPreferences> spCache = new HashMap<>();
	/**
	 * Volatile so the double-checked locking in the getters hands out only a fully built executor.
	 */
	public static volatile ThreadPoolExecutor primaryExecutor;
	public static volatile ThreadPoolExecutor secondaryExecutor;

	/**
	 * True only when the value is exactly "1"; fallback supplies the value when none is
	 * configured, so getSwitch("reportFake", "1") is true by default.
	 */
	public static boolean getSwitch(final String key, final String fallback) {
		final String value = JDMobileConfig.getInstance().getConfig("JDStartup", "startup", key, fallback);
		logger.d("getSwitchValue " + key + " : " + value);
		return "1".equals(value);
	}

	public static ThreadPoolExecutor getPrimaryExecutor() {
		if (primaryExecutor == null) {
			synchronized (StartupHelper.class) {
				if (primaryExecutor == null) {
					// One thread with an unbounded queue runs tasks one at a time in submission
					// order. allowCoreThreadTimeOut lets the idle thread exit after 2 seconds, and
					// a new one is started on the next submit.
					primaryExecutor = new ThreadPoolExecutor(1,
							1,
							2L,
							TimeUnit.SECONDS,
							new LinkedBlockingQueue<Runnable>(),
							new NamedThreadFactory(0));
					primaryExecutor.allowCoreThreadTimeOut(true);
				}
			}
		}
		return primaryExecutor;
	}

	/**
	 * Built like the primary executor but as a separate instance with its own thread factory, so
	 * its tasks do not queue behind primary tasks.
	 */
	public static ThreadPoolExecutor getSecondaryExecutor() {
		if (secondaryExecutor == null) {
			synchronized (StartupHelper.class) {
				if (secondaryExecutor == null) {
					secondaryExecutor = new ThreadPoolExecutor(1,
							1,
							2L,
							TimeUnit.SECONDS,
							new LinkedBlockingQueue<Runnable>(),
							new PreloadSpThreadFactory());
					secondaryExecutor.allowCoreThreadTimeOut(true);
				}
			}
		}
		return secondaryExecutor;
	}

	/**
	 * Always returns a StartupConfig. An empty file gives all flags false, including baseInfo. In
	 * parsed JSON a missing key counts as "0", except baseinfo, which counts as "1". An error
	 * partway through returns the flags set up to that point.
	 */
	public static StartupConfig readPreloadConfig(final Application application) {
		final Logger log = logger;
		final StartupConfig config1 = new StartupConfig();
		try {
			final File file = new File(application.getFilesDir(), "startup");
			final File configFile = new File(file, "config");
			final String data = FileUtil.readFile(configFile);
			if (TextUtils.isEmpty(data)) {
				return config1;
			}
			final JSONObject jsonObject = new JSONObject(data);
			// Each flag is true only for the string "1"; for example,
			// {"preload":"1","asyncSo":"true"} gives preload true and asyncSo false. Some keys are
			// lower case: preloadclass, preloadpin, preloadsp, preloadsp1 and baseinfo.
			config1.preload = "1".equals(jsonObject.optString("preload", "0"));
			config1.preloadClass = "1".equals(jsonObject.optString("preloadclass", "0"));
			config1.preloadPin = "1".equals(jsonObject.optString("preloadpin", "0"));
			config1.preloadSp = "1".equals(jsonObject.optString("preloadsp", "0"));
			config1.preloadSp1 = "1".equals(jsonObject.optString("preloadsp1", "0"));
			config1.preloadAsyncSp = "1".equals(jsonObject.optString("preloadAsyncSp", "0"));
			jsonObject.optString("useCacheSP", "0");
			config1.preInitThread = "1".equals(jsonObject.optString("preInitThread", "0"));
			jsonObject.optString("async", "0");
			config1.asyncSo = "1".equals(jsonObject.optString("asyncSo", "0"));
			config1.baseInfo = "1".equals(jsonObject.optString("baseinfo", "1"));
			config1.preInitConfiguration = "1".equals(jsonObject.optString("preInitConfiguration", "0"));
			config1.preloadAid = "1".equals(jsonObject.optString("preloadAid", "0"));
			config1.preloadSafety = "1".equals(jsonObject.optString("preloadSafety", "0"));
			config1.preloadDefaultSp = "1".equals(jsonObject.optString("preloadDefaultSp", "0"));
			// The indented JSON string is built only when logging is enabled.
			if (log.isEnableLog()) {
				log.i("configs: " + jsonObject.toString(4));
			}
		} catch (Throwable e) {
			log.e(e);
		}
		return config1;
	}

	/**
	 * Loads the classes listed in the cached class list; when the cache is missing or was written by
	 * another version, the list is read from the bundled asset and written back to the cache.
	 */
	public static void preloadClasses(final ClassLoader loader, final String filePath, final Context context) {
		AbstractLogger log = logger;
		File file = new File(context.getCacheDir(), "startup");
		file.mkdirs();
		File classNameFile = new File(file, filePath);
		File classTmpFile = new File(file, filePath + ".tmp");

		long readClassNameSuccess = 0L;
		long readClassNameFailed = 0L;
		InputStream in = null;
		BufferedReader reader = null;
		Writer writer = null;

		try {
			// The cached list is used only when it is over 1000 bytes and its first line equals
			// the current VERSION_CODE; for example, a list stamped 100 read by version 101 is
			// deleted. A small cache is left in place and later overwritten by the rename.
			if (classNameFile.exists() && classNameFile.length() > 1000L) {
				reader = new BufferedReader(new FileReader(classNameFile));
				String readCodeVersion = reader.readLine();
				log.e("read version: " + readCodeVersion + " current version: " + JdSdk.getBuildConfig("VERSION_CODE", 0).intValue());
				if (!TextUtils.equals(String.valueOf(JdSdk.getBuildConfig("VERSION_CODE", 0).intValue()), readCodeVersion)) {
					log.e("version change, clear class file");
					IOUtil.safeClose(reader);
					reader = null;
					FileUtil.delete(classNameFile);
				} else {
					log.i("read class name from " + classNameFile.getAbsolutePath());
				}
			}
			// reader is still null when no cache was usable; the asset list is then read and
			// copied to the .tmp file, which starts with the current VERSION_CODE line.
			if (reader == null) {
				in = context.getAssets().open("startup/" + filePath);
				reader = new BufferedReader(new InputStreamReader(in));
				if (!classTmpFile.exists()) {
					classTmpFile.createNewFile();
				}
				writer = new FileWriter(classTmpFile, false);
				writer.write(JdSdk.getBuildConfig("VERSION_CODE", 0).intValue() + "\n");
				log.i("read class name from asset: " + filePath);
			}
			String className;
			while ((className = reader.readLine()) != null) {
				// Lines of two characters or fewer are skipped before trimming. Only names that
				// load are written to the new cache, so classes absent from this build drop out of
				// it.
				if (className.length() > 2) {
					try {
						className = className.trim();
						loader.loadClass(className);
						readClassNameSuccess++;
						if (writer != null) {
							writer.write(className + "\n");
						}
					} catch (ClassNotFoundException e) {
						readClassNameFailed++;
					}
				}
			}
			// The .tmp file takes the cache's name only after the whole asset has been read; an
			// exception skips the rename, and a failed rename is only logged.
			if (writer != null) {
				boolean renameSuccess = classTmpFile.renameTo(classNameFile);
				log.i("rename " + filePath + ".tmp to " + filePath + " success: " + renameSuccess);
			}
		} catch (Throwable e) {
			log.e(e);
		} finally {
			IOUtil.safeClose(in);
			IOUtil.safeClose(reader);
			IOUtil.safeClose(writer);
		}
		log.i("preloadClassByDefineClassFile " + filePath + " success " + readClassNameSuccess + " failed count " + readClassNameFailed);
	}

	/**
	 * Opens a fixed list of preference files through preloadSp so that they are held in spCache.
	 */
	public static void preloadDefaultSp(final Application application) {
		StartupHelper.preloadSp(application, new String[]{
				"jd_deepdark_ui_mode_sp",
				"jdAndroidClient",
				"crash_sp",
				"elder_mode_sp",
				"jdgeva",
				"aura_config",
				"move_to_de_records",
				"BIOMETRIC_OBJECT",
				"push_client_self_info",
				"jd_ma_sdk",
				"jma_sp_file",
				"CCF_CONFIG_LBS_REPORT",
				"react_prefrence",
				"SP_RallaViaHandle",
				"strategyInfo",
				"PerfMonitorPeriod",
				"jdHttpToolkit",
				"jdAndroidShopCartSpClient",
				"cu_auth",
				"jd_shared_from_local",
				"com.facebook.react.modules.i18nmanager.I18nUtil",
		});
	}

	/**
	 * Names that are empty after trimming are skipped, and the rest are trimmed; for example, "
	 * crash_sp " opens and caches "crash_sp" with MODE_PRIVATE. A null element throws
	 * NullPointerException at trim.
	 */
	public static void preloadSp(final Application application, final String[] preloadSpKeys) {
		for (final String key : preloadSpKeys) {
			final String trimKey = key.trim();
			if (!trimKey.isEmpty()) {
				final SharedPreferences preferences = application.getSharedPreferences(trimKey, Context.MODE_PRIVATE);
				spCache.put(trimKey, preferences);
				logger.d("preload sp: " + trimKey);
			}
		}
	}

	/**
	 * Flags parsed by readPreloadConfig, each starting false.
	 */
	public static final class StartupConfig {
		public boolean preload;
		public boolean preloadClass;
		public boolean preloadPin;
		public boolean preloadSp;
		public boolean preloadSp1;
		public boolean preloadAsyncSp;
		public boolean preInitThread;
		public boolean asyncSo;
		public boolean baseInfo;
		public boolean preInitConfiguration;
		public boolean preloadAid;
		public boolean preloadSafety;
		public boolean preloadDefaultSp;
	}
}
