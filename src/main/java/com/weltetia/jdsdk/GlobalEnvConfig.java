/*
 * An immutable settings object made through Builder: create takes the Application, each setter
 * stores one value and returns the builder for chaining, and build copies everything into final
 * fields. Unset flags are false, ints are 0, and platformEnv and auraBundleAbi are null. A builder
 * can be built more than once, and each build gives a separate config with the values current at
 * that moment.
 */
package com.weltetia.jdsdk;

import android.app.Application;

/** Package-wide environment handed to {@link JdSdk#init(GlobalEnvConfig)} once at start. */
public final class GlobalEnvConfig {
    /**
     * Package-private so JdSdk in the same package reads the fields directly instead of through
     * getters.
     */
    final Application application;
    final boolean buildConfigDebug;
    final boolean googleChannel;
    final boolean harmonyHybridPkg;
    final boolean arm64Only;
    final int pkgType;
    final int pkgFlavor;
    final boolean privacyOffline;
    final boolean defaultTestEnv;
    final IPlatformEnv platformEnv;
    final String auraBundleAbi;

    /**
     * Copies every value, so later builder calls do not change a config that is already built.
     */
    private GlobalEnvConfig(Builder b) {
        application = b.application;
        buildConfigDebug = b.buildConfigDebug;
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

    public static final class Builder {
        /**
         * Fixed at create and may be null, in which case JdSdk.init keeps any application it
         * already had.
         */
        private final Application application;
        private boolean buildConfigDebug;
        private boolean googleChannel;
        private boolean harmonyHybridPkg;
        private boolean arm64Only;
        private int pkgType;
        private int pkgFlavor;
        private boolean privacyOffline;
        private boolean defaultTestEnv;
        private IPlatformEnv platformEnv;
        private String auraBundleAbi;

        /**
         * Private, so create is the only way to get a builder.
         */
        private Builder(Application application) {
            this.application = application;
        }

        public static Builder create(Application application) {
            return new Builder(application);
        }

        public Builder setBuildConfig(boolean debug) {
            buildConfigDebug = debug;
            return this;
        }

        public Builder setGoogleChannel(boolean value) {
            googleChannel = value;
            return this;
        }

        public Builder setHarmonyHybridPkg(boolean value) {
            harmonyHybridPkg = value;
            return this;
        }

        public Builder setIsArm64Only(boolean value) {
            arm64Only = value;
            return this;
        }

        public Builder setPkgType(int value) {
            pkgType = value;
            return this;
        }

        public Builder setPkgFlavor(int value) {
            pkgFlavor = value;
            return this;
        }

        public Builder setPrivacyOffline(boolean value) {
            privacyOffline = value;
            return this;
        }

        public Builder setDefaultTestEnv(boolean value) {
            defaultTestEnv = value;
            return this;
        }

        public Builder platformEnv(IPlatformEnv env) {
            platformEnv = env;
            return this;
        }

        public Builder setAuraBundleAbi(String abi) {
            auraBundleAbi = abi;
            return this;
        }

        /**
         * Builds a new config on each call.
         */
        public GlobalEnvConfig build() {
            return new GlobalEnvConfig(this);
        }
    }
}
