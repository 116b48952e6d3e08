package com.jd.taronative.api.interfaces.templatefetcher

/** Where a template is fetched from, in which order. */
enum class TemplateSyncStrategy {
    LocalAndInnerCacheStrategy,
    LocalAndInnerCacheFirstSyncStrategy,
    LocalCacheFirstSyncStrategy,
    ForceBackupSyncStrategy,
    PreUnZipStrategy,
    PrefetchStrategy,
    RetrySyncStrategy
}
