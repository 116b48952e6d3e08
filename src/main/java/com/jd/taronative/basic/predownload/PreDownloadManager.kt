/*
 * Turns a template zip from the preDownloadResFetcher in TaroNative.controller's basic config into
 * an unzipped template directory, then into a TemplateResult or a TemplateBundleInfo.
 * getTemplateResult and hasTempFile go through getResource, which uses the bundle lookup when
 * useUnifiedDownloader() is true and the plain zipUrl lookup otherwise.
 * getTemplateResultByBundleId goes through getResultByBundleId instead. When the fetcher marks the
 * URL invalid, the template identity is rebuilt from the bundle's templateId and
 * miniCompatibleVersion rather than the caller's extract info. In modes other than cache-only, a
 * callback lets dealDownloadSuccess check the MD5 of a finished download and unzip it into the
 * local template path.
 */
package com.jd.taronative.basic.predownload

import com.jd.taronative.api.TaroNative
import com.jd.taronative.api.interfaces.predownload.api.ICallback
import com.jd.taronative.api.interfaces.predownload.beans.PreDownloadResultInfo
import com.jd.taronative.api.interfaces.predownload.beans.TNPreDownloadMode
import com.jd.taronative.api.interfaces.templatefetcher.TemplateBundleInfo
import com.jd.taronative.api.interfaces.templatefetcher.TemplateExtractInfo
import com.jd.taronative.basic.sourcemanager.manager.AssetUnzipper
import com.jd.taronative.utils.TemplateVersionHelper
import app.pelrimex.useUnifiedDownloader
import template.model.TemplateConfig2
import template.model.TemplateResult
import taro.template.TemplatePathHelper
import taro.template.TemplateResultFactory
import java.io.File

/**
 * Holds no state of its own apart from TAG; everything it reads or writes lives in the fetcher or
 * on disk.
 */
object PreDownloadManager {
    private const val TAG = "PreDownloadManager"

    /**
     * Hands the call to the configured fetcher, reordering the arguments, and passes the callback
     * on as given. It returns null when the controller, its basicConfig or the fetcher is absent.
     */
    private fun getBundleRes(
        moduleStr: String,
        url: String,
        md5: String,
        mode: TNPreDownloadMode,
        bundleId: String,
        callback: ICallback? = null
    ): PreDownloadResultInfo? {
        val preDownloadResFetcher = TaroNative.controller?.basicConfig?.preDownloadResFetcher
        if (preDownloadResFetcher != null) {
            return preDownloadResFetcher.getBundleRes(
                url, md5, bundleId, mode,
                callback
            )
        }
        return null
    }

    private fun getResource(
        sourceInfo: TemplateConfig2,
        templateExtractInfo: TemplateExtractInfo,
        mode: TNPreDownloadMode,
        callback: ICallback? = null
    ): PreDownloadResultInfo? {

        // 如果开启使用bundle
        if (useUnifiedDownloader()) {
            // A null from the bundle lookup is returned as is and does not fall back to the zipUrl
            // lookup.
            val bundleRes = getBundleRes(sourceInfo, templateExtractInfo, mode, callback)
            if (bundleRes != null) {
                return bundleRes
            }
            return null
        } else {
            val preDownloadResFetcher = TaroNative.controller?.basicConfig?.preDownloadResFetcher
            if (preDownloadResFetcher != null) {
                // Only zipUrl reaches the fetcher on this branch, so mode and callback have no
                // effect here.
                return preDownloadResFetcher.getResource(sourceInfo.zipUrl)
            }
        }
        return null
    }

    fun getTemplateResult(
        sourceInfo: TemplateConfig2,
        templateExtractInfo: TemplateExtractInfo,
        mode: TNPreDownloadMode,
        callback: ICallback? = null
    ): TemplateResult? {
        var _extractInfo: TemplateExtractInfo? = templateExtractInfo
        // Measures the fetch in milliseconds. Because of the early return below, the time is
        // stored only when a result came back, and only if stage and findStage are non-null.
        val cur = System.currentTimeMillis()
        val res = getResource(sourceInfo, templateExtractInfo, mode, callback) ?: return null
        sourceInfo.stage?.findStage?.fetchPreDownload = System.currentTimeMillis() - cur
        val curUnzip = System.currentTimeMillis()
        val filePath = res.filePath
        // An invalid URL means the caller's extract info may not match the fetched bundle. For
        // example, templateId from the bundle plus the config's miniCompatibleVersion gives the
        // extract info used from here on.
        if (!res.isUrlValid) {
            val templateId = res.bundleInfo.templateId
            _extractInfo = TemplateVersionHelper.extractTemplateInfo(
                templateId,
                sourceInfo.miniCompatibleVersion
            )
        }
        // The result is null when the version helper cannot build extract info from the bundle's
        // templateId.
        val extractInfo = _extractInfo ?: return null

        val unzipPath = TemplatePathHelper.getApkInnerTemplateUnzipPath(extractInfo)
        // Unzipping needs both a non-blank file path from the fetcher and a non-blank target
        // directory; otherwise the method returns null even though a resource was found.
        if (!filePath.isNullOrBlank() && !unzipPath.isNullOrBlank()) {
            AssetUnzipper.unzipOfPreDownload(
                templateExtractInfo = extractInfo,
                preDownloadZipFileName = filePath, unZipPath = unzipPath
            )
            sourceInfo.stage?.findStage?.fetchPreDownloadUnzip = System.currentTimeMillis() - curUnzip
            // The result is built from the apk-inner unzip directory, not the local download
            // directory that dealDownloadSuccess fills.
            return TemplateResultFactory.createTnTemplateResultFromUnzipPath(
                unzipPath, extractInfo = extractInfo, false
            )
        }
        return null
    }

    fun hasTempFile(sourceInfo: TemplateConfig2, templateExtractInfo: TemplateExtractInfo): Boolean {
        // This is a cache-only probe with no callback, so it should not wait on a download.
        val res =
            getResource(sourceInfo, templateExtractInfo, TNPreDownloadMode.CACHE_MODE_ONLY_CACHE)
        // The result is true only when the fetcher returned a result whose filePath is non-blank.
        return !res?.filePath.isNullOrBlank()
    }

    /**
     * Uses templateExtractInfo.name as the bundle id. Cache-only mode sends no callback. Other
     * modes wrap the caller's callback so a completed download is also unpacked.
     */
    private fun getBundleRes(
        sourceInfo: TemplateConfig2,
        templateExtractInfo: TemplateExtractInfo,
        mode: TNPreDownloadMode,
        callback: ICallback? = null
    ): PreDownloadResultInfo? {
        if (mode == TNPreDownloadMode.CACHE_MODE_ONLY_CACHE) {
            return getBundleRes(
                sourceInfo.module, sourceInfo.zipUrl, sourceInfo.zipMd5,
                mode, templateExtractInfo.name, null
            )
        } else {
            return getBundleRes(
                sourceInfo.module, sourceInfo.zipUrl, sourceInfo.zipMd5, mode, templateExtractInfo.name,
                object: ICallback {
                    override fun onFail(failMsg: String) {
                        callback?.onFail(failMsg)
                    }

                    override fun onSuccess(resInfo: PreDownloadResultInfo) {
                        // This step runs before the caller is told, so by the time the caller's
                        // onSuccess runs the MD5 check and unzip have already been attempted.
                        dealDownloadSuccess(resInfo, sourceInfo, templateExtractInfo)
                        callback?.onSuccess(resInfo)
                    }
                }
            )
        }
    }

    /**
     * By default the MD5 comes from sourceInfo. If the URL is invalid, both the MD5 and the
     * extract info are taken from the bundle instead, so the check matches the file that was
     * actually fetched.
     */
    internal fun dealDownloadSuccess(resInfo: PreDownloadResultInfo, sourceInfo: TemplateConfig2,  templateExtractInfo: TemplateExtractInfo?) {
        var _info: TemplateExtractInfo? = templateExtractInfo
        var _md5: String = sourceInfo.zipMd5
        if (!resInfo.isUrlValid) {
            val templateId = resInfo.bundleInfo.templateId
            _md5 = resInfo.bundleInfo.md5
            _info = TemplateVersionHelper.extractTemplateInfo(
                templateId,
                sourceInfo.miniCompatibleVersion
            )
        }
        val extractInfo = _info ?: return
        extractInfo.templateId
        val filePath = resInfo.filePath
        val zipFile = if (filePath != null) File(filePath) else null
        // Nothing is unzipped when the result has no file path or when the file's MD5 differs from
        // the expected value.
        if (zipFile != null && TemplatePathHelper.checkFileMD5(zipFile, _md5)) {
            val path = zipFile.absolutePath
            if (!path.isNullOrBlank()) {
                val unzipPath = TemplatePathHelper.getLocalTemplateUnzipPath(extractInfo)
                AssetUnzipper.unzipOfDownload(extractInfo, path, unzipPath)
                TemplateResultFactory.createTnTemplateResultFromUnzipPath(
                    unzipPath,
                    extractInfo = extractInfo, false
                )
            }
        }
    }

    /**
     * Works like dealDownloadSuccess, but the MD5 and extract info always come from the bundle. It
     * returns early when no extract info can be built for the bundle's templateId.
     */
    internal fun dealBundleDownloadSuc(resInfo: PreDownloadResultInfo, miniCompatibleVersion: String) {
        val md5 = resInfo.bundleInfo.md5
        val templateId = resInfo.bundleInfo.templateId
        val extractInfo = TemplateVersionHelper.extractTemplateInfo(
                templateId,
                miniCompatibleVersion
            ) ?: return
        val filePath = resInfo.filePath
        val zipFile = if (filePath != null) File(filePath) else null
        if (zipFile != null && TemplatePathHelper.checkFileMD5(zipFile, md5)) {
            val path = zipFile.absolutePath
            if (!path.isNullOrBlank()) {
                val unzipPath = TemplatePathHelper.getLocalTemplateUnzipPath(extractInfo)
                AssetUnzipper.unzipOfDownload(extractInfo, path, unzipPath)
                TemplateResultFactory.createTnTemplateResultFromUnzipPath(
                    unzipPath,
                    extractInfo = extractInfo, false
                )
            }
        }
    }

    /**
     * Returns null without a configured fetcher. Otherwise the callback is passed through
     * unchanged.
     */
    private fun getBundleById(
        bundleId: String,
        mode: TNPreDownloadMode,
        callback: ICallback? = null
    ): PreDownloadResultInfo? {
        val preDownloadResFetcher = TaroNative.controller?.basicConfig?.preDownloadResFetcher
        if (preDownloadResFetcher != null) {
            return preDownloadResFetcher.getBundleById(bundleId, mode, callback)
        }
        return null
    }

    private fun getResourceAsync(
        moduleStr: String,
        url: String,
        callback: ICallback
    ) {
        val preDownloadResFetcher = TaroNative.controller?.basicConfig?.preDownloadResFetcher

        if (preDownloadResFetcher != null) {
            preDownloadResFetcher.getResourceAsync(url, callback)
        }
    }

    private fun getResultByBundleId(
        bundleId: String,
        mode: TNPreDownloadMode,
        miniCompatibleVersion: String
    ): PreDownloadResultInfo? {
        // Cache-only mode fetches without a callback. Other modes attach a BundleIdCallback built
        // from the same mode and miniCompatibleVersion.
        if (mode == TNPreDownloadMode.CACHE_MODE_ONLY_CACHE) {
            return getBundleById(bundleId, mode, null)
        } else {
            return getBundleById(bundleId, mode,
                BundleIdCallback(mode, miniCompatibleVersion))
        }
    }

    /**
     * Returns bundle info only after the zip has been unzipped into the apk-inner template path.
     * It returns null when nothing was fetched, when no extract info can be built, or when either
     * path is blank.
     */
    fun getTemplateResultByBundleId(
        bundleId: String,
        mode: TNPreDownloadMode,
        miniCompatibleVersion: String
    ): TemplateBundleInfo? {
        val res = getResultByBundleId(bundleId, mode, miniCompatibleVersion) ?: return null
        var bundleInfo: TemplateBundleInfo? = null
        val filePath = res.filePath
        val templateId = res.bundleInfo.templateId
        // Unlike getTemplateResult, the extract info here always comes from the bundle's
        // templateId, because no caller-side extract info exists.
        val _extractInfo = TemplateVersionHelper.extractTemplateInfo(
            templateId,
            miniCompatibleVersion
        ) ?: return null

        val unzipPath = TemplatePathHelper.getApkInnerTemplateUnzipPath(_extractInfo)
        if (!filePath.isNullOrBlank() && !unzipPath.isNullOrBlank()) {
            AssetUnzipper.unzipOfPreDownload(
                templateExtractInfo = _extractInfo,
                preDownloadZipFileName = filePath, unZipPath = unzipPath
            )
            // Combines the bundle's url and md5 with the group, coding, name and version from the
            // derived extract info.
            bundleInfo = TemplateBundleInfo(
                templateId, res.bundleInfo.url, res.bundleInfo.md5,
                _extractInfo.group, _extractInfo.coding, _extractInfo.name, _extractInfo.version
            )
        }
        return bundleInfo
    }

}
