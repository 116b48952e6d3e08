// Stand-in for the plugin bundle-update SDK's configuration: the update server is not reached,
// so the configuration carries nothing the stand-in manager reads, and the builder only accepts
// the app's settings and hooks.
package com.weltetia.aura.sdk.update;

import android.app.Application;

import com.weltetia.aura.sdk.update.config.IAuraUpdateConfigProvider;
import com.weltetia.aura.sdk.update.config.IAuraUpdateDownloadConfig;
import com.weltetia.aura.sdk.update.config.IAuraUpdateLogProvider;
import com.weltetia.aura.sdk.update.config.IDownloader;
import com.weltetia.aura.sdk.update.config.IPrivacyFieldProvider;
import com.weltetia.aura.sdk.update.config.IToastUtils;
import com.weltetia.aura.sdk.update.config.IUserIdProvider;
import com.weltetia.aura.sdk.update.report.CommonReporter;
import com.weltetia.aura.sdk.update.updater.CommonBundleInfoProvider;

public class AuraUpdateConfig {

    public static class Builder {
        public Builder(Application application) {
        }

        public Builder setAppKey(String appKey) {
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            return this;
        }

        public Builder setUserIdProvider(IUserIdProvider provider) {
            return this;
        }

        public Builder setUuid(String uuid) {
            return this;
        }

        public Builder setChannel(String channel) {
            return this;
        }

        public Builder enableLog(boolean enable) {
            return this;
        }

        public Builder setAuraUpdateConfigProvider(IAuraUpdateConfigProvider provider) {
            return this;
        }

        public Builder setBundleInfoProvider(CommonBundleInfoProvider provider) {
            return this;
        }

        public Builder setAuraUpdateDownloadConfig(IAuraUpdateDownloadConfig config) {
            return this;
        }

        public Builder setAuraUpdateLogProvider(IAuraUpdateLogProvider provider) {
            return this;
        }

        public Builder setDownloader(IDownloader downloader) {
            return this;
        }

        public Builder setReporter(CommonReporter reporter) {
            return this;
        }

        public Builder setPrivacyFieldProvider(IPrivacyFieldProvider provider) {
            return this;
        }

        public Builder setToastUtils(IToastUtils toastUtils) {
            return this;
        }

        public Builder setProvidedFragmentAutoRefresh(boolean autoRefresh) {
            return this;
        }

        public AuraUpdateConfig build() {
            return new AuraUpdateConfig();
        }
    }
}
