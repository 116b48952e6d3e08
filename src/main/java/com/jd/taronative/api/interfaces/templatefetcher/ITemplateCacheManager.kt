/*
 * Declares the template store the engine works with, where most lookups are keyed by a TNLoadInfo
 * that names the template and the fallbacks it allows. In fetch, strategy and stage default to
 * null and isValid defaults to true, so Kotlin callers can pass only the load info. TNContext
 * reads getLocalCache first and calls fetch only when that returns null. check can also report
 * through an optional ICallback. getWork exposes an ExecutorService for the store's work.
 */
package com.jd.taronative.api.interfaces.templatefetcher

import android.content.Context
import com.jd.silk.api.IBatchCallback
import com.jd.taronative.api.TNTemplateStatus
import com.jd.taronative.api.interfaces.predownload.api.ICallback
import com.jd.taronative.api.interfaces.predownload.beans.PreDownloadResultInfo
import com.jd.taronative.internal.bean.CreateStage
import java.util.concurrent.ExecutorService

/** The host app's template store: fetch, check, install, unzip and delete templates. */
interface ITemplateCacheManager {
    fun preLoadAssetInfoByModule(context: Context?, module: String)

    fun fetch(loadInfo: TNLoadInfo, strategy: TemplateSyncStrategy? = null, isValid: Boolean = true, stage: CreateStage? = null): TemplateInfo?

    fun check(loadInfo: TNLoadInfo, strategy: TemplateCheckStrategy?, callback: ICallback? = null): Boolean

    fun getLocalCachePath(templateExtractInfo: TemplateExtractInfo): String?

    fun deleteLocalCache(templateId: String?, module: String)

    fun delete(templateInfo: TemplateInfo)

    /**
     * Overload of deleteLocalCache that takes no module; templateId may be null here too.
     */
    fun deleteLocalCache(templateId: String?)

    fun getLocalCache(tnLoadInfo: TNLoadInfo): TemplateInfo?

    fun checkTemplateStatus(loadInfo: TNLoadInfo): TNTemplateStatus

    fun getBackupTemplateId(templateId: String): String?

    fun getBackupTemplateIdOfClosestLower(templateId: String): String?

    fun getWork(): ExecutorService

    fun preLoadAssetInfo(context: Context?)

    fun directInstall(tnLoadInfo: TNLoadInfo, directInfo: String): Boolean?

    fun unzipBatch(resInfo: PreDownloadResultInfo, callback: IBatchCallback?)

    /**
     * unzipBackUp and unzipBackup differ only in letter case, and the second one takes a module
     * name.
     */
    fun unzipBackUp()

    fun unzipBackup(module: String)

    fun getBundleInfo(bundleId: String, miniCompatibleVersion: String): TemplateBundleInfo?
}
