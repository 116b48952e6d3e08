/*
 * Translates the configured template check and sync strategy enum values into strategy objects,
 * creating a fresh instance on every call. Neither method returns null, so callers always receive
 * a usable strategy even when no mode was configured.
 */
package app.strategy

import com.jd.taronative.api.interfaces.templatefetcher.TemplateCheckStrategy
import com.jd.taronative.api.interfaces.templatefetcher.TemplateSyncStrategy
import com.jd.taronative.basic.sourcemanager.strategy.contract.TnTemplateCheckStrategy
import com.jd.taronative.basic.sourcemanager.strategy.contract.TnTemplateInfoSyncFetchStrategy
import com.jd.taronative.basic.sourcemanager.strategy.strategcheck.AssetVersionCheckStrategy
import com.jd.taronative.basic.sourcemanager.strategy.strategcheck.AsyncDownloadCheckStrategy
import com.jd.taronative.basic.sourcemanager.strategy.strategcheck.BundleInfoCheckStrategy
import template.fetch.AssetFvcFallbackFetcher
import template.fetch.AsyncLocalTemplateFetcher
import template.fetch.ClosestLowerVersionFetcher
import template.fetch.PlainTemplateFetcher
import template.fetch.SimpleTemplateFetcher
import template.fetch.StagedTemplateFetcher
import template.fetch.ValidTemplateFetcher

object StrategyDispatcher {
    private const val TAG = "StrategyDispatcher"

    /**
     * Every input, including null, yields a non-null check strategy, so callers need no null
     * handling on the result.
     */
    fun getTnTemplateCheckStrategy(templateCheckStrategy: TemplateCheckStrategy?): TnTemplateCheckStrategy {
        // A null or unlisted value falls to the default, which is the same
        // AsyncDownloadCheckStrategy that LocalAndInnerCheckStrategy selects.
        return when (templateCheckStrategy) {
            TemplateCheckStrategy.LocalAndInnerCheckStrategy -> AsyncDownloadCheckStrategy()
            TemplateCheckStrategy.ForceBackupCheckStrategy -> AssetVersionCheckStrategy()
            TemplateCheckStrategy.BundleCheckStrategy -> BundleInfoCheckStrategy()
            else -> AsyncDownloadCheckStrategy()
        }
    }

    fun getTnTemplateSyncStrategy(templateSyncStrategy: TemplateSyncStrategy?): TnTemplateInfoSyncFetchStrategy {
        // Each branch maps one sync mode to one fetcher; a null or unlisted mode gets
        // AsyncLocalTemplateFetcher, the same fetcher as LocalCacheFirstSyncStrategy.
        return when (templateSyncStrategy) {
            TemplateSyncStrategy.LocalAndInnerCacheFirstSyncStrategy -> StagedTemplateFetcher()
            TemplateSyncStrategy.LocalAndInnerCacheStrategy -> SimpleTemplateFetcher()
            TemplateSyncStrategy.LocalCacheFirstSyncStrategy -> AsyncLocalTemplateFetcher()
            TemplateSyncStrategy.ForceBackupSyncStrategy -> PlainTemplateFetcher()
            TemplateSyncStrategy.RetrySyncStrategy -> ValidTemplateFetcher()
            TemplateSyncStrategy.PrefetchStrategy -> ClosestLowerVersionFetcher()
            TemplateSyncStrategy.PreUnZipStrategy -> AssetFvcFallbackFetcher()
            else -> AsyncLocalTemplateFetcher()
        }
    }
}
