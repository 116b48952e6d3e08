/*
 * Stand-in for the hot-patch service client (Chappie): no patch is fetched or loaded. The client keeps the
 * configuration the app hands it, runs the app's tasks on its own thread, and answers that no patch is loaded.
 */
package com.jd.chappie;

import android.app.Application;

import com.jd.chappie.entity.TinkerLoadResult;
import com.jd.chappie.loader.ChappieApplicationLike;
import com.jd.chappie.util.ChappieLog;
import com.tencent.tinker.loader.shareutil.ShareConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class Chappie {
    private static volatile Chappie instance;
    private static volatile ShareConfig tinkerConfig;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "chappie");
        thread.setDaemon(true);
        return thread;
    });
    private volatile Builder config;

    private Chappie() {
    }

    public static Chappie getInstance() {
        if (instance == null) {
            synchronized (Chappie.class) {
                if (instance == null) {
                    instance = new Chappie();
                }
            }
        }
        return instance;
    }

    public static Builder with(ChappieApplicationLike applicationLike) {
        return new Builder(applicationLike);
    }

    /** True once a patch has been loaded into this process: never, as no patch is fetched. */
    public static boolean isPatchLoadSuccess() {
        return false;
    }

    /** The version of the newest patch on the device; -1 as no patch is fetched. */
    public static int getNewestPatchVersion() {
        return -1;
    }

    /** Builds the patch loader's config and lets the app adjust it before it is kept. */
    public static void setTinkerConfig(Application application, Consumer<ShareConfig> configurator) {
        ShareConfig config = new ShareConfig();
        if (configurator != null) {
            configurator.accept(config);
        }
        tinkerConfig = config;
    }

    /** The config kept by the last setTinkerConfig, or null. */
    public static ShareConfig getTinkerConfig() {
        return tinkerConfig;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /** The result of loading a patch at start: null, as none was loaded. */
    public TinkerLoadResult getTinkerLoadResult() {
        return null;
    }

    /** Asks the patch server for new patches: there is no server, so nothing is asked. */
    public void syncRequests() {
        Builder builder = config;
        ChappieLog.logger.d("Chappie", "no patch server; app key " + (builder == null ? "" : builder.appKey));
    }

    /** The configuration handed to the last init, or null before it. */
    public Builder getConfig() {
        return config;
    }

    /** Told how fixing by a patch went. */
    public interface FixStateListener {
        void onFixState(int state, String message);
    }

    /** Told the data of an exception met while patching. */
    public interface ExceptionDataListener {
        void onExceptionData(String function, String data);
    }

    public static final class Builder {
        public final ChappieApplicationLike applicationLike;
        public boolean mainWorkProcess;
        public Supplier<String> uuidSupplier;
        public String appKey;
        public String appSecret;
        public boolean useEmergencyMode;
        public Supplier<String> userIdSupplier;
        public boolean arm64;
        public Supplier<String> appChannelSupplier;
        public boolean soAvailable;
        public FixStateListener fixStateListener;
        public ExceptionDataListener exceptionDataListener;

        Builder(ChappieApplicationLike applicationLike) {
            this.applicationLike = applicationLike;
        }

        public Builder setIsMainWorkProcess(boolean mainWorkProcess) {
            this.mainWorkProcess = mainWorkProcess;
            return this;
        }

        public Builder setUuidSupplier(Supplier<String> supplier) {
            this.uuidSupplier = supplier;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setUseEmergencyMode(boolean useEmergencyMode) {
            this.useEmergencyMode = useEmergencyMode;
            return this;
        }

        public Builder setUserIdSupplier(Supplier<String> supplier) {
            this.userIdSupplier = supplier;
            return this;
        }

        public Builder setIsArm64(boolean arm64) {
            this.arm64 = arm64;
            return this;
        }

        public Builder setAppChannelSupplier(Supplier<String> supplier) {
            this.appChannelSupplier = supplier;
            return this;
        }

        public Builder setSoAvailable(boolean soAvailable) {
            this.soAvailable = soAvailable;
            return this;
        }

        public Builder setFixStateCallback(FixStateListener listener) {
            this.fixStateListener = listener;
            return this;
        }

        public Builder setExceptionDataCallback(ExceptionDataListener listener) {
            this.exceptionDataListener = listener;
            return this;
        }

        /** Keeps this configuration in the client. */
        public void init() {
            getInstance().config = this;
        }
    }
}
