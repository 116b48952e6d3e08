/*
 * Serves template requests for the runtime by turning each TNLoadInfo into a TemplateConfig2,
 * passing it to a sync or check strategy chosen by StrategyDispatcher, and converting any
 * TemplateResult back into TemplateInfo. Status and backup queries look at the local unzipped
 * cache first and then at templates packed in APK assets, optionally accepting the closest lower
 * version. Deleting removes an unzipped bundle directory and sends the outcome as a report event.
 * Batch and asset unzipping run on the StrategyHolder executor, which getWork also returns to
 * callers.
 */
package app.batch

import android.content.Context
import android.util.Base64
import com.jd.silk.api.BatchData
import com.jd.silk.api.IBatchCallback
import com.jd.taronative.api.TNTemplateStatus
import com.jd.taronative.api.TaroNative
import com.jd.taronative.api.interfaces.predownload.isValidTemplate
import com.jd.taronative.api.interfaces.predownload.api.ICallback
import com.jd.taronative.api.interfaces.predownload.beans.PreDownloadResultInfo
import com.jd.taronative.api.interfaces.predownload.beans.TNPreDownloadMode
import com.jd.taronative.api.interfaces.templatefetcher.ITemplateCacheManager
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo
import com.jd.taronative.api.interfaces.templatefetcher.TemplateBundleInfo
import com.jd.taronative.api.interfaces.templatefetcher.TemplateCheckStrategy
import com.jd.taronative.api.interfaces.templatefetcher.TemplateExtractInfo
import com.jd.taronative.api.interfaces.templatefetcher.TemplateInfo
import com.jd.taronative.api.interfaces.templatefetcher.TemplateSyncStrategy
import com.jd.taronative.basic.predownload.PreDownloadManager
import com.jd.taronative.basic.sourcemanager.manager.ApkInnerTnTemplateManager
import com.jd.taronative.basic.sourcemanager.manager.AssetUnzipper
import com.jd.taronative.basic.sourcemanager.manager.LocalTemplateManager
import com.jd.taronative.basic.sourcemanager.manager.StrategyHolder
import com.jd.taronative.internal.bean.CreateStage
import com.jd.taronative.utils.TaroNativeUtils
import com.jd.taronative.utils.TemplateVersionHelper
import app.image.live.ReportEvent
import app.strategy.StrategyDispatcher
import template.model.TemplateConfig2
import template.model.TemplateResult
import taro.template.TemplatePathHelper
import java.io.File
import java.util.HashMap
import java.util.concurrent.ExecutorService

/**
 * Holds no state beyond a constant tag, so every call delegates to static managers and helpers and
 * instances are interchangeable.
 */
class TnTemplateManagerWrap : ITemplateCacheManager {
    private val TAG: String = "TnTemplateManagerWrap"

    /**
     * Copies the load request field by field into a TemplateConfig2: supportBackup becomes the
     * APK-inner sync check and supportLowerVersion becomes the closest-lower downgrade flag.
     * isValid defaults to true; check passes a computed value and fetch forwards its caller's
     * flag.
     */
    private fun convertTnTemplateSourceInfo(loadInfo: TNLoadInfo, isValid: Boolean = true) =
        TemplateConfig2.Builder()
            .module(loadInfo.module)
            .templateFullName(loadInfo.templateId)
            .zipUrl(loadInfo.fileUrl)
            .zipMd5(loadInfo.fileMd5)
            .syncCheckApkInner(loadInfo.supportBackup())
            .supportClosestLowerVersionDowngrade(loadInfo.supportLowerVersion())
            .miniCompatibleVersion(loadInfo.miniCompatibleVersion)
            .loadByBundleId(loadInfo.isLoadByBundleId)
            .bundleId(loadInfo.bundleId)
            .isValid(isValid)
            .build()

    /**
     * Hands preloading of the asset template index for one module to ApkInnerTnTemplateManager.
     */
    override fun preLoadAssetInfoByModule(context: Context?, module: String) {
        val start = System.currentTimeMillis()
        ApkInnerTnTemplateManager.preLoadAssetInfoByModule(context, module)
    }

    override fun fetch(
        loadInfo: TNLoadInfo,
        strategy: TemplateSyncStrategy?,
        isValid: Boolean,
        stage: CreateStage?
    ): TemplateInfo? {
        // stage is assigned on the built object, after build, so the strategy sees the creation
        // stage of this particular call.
        val tnTemplateSource = convertTnTemplateSourceInfo(loadInfo, isValid).apply {
            this.stage = stage
        }
        // The caller's strategy, which may be null, selects the sync implementation, and a null
        // result becomes a null TemplateInfo.
        val result: TemplateResult? =
            StrategyDispatcher.getTnTemplateSyncStrategy(strategy).fetchTnTemplateInfo(tnTemplateSource)
        return result?.let {
            // The source is DOWNGRADE_CACHE when the strategy fell back to a lower version than
            // the one requested, and CACHE otherwise, so callers can tell whether they got the
            // exact version.
            TemplateInfo(
                it.unzipPath,
                it.extractInfo.templateId,
                it.extractInfo.group,
                it.extractInfo.coding,
                it.extractInfo.name,
                it.extractInfo.version,
                if (it.isLowerVersionDowngrade) TemplateInfo.Source.DOWNGRADE_CACHE else TemplateInfo.Source.CACHE,
            )
        }
    }

    override fun check(
        loadInfo: TNLoadInfo,
        strategy: TemplateCheckStrategy?,
        callback: ICallback?
    ): Boolean {
        // 先进行本地兜底校验
        val isValid = if (strategy == TemplateCheckStrategy.LocalAndInnerCheckStrategy) {
            // Only LocalAndInnerCheckStrategy computes validity: bundle-id loads count as valid
            // outright, and other loads go through isValidTemplate with the id, the download URL
            // and the extracted name, which is null when the id cannot be parsed.
            val info = TemplateVersionHelper.extractTemplateInfo(loadInfo)
            loadInfo.isLoadByBundleId || isValidTemplate(loadInfo.templateId, loadInfo.fileUrl, info?.name)
        } else {
            // Every other strategy, null included, marks the source as valid without inspecting
            // it.
            true
        }

        // The validity flag travels inside the config, and the returned Boolean comes from the
        // strategy's own check, which also receives the callback.
        val tnTemplateSource = convertTnTemplateSourceInfo(loadInfo, isValid)
        return StrategyDispatcher.getTnTemplateCheckStrategy(strategy).check(tnTemplateSource, callback)
    }

    /**
     * Only computes the path and does not check whether the directory exists.
     */
    override fun getLocalCachePath(templateExtractInfo: TemplateExtractInfo): String? {
        return TemplatePathHelper.getLocalTemplateUnzipPath(templateExtractInfo)
    }

    override fun deleteLocalCache(templateId: String?, module: String) {
        // Null or blank ids return at once, and no report is sent.
        if (templateId.isNullOrBlank()) return
        var versionFreeTemplateId = TemplateVersionHelper.removeUnusedInfo(templateId)
        // A template that also exists in APK assets stays on disk, and no report is sent.
        if (ApkInnerTnTemplateManager.hasTempFileInApkAssets(versionFreeTemplateId)) {
            return
        }
        // An id that cannot be parsed, or a version that checkVersionValid rejects, ends the call
        // silently.
        val info = TemplateVersionHelper.extractTemplateInfo(versionFreeTemplateId) ?: return
        if (!TemplateVersionHelper.checkVersionValid(info.version)) return

        val path = TemplatePathHelper.getLocalTemplateUnzipPath(info)
        if (path.isNullOrBlank()) return
        val checkPath = File(path)
        // Only an existing, non-empty directory is deleted and reported, so a missing or empty
        // directory produces no event.
        if (checkPath.exists() && checkPath.isDirectory && !checkPath.list().isNullOrEmpty()) {
            // success starts as "0" and becomes "1" only if deleteBundleCache returns without
            // throwing. Any Throwable is caught, so a failed delete never reaches the caller, and
            // its message goes into the report.
            var success = "0"
            var error: Throwable? = null
            try {
                AssetUnzipper.deleteBundleCache(path)
                success = "1"
            } catch (tr: Throwable) {
                error = tr
            }
            deleteLocalCacheReport(info, success, module, error)
        }
    }

    override fun delete(templateInfo: TemplateInfo) {
        // Goes through the one-argument overload, which reports with an empty module.
        deleteLocalCache(templateInfo.templateId)
    }

    override fun deleteLocalCache(templateId: String?) {
        deleteLocalCache(templateId, "")
    }

    /**
     * Builds the extras map for a ReportEvent with code 104. error is an empty string when there
     * is no throwable or it has no message.
     */
    private fun deleteLocalCacheReport(info: TemplateExtractInfo, result: String, module: String, error: Throwable?) {
        val params = HashMap<String, String>()
        params["resourceId"] = info.templateId
        params["tnVersion"] = TaroNative.getSdkVersion()
        params["module"] = module
        params["version"] = info.version
        params["templateId"] = TemplateVersionHelper.getTemplateIdSubStrPreVersion(info, false)
        params["result"] = result
        params["error"] = error?.message ?: ""
        val dragonParam: ReportEvent = ReportEvent.create(104).apply { this.extras = params }
        TaroNativeUtils.dragonReport(dragonParam)
    }

    /**
     * Looks only in the local unzipped cache for the exact version. Unlike fetch, it never tries
     * assets or lower versions, and it always tags the result CACHE.
     */
    override fun getLocalCache(tnLoadInfo: TNLoadInfo): TemplateInfo? {
        val templateExtractInfo: TemplateExtractInfo? = TemplateVersionHelper.extractTemplateInfo(tnLoadInfo)
        val result: TemplateResult? =
            if (templateExtractInfo != null) LocalTemplateManager.getTemplateResultFromLocal(
                templateExtractInfo
            ) else null
        return result?.let {
            TemplateInfo(
                it.unzipPath,
                it.extractInfo.templateId,
                it.extractInfo.group,
                it.extractInfo.coding,
                it.extractInfo.name,
                it.extractInfo.version,
                TemplateInfo.Source.CACHE
            )
        }
    }

    /**
     * The checks run from most exact to least and the first hit wins. Exact local copy gives DISK.
     * Exact asset copy gives INNER but needs supportBackup. Closest lower local copy gives DISK
     * but needs supportLowerVersion. Closest lower asset copy gives INNER but needs both flags.
     * Otherwise the result is NONE. Example: lower versions are allowed, backup is not, and only
     * an older local copy exists, so the result is DISK.
     */
    override fun checkTemplateStatus(loadInfo: TNLoadInfo): TNTemplateStatus {
        val tempExtractInfo: TemplateExtractInfo? = TemplateVersionHelper.extractTemplateInfo(loadInfo)
        // An id that cannot be parsed is reported as NONE without touching disk or assets.
        if (tempExtractInfo == null) {
            return TNTemplateStatus(TNTemplateStatus.Status.NONE)
        }
        //查询本地
        if (LocalTemplateManager.getTemplateResultFromLocal(tempExtractInfo) != null) {
            return TNTemplateStatus(TNTemplateStatus.Status.DISK)
        }
        //查询assets
        if (loadInfo.supportBackup() && ApkInnerTnTemplateManager.hasTempFileInApkAssets(tempExtractInfo)) {
            return TNTemplateStatus(TNTemplateStatus.Status.INNER)
        }
        //本地最接近的低版本
        if (loadInfo.supportLowerVersion() && LocalTemplateManager.getTemplateResultOfClosestLowerVersionFromLocal(tempExtractInfo) != null) {
            return TNTemplateStatus(TNTemplateStatus.Status.DISK)
        }
        //最接近的低版本兜底版本
        if (loadInfo.supportLowerVersion() && loadInfo.supportBackup()) {
            val tempTemplateName: String? =
                ApkInnerTnTemplateManager.getTemplateVersionOfClosestLowerFromAssets(tempExtractInfo)
            if (!tempTemplateName.isNullOrBlank()) {
                return TNTemplateStatus(TNTemplateStatus.Status.INNER)
            }
        }
        return TNTemplateStatus(TNTemplateStatus.Status.NONE)
    }

    /**
     * Keeps the id part before the version and appends the highest version found in assets,
     * whether that is above or below the requested one. Returns null when parsing fails or assets
     * hold no version.
     */
    override fun getBackupTemplateId(templateId: String): String? {
        val templateExtractInfo = TemplateVersionHelper.extractTemplateInfo(templateId) ?: return null
        val templateVersion = ApkInnerTnTemplateManager.getTemplateVersionOfMaxFromAssets(templateExtractInfo)
            ?: return null
        return java.lang.StringBuilder()
            .append(TemplateVersionHelper.getTemplateIdSubStrPreVersion(templateExtractInfo))
            .append(templateVersion).toString()
    }

    /**
     * Like getBackupTemplateId, but picks the closest lower asset version and builds the id
     * through generateNewTemplateId. A blank or missing version gives null.
     */
    override fun getBackupTemplateIdOfClosestLower(templateId: String): String? {
        val templateExtractInfo = TemplateVersionHelper.extractTemplateInfo(templateId)
        if (templateExtractInfo == null) {
            return null
        } else {
            val backupTemplateVersion =
                ApkInnerTnTemplateManager.getTemplateVersionOfClosestLowerFromAssets(templateExtractInfo)
            return if (backupTemplateVersion.isNullOrBlank()) {
                null
            } else {
                TemplateVersionHelper.generateNewTemplateId(templateExtractInfo, backupTemplateVersion)
            }
        }
    }

    /**
     * Returns the same executor that unzipBatch and unzipBackUp submit to, so work that callers
     * give it shares threads with the unzip tasks.
     */
    override fun getWork(): ExecutorService {
        return StrategyHolder.mStrategyExecutor
    }

    /**
     * Hands preloading of the asset template index for all modules to ApkInnerTnTemplateManager.
     */
    override fun preLoadAssetInfo(context: Context?) {
        val start = System.currentTimeMillis()
        ApkInnerTnTemplateManager.preLoadAssetInfo(context)
    }

    override fun directInstall(tnLoadInfo: TNLoadInfo, directInfo: String): Boolean? {
        // Android's Base64.decode throws IllegalArgumentException on malformed input instead of
        // returning null, and that exception propagates to the caller of directInstall.
        val zipBytes: ByteArray? = Base64.decode(directInfo, Base64.NO_WRAP)
        val info = TemplateVersionHelper.extractTemplateInfo(
            tnLoadInfo.templateId,
            tnLoadInfo.miniCompatibleVersion
        )
        // An empty payload or an unparseable id returns false before anything is written.
        if (zipBytes == null || zipBytes.isEmpty() || info == null) {
            return false
        }
        // The bytes are unpacked into the APK-inner unzip path for this template, not the
        // downloaded-cache path.
        val unZipPath = TemplatePathHelper.getApkInnerTemplateUnzipPath(info)
            ?: return false
        AssetUnzipper.unZipDirectBytes(zipBytes, unZipPath, info)
        // Success is judged by checking the target directory after unpacking, not by anything
        // unZipDirectBytes returns.
        return AssetUnzipper.checkUnZipSuccess(unZipPath)
    }

    override fun unzipBatch(resInfo: PreDownloadResultInfo, callback: IBatchCallback?) {
        val zipFilePath: String? = resInfo.filePath
        val templateId: String = resInfo.bundleInfo.templateId
        // A missing zip path or a blank id is reported as a failure through the callback on the
        // caller's thread. With a null callback the outcome is dropped.
        if (zipFilePath.isNullOrBlank() || templateId.isBlank()) {
            callback?.onFinish(BatchData(false, "unzipBatch filePath is null or templateId is blank"))
            return
        }
        val unZipPath: String? = TemplatePathHelper.getBatchUnzipPath(templateId)
        if (unZipPath.isNullOrBlank()) {
            callback?.onFinish(BatchData(false, "unzipBatch unZipPath is null, templateId:$templateId"))
            return
        }
        // The background unzip treats the move flag as its success marker, so an existing flag is
        // reported as success at once, without unpacking again.
        if (AssetUnzipper.checkMoveFlagFileExist(unZipPath)) {
            callback?.onFinish(BatchData(true, "ok"))
            return
        }
        // Otherwise unzipping runs on the shared executor, and the callback fires from that
        // executor's thread.
        StrategyHolder.mStrategyExecutor.execute {
            unzipBatchInBackground(zipFilePath, unZipPath, callback, templateId)
        }
    }

    override fun unzipBackUp() {
        // Runs on the shared executor with no callback or result, so callers cannot tell when it
        // finishes.
        StrategyHolder.mStrategyExecutor.execute {
            unzipBackUpInBackground()
        }
    }

    override fun unzipBackup(module: String) {
    }

    /**
     * Asks the pre-download manager first, by bundle name in auto cache mode, and searches local
     * unzipped templates only when it returns nothing.
     */
    override fun getBundleInfo(bundleId: String, miniCompatibleVersion: String): TemplateBundleInfo? {
        val templateName: String = TemplateVersionHelper.extractBundleName(bundleId) ?: return null
        val bundleInfo: TemplateBundleInfo? =
            PreDownloadManager.getTemplateResultByBundleId(templateName, TNPreDownloadMode.CACHE_MODE_AUTO, miniCompatibleVersion)
        if (bundleInfo != null) return bundleInfo
        val templateExtractInfo: TemplateExtractInfo =
            TemplateVersionHelper.extractTemplateInfo(bundleId + "@987654321.0.0", miniCompatibleVersion) ?: return null //添加mock版本号，用于后续插值生成templateId
        val result: TemplateResult? = LocalTemplateManager.getTemplateResultOfClosestLowerVersion(templateExtractInfo)
        return result?.let {
            // The local fallback passes two empty strings. Template id, group, coding, name and
            // version come from the template that was found.
            TemplateBundleInfo(
                it.extractInfo.templateId,
                "",
                "",
                it.extractInfo.group,
                it.extractInfo.coding,
                it.extractInfo.name,
                it.extractInfo.version
            )
        }
    }

    companion object {
        /**
         * 用于解压tn bundle包
         *
         * @param filePath String：下载后的zip包路径
         * @param unzipPath 解压后的目标路径
         * @param callback 处理结果回调（成功/失败）
         * @param templateId 模板ID，用于日志定位问题
         */
        private fun unzipBatchInBackground(
            filePath: String,
            unzipPath: String,
            callback: IBatchCallback?,
            templateId: String
        ) {
            try {
                // Success is read from the move flag after unzipOfBatch rather than from the unzip
                // itself, so an unzip that returns normally but leaves no flag is reported as a
                // failure that names the template id.
                AssetUnzipper.unzipOfBatch(filePath, unzipPath)
                val success: Boolean = AssetUnzipper.checkMoveFlagFileExist(unzipPath)
                if (success) {
                    callback?.onFinish(BatchData(true, "ok"))
                } else {
                    callback?.onFinish(BatchData(false, "unzipBatch checkMoveFlagFileExist false, templateId:$templateId"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any Exception is printed and reported as a failure carrying its message.
                callback?.onFinish(BatchData(false, "unzipBatch exception, msg:" + e.message))
            }
        }

        /**
         * Walks every zip name listed in assets and skips names that do not parse.
         * getTemplateResult is called for its unzipping side effect and its result is discarded. A
         * null list does nothing.
         */
        private fun unzipBackUpInBackground() {
            //判断assets目录是否存在经过压缩的tn模板
            ApkInnerTnTemplateManager.getInnerZipFileNameList()?.forEach {
                val extractInfo: TemplateExtractInfo? = TemplateVersionHelper.extractTemplateInfo(it)
                if (extractInfo != null) {
                    //将assets中得压缩包解压到本地
                    LocalTemplateManager.getTemplateResult(extractInfo)
                }
            }
        }
    }
}
