package com.weltetia.jdsdk;

import android.app.Application;

/**
 * The build and channel settings that JdSdk is started with. Built once per process by the
 * startup code through Builder.
 */
public final class GlobalEnvConfig {

    /**
     * The OS platform the app runs on.
     */
    public interface PlatformEnv {
        boolean isHarmonyOs();
    }

    private final Application application;
    private final boolean buildConfigDebug;
    private final boolean googleChannel;
    private final boolean harmonyHybridPkg;
    private final boolean arm64Only;
    private final int pkgType;
    private final int pkgFlavor;
    private final boolean privacyOffline;
    private final boolean defaultTestEnv;
    private final PlatformEnv platformEnv;
    private final String auraBundleAbi;

    private GlobalEnvConfig(Builder b) {
        application = b.application;
        buildConfigDebug = b.buildConfig;
        googleChannel = b.googleChannel;
        harmonyHybridPkg = b.harmonyHybridPkg;
        arm64Only = b.arm64Only;
        pkgType = b.pkgType;
        pkgFlavor = b.pkgFlavor;
        privacyOffline = b.privacyOffline;
        defaultTestEnv = b.defaultTestEnv;
        platformEnv = b.platformEnv;
        auraBundleAbi = b.auraBundleAbi;
    }

    public Application getApplication() {
        return application;
    }

    public boolean getBuildConfigDebug() {
        return buildConfigDebug;
    }

    public boolean isGoogleChannel() {
        return googleChannel;
    }

    public boolean isHarmonyHybridPkg() {
        return harmonyHybridPkg;
    }

    public boolean isArm64Only() {
        return arm64Only;
    }

    public int getPkgType() {
        return pkgType;
    }

    public int getPkgFlavor() {
        return pkgFlavor;
    }

    public boolean isPrivacyOffline() {
        return privacyOffline;
    }

    public boolean isDefaultTestEnv() {
        return defaultTestEnv;
    }

    public PlatformEnv getPlatformEnv() {
        return platformEnv;
    }

    public String getAuraBundleAbi() {
        return auraBundleAbi;
    }

    public static final class Builder {
        private final Application application;
        private boolean buildConfig;
        private boolean googleChannel;
        private boolean harmonyHybridPkg;
        private boolean arm64Only;
        private int pkgType;
        private int pkgFlavor;
        private boolean privacyOffline;
        private boolean defaultTestEnv;
        private PlatformEnv platformEnv;
        private String auraBundleAbi;

        private Builder(Application application) {
            this.application = application;
        }

        public static Builder create(Application application) {
            return new Builder(application);
        }

        public Builder setBuildConfig(boolean debug) {
            buildConfig = debug;
            return this;
        }

        public Builder setGoogleChannel(boolean googleChannel) {
            this.googleChannel = googleChannel;
            return this;
        }

        public Builder setHarmonyHybridPkg(boolean harmonyHybridPkg) {
            this.harmonyHybridPkg = harmonyHybridPkg;
            return this;
        }

        public Builder setIsArm64Only(boolean arm64Only) {
            this.arm64Only = arm64Only;
            return this;
        }

        public Builder setPkgType(int pkgType) {
            this.pkgType = pkgType;
            return this;
        }

        public Builder setPkgFlavor(int pkgFlavor) {
            this.pkgFlavor = pkgFlavor;
            return this;
        }

        public Builder setPrivacyOffline(boolean privacyOffline) {
            this.privacyOffline = privacyOffline;
            return this;
        }

        public Builder setDefaultTestEnv(boolean defaultTestEnv) {
            this.defaultTestEnv = defaultTestEnv;
            return this;
        }

        public Builder platformEnv(PlatformEnv platformEnv) {
            this.platformEnv = platformEnv;
            return this;
        }

        public Builder setAuraBundleAbi(String abi) {
            auraBundleAbi = abi;
            return this;
        }

        public GlobalEnvConfig build() {
            return new GlobalEnvConfig(this);
        }
    }
}
