/*
 * Immutable settings object filled in through its nested Builder. Each setter stores one value and
 * returns the builder so calls chain, and build() copies every builder field into the public final
 * fields of a new BaseInfoConfig. No setter checks its argument, so anything never set stays null,
 * or false for isMainProcess. Setter calls made after build() don't change a config already built,
 * and each later build() call captures the builder's values at that moment.
 */
package com.weltetia.sdk.baseinfo;

import android.content.Context;

import com.jd.android.sdk.coreinfo.util.Supplier;

import java.util.concurrent.Executor;

/** What the app hands BaseInfo at start: its context and the checks and callbacks BaseInfo asks. */
public final class BaseInfoConfig {
    /**
     * Stored exactly as passed in; neither this class nor the builder converts it to the
     * application context.
     */
    public final Context context;
    public final IPrivacyCheck privacyCheck;
    public final IBackForegroundCheck backForegroundCheck;
    public final IDensityRelateCheck densityRelateCheck;
    public final IBuildConfigGetter buildConfigGetter;
    public final IPrivacyInfoCallback privacyInfoCallback;
    public final IDataCacheScheme dataCacheScheme;
    public final Supplier locationPermissionCheck;
    public final IInvokeController invokeController;
    public final Executor executor;
    /**
     * False unless setIsMainProcess(true) was called on the builder before build().
     */
    public final boolean isMainProcess;

    /**
     * Private, so instances come only from Builder.build(); each field is assigned once here and
     * can't change afterwards.
     */
    private BaseInfoConfig(Builder b) {
        context = b.context;
        privacyCheck = b.privacyCheck;
        backForegroundCheck = b.backForegroundCheck;
        densityRelateCheck = b.densityRelateCheck;
        buildConfigGetter = b.buildConfigGetter;
        privacyInfoCallback = b.privacyInfoCallback;
        dataCacheScheme = b.dataCacheScheme;
        locationPermissionCheck = b.locationPermissionCheck;
        invokeController = b.invokeController;
        executor = b.executor;
        isMainProcess = b.isMainProcess;
    }

    /**
     * Holds values until build(); a typical chain is new
     * Builder().setContext(ctx).setIsMainProcess(true).build().
     */
    public static final class Builder {
        private Context context;
        private IPrivacyCheck privacyCheck;
        private IBackForegroundCheck backForegroundCheck;
        private IDensityRelateCheck densityRelateCheck;
        private IBuildConfigGetter buildConfigGetter;
        private IPrivacyInfoCallback privacyInfoCallback;
        private IDataCacheScheme dataCacheScheme;
        private Supplier locationPermissionCheck;
        private IInvokeController invokeController;
        private Executor executor;
        private boolean isMainProcess;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setPrivacyCheck(IPrivacyCheck check) {
            this.privacyCheck = check;
            return this;
        }

        public Builder setBackForegroundCheck(IBackForegroundCheck check) {
            this.backForegroundCheck = check;
            return this;
        }

        public Builder setDensityRelateCheck(IDensityRelateCheck check) {
            this.densityRelateCheck = check;
            return this;
        }

        public Builder setBuildConfigGetter(IBuildConfigGetter getter) {
            this.buildConfigGetter = getter;
            return this;
        }

        public Builder setPrivacyInfoCallback(IPrivacyInfoCallback callback) {
            this.privacyInfoCallback = callback;
            return this;
        }

        public Builder setDataCacheScheme(IDataCacheScheme scheme) {
            this.dataCacheScheme = scheme;
            return this;
        }

        public Builder setLocationPermissionCheck(Supplier check) {
            this.locationPermissionCheck = check;
            return this;
        }

        public Builder setInvokeController(IInvokeController controller) {
            this.invokeController = controller;
            return this;
        }

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Builder setIsMainProcess(boolean isMainProcess) {
            this.isMainProcess = isMainProcess;
            return this;
        }

        /**
         * Nothing is validated: a config built from a fresh builder has every reference null and
         * isMainProcess false, so code reading the config has to cope with members that were never
         * set.
         */
        public BaseInfoConfig build() {
            return new BaseInfoConfig(this);
        }
    }
}
