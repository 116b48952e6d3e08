/*
 * Boots a plugin framework built on the OSGi model inside an Android app process. init swaps in a
 * custom class loader, an instrumentation wrapper and activity-manager proxies through reflection,
 * and keeps the data-binding mapper proxy. startup loads configuration into a shared
 * RequestWrapper and restores or recreates the on-disk profile. It then walks the framework to its
 * target start level, starting or stopping bundles, writes the profile on a fresh start and
 * notifies framework listeners. Both methods return at once when DclConfig.enabled is false, and
 * state is shared through static registries such as ResourceRegistry, ListenerRegistry and
 * BundleRegistry.
 */
package app.aura2;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import androidx.databinding.DataBinderMapperProxy;

import com.jd.aura.engine.hook.ActivityManagerHandler;
import com.jd.aura.engine.hook.ActivityTaskManagerHandler;
import com.jd.aura.engine.hook.AuraBundleListener;
import com.jd.aura.engine.hook.AuraClassLoader;
import com.jd.aura.engine.hook.AuraFrameworkListener;
import com.jd.aura.engine.hook.InstrumentationHook;
import com.weltetia.app.mall.utils.AuraHelper;
import com.weltetia.aura.core.reflection.AndroidHack;
import com.weltetia.aura.core.reflection.AuraReflection;

import app.crashreport.AuraCrashReporter;
import install.DefaultInstallBundleConfigListener;
import app.log.LogAdapter;
import jma.util.MivaRen;
import runtime.BundleRegistry;
import runtime.ListenerRegistry;
import runtime.RequestWrapper;
import runtime.ResourceRegistry;
import runtime.SystemBundle;
import app.util.TraceLogger;
import util.FileUtils;
import util.MapUtils;
import util.ProcessUtils;
import util.StringUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

/**
 * Aura初始化控制类
 */
public final class AuraManager {

    /**
     * Shared log used by init and by the static install and lookup helpers; startup logs through
     * ResourceRegistry.logger instead.
     */
    public static final LogAdapter logger = new LogAdapter("Aura");

    /**
     * Stays null until the first getInstance call creates it.
     */
    public static AuraManager instance = null;

    /**
     * Set by AndroidHack.hookDataBinderMapper in init; startup adds it to
     * ListenerRegistry.mapperProxies only when it is non-null, so it is registered only if init
     * ran before startup.
     */
    public DataBinderMapperProxy mapperProxy;

    /**
     * 获取AuraManager管理类 单例
     *
     * @return AuraManager实例
     */
    public static AuraManager getInstance() {
        // Builds the instance on the first call; every later call returns that same object.
        if (instance == null) {
            instance = new AuraManager();
        }
        return instance;
    }

    /**
     * 初始化
     */
    public final void init(Application app) throws Exception {
        logger.verbose2("init called");
        // With the feature off nothing is hooked, and the app keeps its stock class loader and
        // instrumentation.
        if (!DclConfig.enabled) {
            return;
        }
        if (app == null) {
            return;
        }
        DclConfig.application = app;
        // Defaults are filled in only when unset, so listeners a caller placed in DclConfig before
        // init are kept.
        if (DclConfig.installBundleConfigListener == null) {
            DclConfig.installBundleConfigListener = new DefaultInstallBundleConfigListener(app);
        }
        if (DclConfig.monitorConfigListener == null) {
            DclConfig.monitorConfigListener = new MivaRen();
        }
        final String tag = app.getPackageName();
        AuraReflection.init();
        // The loader that loaded this class is given both to the new AuraClassLoader and to
        // ResourceRegistry; the wrapper, not the raw loader, is what gets injected into the app
        // below.
        final ClassLoader hackClassLoader = AuraManager.class.getClassLoader();
        final AuraClassLoader framework = new AuraClassLoader(hackClassLoader);

        ResourceRegistry.classLoader = hackClassLoader;
        ResourceRegistry.resources = app.getResources();
        // The crash reporter receives the same engine loader, resources and application that the
        // hooks use.
        AuraCrashReporter.auraEngine = framework;
        AuraCrashReporter.resources = app.getResources();
        AuraCrashReporter.application = app;
        AndroidHack.injectClassLoader(tag, framework);
        // The InstrumentationHook wraps whatever instrumentation is installed at this moment, so
        // that one is read before it is replaced.
        AndroidHack.injectInstrumentation(new InstrumentationHook(AndroidHack.getInstrumentation(), app.getBaseContext()));
        AndroidHack.injectApplication(tag, app);
        // The framework listener added here receives the events that startup later raises through
        // ListenerRegistry.notifyFrameworkListeners.
        ListenerRegistry.frameworkListeners.add(new AuraFrameworkListener());
        ListenerRegistry.bundleListeners.add(new AuraBundleListener());
        try {
            ActivityManagerHandler activityManagerHook = new ActivityManagerHandler();
            Object gDefault;
            // Older platforms keep the activity-manager singleton in
            // ActivityManagerNative.gDefault and newer ones in
            // ActivityManager.IActivityManagerSingleton. An SDK 25 build counts as newer only when
            // PREVIEW_SDK_INT is above 0: for example, SDK 25 with preview 0 reads gDefault, while
            // SDK 26 reads the other field. In both cases the singleton's mInstance is replaced by
            // the handler.
            if (Build.VERSION.SDK_INT <= 25 && (
                    Build.VERSION.SDK_INT != 25 || Build.VERSION.PREVIEW_SDK_INT <= 0)
            ) {
                gDefault = AuraReflection.ActivityManagerNative_gDefault.get(AuraReflection.ActivityManagerNative.getClazz());
            } else {
                gDefault = AuraReflection.ActivityManager_IActivityManagerSingleton.get(AuraReflection.ActivityManager.getClazz());
            }
            logger.debug("gDefault " + gDefault.getClass().getName());
            logger.debug("gDefault super " + gDefault.getClass().getSuperclass().getName());
            AuraReflection.Singleton_mInstance.set(gDefault, activityManagerHook);
            ActivityTaskManagerHandler activityTaskManagerHook = new ActivityTaskManagerHandler();
            // From SDK 29 the task-manager singleton is hooked the same way; earlier versions skip
            // this part.
            if (Build.VERSION.SDK_INT >= 29) {
                Object mActivityTaskManager = AuraReflection.ActivityTaskManager_IActivityTaskManagerSingleton.get(AuraReflection.ActivityTaskManager.getClazz());
                // get is declared on the singleton's superclass, so it is looked up there and made
                // accessible; it is called once and its result is discarded before mInstance is
                // overwritten.
                Method method = mActivityTaskManager.getClass().getSuperclass().getDeclaredMethod("get");
                method.setAccessible(true);
                method.invoke(mActivityTaskManager);
                AuraReflection.Singleton_mInstance.set(mActivityTaskManager, activityTaskManagerHook);
            }
        } catch (Throwable throwable) {
            // Any reflection failure in either hook is logged and swallowed, so init still goes on
            // to install the remaining AndroidHack hooks.
            logger.warn("hook ActivityTaskManager" + throwable.getMessage());
            throwable.printStackTrace();
        }
        // installHooks runs before installLateHooks; the data-binding hook's return value is kept
        // in the field for startup.
        AndroidHack.installHooks();
        AndroidHack.installLateHooks();
        mapperProxy = AndroidHack.hookDataBinderMapper();

        android.os.Process.myPid();
        try {
            // If the process name cannot be resolved, AuraCrashReporter.processName is left
            // unchanged and init does not fail.
            AuraCrashReporter.processName = ProcessUtils.getProcessName(app);
        } catch (Exception e) {
        }
    }

    /**
     * Brings the framework to its configured start level; null properties become an empty set.
     * With osgi.init or no saved profile it does a clean start: storage is wiped (main process
     * only), levels are read from properties and a fresh profile is written. Otherwise it restores
     * the level and bundle names from storage/meta and writes nothing.
     */
    public final void startup(Application application, Properties properties) {
        logger.verbose2("startup called");
        if (!DclConfig.enabled) {
            return;
        }
        Properties tmpProperties = properties;
        if (properties == null) {
            tmpProperties = new Properties();
        }
        final LogAdapter log = ResourceRegistry.logger;
        final RequestWrapper config = new RequestWrapper();
        config.properties = tmpProperties;
        // The wrapper is published before anything else, so the properties set below (environment,
        // OS, version, language) can be read through ResourceRegistry.requestWrapper.
        ResourceRegistry.requestWrapper = config;

        // starting stays true until bundle levels are settled and is cleared before the profile is
        // written.
        ResourceRegistry.starting = true;
        log.verbose2("---------------------------------------------------------");
        log.verbose2("  Aura " + "2" + "." + "2" + "." + "0" + " starting ...");
        log.verbose2("---------------------------------------------------------");

        long startTime = System.currentTimeMillis();
        // Determine the local cache profile location.
        File baseDir = AuraHelper.getFilesDirectory();
        if (!baseDir.exists()) {
            baseDir = AuraHelper.getFilesDirectory();
        }
        // com.aura.basedir overrides the files directory; the resolved path becomes the default
        // root for the storage directory below.
        ResourceRegistry.baseDir = config.getProperty("com.aura.basedir", baseDir.getAbsolutePath());
        String jar = config.getProperty("com.aura.jars", "file:" + ResourceRegistry.baseDir);

        Properties propRef = (Properties) config.properties;
        if (propRef != null) {
            String defSize = (String) propRef.get("com.aura.classloader.buffersize");
            // A non-numeric buffer size makes parseInt throw NumberFormatException out of startup.
            if (defSize != null) {
                Integer.parseInt(defSize);
            }
        }

        // Read the debug flags
        boolean doRawDebug = config.isEnabled("com.aura.debug.packages");
        boolean doRawDebug1 = config.isEnabled("com.aura.debug.services");
        boolean doRawDebug2 = config.isEnabled("com.aura.debug.classloading");
        if (config.isEnabled("com.aura.debug")) {
            log.info("SETTING ALL DEBUG FLAGS");
        }

        final boolean strictStartup = config.isEnabled("com.aura.strictStartup");

        // Get framework package list
        String packageList = null;
        Properties propRef2 = (Properties) config.properties;
        if (propRef2 != null) {
            packageList = (String) propRef2.get("org.osgi.framework.system.packages");
        }

        // The value is a comma-separated list; each entry is trimmed and added to
        // FrameworkPackages.systemPackages, so "a.b, c.d" adds "a.b" and "c.d". StringTokenizer
        // skips empty entries, and nothing is added if the set is null.
        if (packageList != null) {
            StringTokenizer pkList = new StringTokenizer(packageList, ",");
            for (int i = 0, len = pkList.countTokens(); i < len; i++) {
                final String pkg = pkList.nextToken().trim();
                HashSet<String> systemPackages = FrameworkPackages.systemPackages;
                if (systemPackages != null) {
                    systemPackages.add(pkg);
                }
            }
        }

        // These launch properties are always overwritten, so caller values for them are replaced;
        // a missing system property becomes "undefined", and a missing language becomes "en".
        config.setProperty("org.osgi.framework.executionenvironment", System.getProperty("java.specification.name") + "/" + System.getProperty("java.specification.version"));
        String osName = System.getProperty("os.name");
        config.setProperty("org.osgi.framework.os.name", osName == null ? "undefined" : osName);
        String osVersion = System.getProperty("os.version");
        config.setProperty("org.osgi.framework.os.version", osVersion == null ? "undefined" : osVersion);
        String processor = System.getProperty("os.arch");
        config.setProperty("org.osgi.framework.processor", processor == null ? "undefined" : processor);
        config.setProperty("org.osgi.framework.version", "2" + "." + "2" + "." + "0");
        config.setProperty("org.osgi.framework.vendor", "Aura");
        String language = Locale.getDefault().getLanguage();
        config.setProperty("org.osgi.framework.language", language == null ? "en" : language);

        // Set the framework storage directory path, falling back to the
        // default storage directory below the base directory.
        String s = config.getProperty("com.aura.storage", config.getProperty("org.osgi.framework.dir", ResourceRegistry.baseDir + File.separatorChar + "aura"));
        // Lookup order is com.aura.storage, then org.osgi.framework.dir, then baseDir/aura; a
        // trailing separator is appended, so for example "/x/files" yields "/x/files/aura/".
        ResourceRegistry.storageDir = s + File.separatorChar;

        // ranking is the target framework start level, with -1 marking that a clean start is
        // needed. startLevel acts as a flag: 0 means the profile is written at the end and the log
        // says started; 1 means a restore, and the log says restarted.
        int startLevel = 0;
        int ranking = 1;
        // Create a instance of the framework. 框架Bundle
        ResourceRegistry.framework = new SystemBundle();
        final boolean osgiInit = config.isEnabled("osgi.init");
        // Can we restore?
        if (osgiInit) {
            // osgi.init forces a clean start and leaves startLevel at 0.
            ranking = -1;
        } else {
            try {
                log.info("Restoring profile");
                // The meta file holds an int start level followed by one UTF string of bundle
                // names; the names are split and added to ResourceRegistry.restoredNames.
                File storage = new File(ResourceRegistry.storageDir, "meta");
                if (storage.exists()) {
                    //restore
                    try (DataInputStream dis = new DataInputStream(new FileInputStream(storage))) {
                    ranking = dis.readInt();
                    String bundleSting = dis.readUTF();
                    String[] bundles = StringUtils.split(bundleSting);
                    if (bundles != null) {
                        ResourceRegistry.restoredNames.addAll(Arrays.asList(bundles));
                    }
                    }
                } else {
                    log.info("Profile not found, performing clean start ...");
                    // A missing profile falls into the clean-start branch below, which resets
                    // startLevel to 0 so that a profile gets written.
                    ranking = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An unreadable profile is not treated as a clean start: the target level becomes
                // 0, startLevel stays 1, and no profile is written.
                ranking = 0;
            }
            startLevel = 1;
        }

        // Clean start: decide whether this is the main process (its process name equals the
        // package name), purge storage if osgi.init is set, recreate the directory and take the
        // start levels from properties.
        if (ranking == -1) {
            final File storageDirFile = new File(ResourceRegistry.storageDir);
            boolean isMainProcess = false;
            String packageName = application.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                String processName = null;
                try {
                    // An empty result is normalized to "" and an exception leaves processName
                    // null; either way the /proc fallback below runs.
                    processName = ProcessUtils.getProcessName(application);
                    if (processName == null || processName.length() == 0) {
                        processName = "";
                    }
                } catch (Throwable e) {
                }

                if (TextUtils.isEmpty(processName)) {
                    // Fall back to reading the process name from /proc/<pid>/cmdline
                    BufferedReader cmdlineReader = null;
                    int pid = android.os.Process.myPid();
                    // cmdline holds NUL-separated arguments, and the name is taken as the chars
                    // before the first NUL within the first 64 read, so a longer name is cut at 64
                    // and then cannot equal the package name.
                    char[] buffer = new char[64];
                    InputStreamReader in = null;
                    try {
                        in = new InputStreamReader(new FileInputStream("/proc/" + pid + "/cmdline"));
                        cmdlineReader = new BufferedReader(in);
                        cmdlineReader.read(buffer);
                        int processNameLength = 0;
                        while (processNameLength < buffer.length && buffer[processNameLength] != 0) {
                            processNameLength++;
                        }
                        processName = new String(buffer, 0, processNameLength);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (null != in) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (null != cmdlineReader) {
                            try {
                                cmdlineReader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (processName != null) {
                        processName = processName.trim();
                    }
                }
                // A null or different name leaves isMainProcess false, so secondary processes
                // never purge the storage directory.
                if (packageName.equals(processName)) {
                    isMainProcess = true;
                }
            }

            // Purging happens only when osgi.init is set in the main process; a missing profile on
            // its own keeps existing files. A delete failure aborts startup with a
            // RuntimeException.
            if (osgiInit && storageDirFile.exists() && isMainProcess) {
                // Clean possible persistent data.
                log.info("Purging storage ...");
                try {
                    FileUtils.deleteDirectory(storageDirFile);
                } catch (Throwable e) {
                    log.warnWithThrowable("first start delete aura cache fail!", e);
                    throw new RuntimeException("deleteDirectory failed", e);
                }
            }

            if (osgiInit && isMainProcess) {
                log.info("deleting storage Directory ...");
                // Runs under the same condition, after the directory purge above.
                FileUtils.deleteStorageDirectory();
            }

            try {
                // Make sure the cache directory exists.
                storageDirFile.mkdirs();
                int maxLevel = Integer.getInteger("osgi.maxLevel", Integer.valueOf(1)).intValue();

                // Read out defined default start level config
                // that is, which start level are new installed bundles going to start at
                String propValue = null;
                Properties propRef3 = (Properties) config.properties;
                if (propRef3 != null) {
                    propValue = (String) propRef3.get("osgi.startlevel.bundle");
                }
                // Parse errors inside this try are caught below and rethrown wrapped in a
                // RuntimeException, aborting startup.
                if (propValue != null) {
                    // bundleStartLevel is the start level given to newly installed bundles; it
                    // defaults to 1.
                    ResourceRegistry.bundleStartLevel = Integer.parseInt(propValue);
                } else {
                    //if not set, default is 1
                    ResourceRegistry.bundleStartLevel = 1;
                }
                propValue = null;
                Properties propRef4 = (Properties) config.properties;
                if (propRef4 != null) {
                    propValue = (String) propRef4.get("osgi.startlevel.framework");
                }
                if (propValue != null) {
                    // The target framework level comes from osgi.startlevel.framework, default 1,
                    // and replaces the -1 marker.
                    ranking = Integer.parseInt(propValue);
                } else {
                    //if not set, default is 1
                    ranking = 1;
                }
            } catch (Throwable e) {
                throw new RuntimeException("mkdirs failed", e);
            }
            startLevel = 0;
        }

        ListenerRegistry.notifyFrameworkListeners(0, ResourceRegistry.framework, null);

        // Move the framework to the target start level, starting or stopping
        // the persistently started bundles level by level.
        Bundle[] allBundles = (Bundle[]) BundleRegistry.getBundles().toArray(new Bundle[BundleRegistry.bundles.size()]);
        // Bundles are bucketed by how many level steps away they change: going up, offset =
        // bundleLevel - current - 1; going down, offset = current - bundleLevel. Up from 0 to 3, a
        // level-2 bundle gets offset 1 and starts in the step that reaches 2. Down from 3 to 1, a
        // level-3 bundle gets offset 0 and stops in the first step. The system bundle, bundles not
        // persistently started and offsets outside the range are skipped.
        int currentLevel = ResourceRegistry.currentStartLevel;
        if (currentLevel != ranking) {
            boolean up = ranking > currentLevel;
            int levels = up ? ranking - currentLevel : currentLevel - ranking;
            HashMap map = new HashMap<>(0);
            for (int i = 0; i < allBundles.length; i++) {
                Bundle bundle = allBundles[i];
                if (bundle != ResourceRegistry.framework) {
                    BundleImpl bundleImpl = (BundleImpl) bundle;
                    if (bundleImpl.persistentlyStarted) {
                        int offset;
                        if (up) {
                            offset = bundleImpl.startLevel - ResourceRegistry.currentStartLevel - 1;
                        } else {
                            offset = ResourceRegistry.currentStartLevel - bundleImpl.startLevel;
                        }
                        if (offset >= 0 && offset < levels) {
                            MapUtils.putToList(map, offset, bundleImpl);
                        }
                    }
                }
            }
            for (int i = 0; i < levels; i++) {
                // currentStartLevel moves one step before that step's bucket is handled.
                ResourceRegistry.currentStartLevel = up ? ResourceRegistry.currentStartLevel + 1 : ResourceRegistry.currentStartLevel - 1;
                List list = (List) map.get(i);
                if (list != null) {
                    BundleImpl[] toChange = (BundleImpl[]) list.toArray(new BundleImpl[list.size()]);
                    for (int j = 0; j < toChange.length; j++) {
                        if (up) {
                            // A start failure is printed and reported to framework listeners with
                            // the throwable, and the remaining bundles are still started.
                            try {
                                System.out.println("STARTING " + toChange[j].location);
                                toChange[j].startBundle();
                            } catch (Throwable e) {
                                e.printStackTrace();
                                e.printStackTrace();
                                ListenerRegistry.notifyFrameworkListeners(2, ResourceRegistry.framework, e);
                            }
                        } else if (toChange[toChange.length - j - 1].state != 1) {
                            System.out.println("STOPPING " + toChange[toChange.length - j - 1].location);
                            try {
                                toChange[toChange.length - j - 1].stopBundle();
                            } catch (BundleException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            ResourceRegistry.currentStartLevel = ranking;
        }
        ResourceRegistry.starting = false;

        if (startLevel == 0) {
            // Only a fresh start persists: each bundle updates its metadata before
            // ResourceRegistry.storeProfile runs, and any failure aborts startup.
            try {
                // Write profile.
                final BundleImpl[] bundles = (BundleImpl[]) BundleRegistry.getBundles().toArray(new BundleImpl[BundleRegistry.getBundles().size()]);
                for (int i = 0; i < bundles.length; i++) {
                    bundles[i].updateMetadata();
                }
                ResourceRegistry.storeProfile();
            } catch (Throwable e) {
                throw new RuntimeException("storeProfile failed", e);
            }
        }
        // The elapsed time covers everything from the base-directory lookup through the profile
        // write.
        long endTime = System.currentTimeMillis();

        log.verbose2("---------------------------------------------------------");
        log.verbose2("  Framework " + (startLevel == 0 ? "started" : "restarted") + " in " + (endTime - startTime) + " milliseconds.");
        log.verbose2("---------------------------------------------------------");

        try {
            // A listener failure here aborts startup, wrapped in a RuntimeException, unlike the
            // per-bundle start failures above.
            ListenerRegistry.notifyFrameworkListeners(1, ResourceRegistry.framework, null);
        } catch (Throwable e) {
            throw new RuntimeException("notifyFrameworkListeners failed", e);
        }
        // The mapper proxy kept by init is registered last, after the listeners have been
        // notified.
        if (this.mapperProxy != null) {
            ListenerRegistry.mapperProxies.add(mapperProxy);
        }
    }

    /**
     * Installs from a file, passing null as the stream. The trace receives versionCode narrowed to
     * int, so only its low 32 bits are recorded.
     */
    public static void installBundleFile(long versionCode, File bundle, String bundleName, String key) {
        logger.verbose2("installBundle called file.  location=" + bundleName + ", versionCode=" + versionCode + ", md5=" + key);
        TraceLogger.traceInfo("AuraMaiDianInstallBundle", (int) versionCode, bundleName, "", "installBundleFile");
        ResourceRegistry.installBundle(versionCode,bundle, null, bundleName, key);
    }

    /**
     * Stream counterpart of installBundleFile: the file argument passed on is null, and location
     * names the bundle.
     */
    public static void installBundleStream(String location, InputStream inputStream, long versionCode,  String key) {
        logger.verbose2("installBundle called stream. location=" + location +
                ", versionCode=" + versionCode + ", md5=" + key);
        TraceLogger.traceInfo("AuraMaiDianInstallBundle", (int) versionCode, location, "", "installBundleInputStream");
        ResourceRegistry.installBundle(versionCode, null, inputStream, location, key);
    }

    /**
     * Returns whatever ResourceRegistry.findBundle gives for the location; the log line does not
     * include the location.
     */
    public static Bundle getBundle(String location) {
        logger.verbose2("getBundle called");
        return ResourceRegistry.findBundle(location);
    }

}
