/*
 * Handles finished pre-downloads and decides whether a template still needs pre-downloading. Batch
 * resources are unzipped asynchronously on StrategyHolder.mStrategyExecutor, and taskMap, keyed by
 * zip path, allows one pending task per archive. Other resources are unzipped synchronously into
 * the template's local unzip path, and only when TaroNativeUtils.useUnzipOfPreDownload() allows
 * it. preDownloadCheck reads flag files under those same unzip paths. Debug builds throw on
 * failure, while release builds report through RenderExceptionReporter with code 418.
 */
package com.jd.taronative.basic.predownload

import com.jd.taronative.api.TaroNative
import com.jd.taronative.basic.sourcemanager.manager.AssetUnzipper
import com.jd.taronative.basic.sourcemanager.manager.StrategyHolder
import com.jd.taronative.utils.RenderExceptionReporter
import com.jd.taronative.utils.TaroNativeUtils
import com.jd.taronative.utils.TemplateVersionHelper
import taro.template.TemplatePathHelper
import java.util.concurrent.ConcurrentHashMap

object PreDownloadProtocolHelper {

    private const val TAG = "PreDownloadProtocolHelper"
    /**
     * Holds zip paths whose batch unzip is queued or running. submitUnzipTask adds entries, and
     * unzipBatchTask removes them in its finally block, so an archive whose unzip failed can be
     * submitted again.
     */
    private val taskMap = ConcurrentHashMap<String, PreDownloadResInfo>()

    @JvmStatic
    fun onDownloadFinished(resInfo: PreDownloadResInfo) {
        try {
            if (resInfo.isBatch) {
                submitUnzipTask(resInfo)
            } else {
                // A non-batch resource returns silently when any step is missing: the feature is
                // off, the file path is blank, the templateId cannot be parsed, or there is no
                // unzip path.
                if (!TaroNativeUtils.useUnzipOfPreDownload()) return
                val zipPath = resInfo.filePath
                if (zipPath.isNullOrBlank()) return
                val templateInfo =
                    TemplateVersionHelper.extractTemplateInfo(resInfo.templateId) ?: return
                val unzipPath = TemplatePathHelper.getLocalTemplateUnzipPath(templateInfo)
                if (unzipPath.isNullOrBlank()) return
                AssetUnzipper.unzipOfPreDownload(templateInfo, resInfo.filePath, unzipPath)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (TaroNative.isDebug()) {
                // Debug exceptions thrown from submitUnzipTask are caught here and wrapped a
                // second time.
                throw Exception("onDownloadFinished 异常，templateId:${resInfo.templateId}, version:${resInfo.version}", e)
            } else {
                RenderExceptionReporter.sendRenderException(
                    null,
                    418,
                    "${resInfo.templateId}-${resInfo.version}",
                    e
                )
            }
        }
    }

    /**
     * 返回 true 表示模板尚未解压成功，需要进行预下载
     */
    @JvmStatic
    fun preDownloadCheck(resInfo: PreDownloadResInfo): Boolean {
        // For batch resources, the result is true while the unzip success flag file is absent. A
        // blank unzip path throws in debug, or is reported and returns true in release.
        return if (resInfo.isBatch) {
            val unZipPath = TemplatePathHelper.getBatchUnzipPath(resInfo.templateId)
            if (!unZipPath.isNullOrBlank()) {
                !AssetUnzipper.checkUnZipSuccessFlagFileExist(unZipPath)
            } else {
                if (TaroNative.isDebug()) {
                    throw Exception("preDownloadCheck 异常，templateId:${resInfo.templateId}, filePath:${resInfo.filePath}")
                } else {
                    RenderExceptionReporter.sendRenderException(
                        null,
                        418,
                        "preDownloadCheck",
                        Exception("unZipPath is null, templateId:${resInfo.templateId}")
                    )
                    true
                }
            }
        } else {
            // If the templateId cannot be parsed, the result is false, so no pre-download is
            // requested.
            val templateInfo = TemplateVersionHelper.extractTemplateInfo(resInfo.templateId)
            return if (templateInfo != null) {
                // A missing unzip path becomes "" before it is passed to checkUnZipSuccess.
                val nativePath = TemplatePathHelper.getLocalTemplateUnzipPath(templateInfo) ?: ""
                // 本地查询是否进行过解压操作
                val checkUnZipResult = AssetUnzipper.checkUnZipSuccess(nativePath)
                !checkUnZipResult
            } else {
                false
            }
        }
    }

    @JvmStatic
    fun unzipBatchTask(zipPath: String, unzipPath: String, resInfo: PreDownloadResInfo) {
        try {
            // The inner try handles unzip errors. The outer finally frees the taskMap entry even
            // when the debug rethrow escapes the executor task.
            try {
                AssetUnzipper.unzipOfBatch(zipPath, unzipPath)
            } catch (e: Exception) {
                e.printStackTrace()
                if (TaroNative.isDebug()) {
                    throw Exception("submitUnzipTask 异常，templateId:${resInfo.templateId}, zipPath:$zipPath", e)
                } else {
                    RenderExceptionReporter.sendRenderException(
                        null,
                        418,
                        "zipPath::$zipPath",
                        e
                    )
                }
            }
        } finally {
            taskMap.remove(zipPath)
        }
    }

    @Throws(Exception::class)
    fun submitUnzipTask(resInfo: PreDownloadResInfo) {
        val zipPath = resInfo.filePath
        if (zipPath.isNullOrBlank()) return
        val unZipPath = TemplatePathHelper.getBatchUnzipPath(resInfo.templateId)
        if (!unZipPath.isNullOrBlank()) {
            // The task is skipped when the zip path is already queued or the move flag file
            // exists. containsKey is only a pre-check; putIfAbsent is the atomic guard, so two
            // concurrent callers with the same path submit one task.
            if (!taskMap.containsKey(zipPath) && !AssetUnzipper.checkMoveFlagFileExist(unZipPath)) {
                if (taskMap.putIfAbsent(zipPath, resInfo) == null) {
                    // The unzip runs off the caller's thread, so this method returns before the
                    // unzip finishes.
                    StrategyHolder.mStrategyExecutor.execute {
                        unzipBatchTask(zipPath, unZipPath, resInfo)
                    }
                }
            }
        } else {
            if (TaroNative.isDebug()) {
                throw Exception("submitUnzipTask 异常，templateId:${resInfo.templateId}, zipPath:$zipPath")
            } else {
                RenderExceptionReporter.sendRenderException(
                    null,
                    418,
                    "submitUnzipTask",
                    Exception("unZipPath is null, templateId:${resInfo.templateId}")
                )
            }
        }
    }
}
