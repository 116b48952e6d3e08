package com.jd.taronative.api.interfaces.templatefetcher

import com.jd.taronative.api.TaroNative

/** Picks the check strategy for a load: by bundle, forced backup (debug), or local and inner. */
object TemplateStrategyHelper {
    @JvmStatic
    fun getCheckStrategy(loadInfo: TNLoadInfo): TemplateCheckStrategy = when {
        loadInfo.isLoadByBundleId -> TemplateCheckStrategy.BundleCheckStrategy
        TaroNative.isForceBackup -> TemplateCheckStrategy.ForceBackupCheckStrategy
        else -> TemplateCheckStrategy.LocalAndInnerCheckStrategy
    }
}
