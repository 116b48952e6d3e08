/*
 * Resolves a template for an extract request, first from the unpacked local cache and then from
 * templates built into the APK. It can also fall back to the closest lower version from either
 * source. getTemplateResult records how long each lookup took on the request's stage data when
 * that data is present. getTemplateResultOfClosestLowerVersion asks both sources for a lower
 * version and keeps the one TemplateVersionHelper.compare prefers, turning any exception into
 * null.
 */
package com.jd.taronative.basic.sourcemanager.manager

import com.jd.taronative.api.interfaces.templatefetcher.TemplateExtractInfo
import com.jd.taronative.utils.TemplateVersionHelper
import template.model.TemplateResult
import taro.template.TemplatePathHelper
import taro.template.TemplateResultFactory
import java.io.File

/**
 * 本地模板管理类
 */
object LocalTemplateManager {

    private const val TAG = "LocalTemplateManager"
    /**
     * 获取模板信息
     */
    fun getTemplateResult(templateExtractInfo: TemplateExtractInfo): TemplateResult? {
        // The start time is reset before the APK lookup, so the two recorded durations, in
        // milliseconds, are measured separately.
        var findLocalStartTime = System.currentTimeMillis()
        //本地缓存
        var templateResult = getTemplateResultFromLocal(templateExtractInfo)
        // If stage or findStage is null the duration is simply not recorded.
        templateExtractInfo.stage?.findStage?.fetchLocal = System.currentTimeMillis() - findLocalStartTime
        /**
         * 本地缓存找不到再找apk内置模板
         */
        if (templateResult == null) {
            findLocalStartTime = System.currentTimeMillis()
            templateResult = ApkInnerTnTemplateManager.getTemplateResult(templateExtractInfo)
            templateExtractInfo.stage?.findStage?.fetchAsset = System.currentTimeMillis() - findLocalStartTime
        }

        return templateResult
    }

    fun getTemplateResultFromLocal(templateExtractInfo: TemplateExtractInfo): TemplateResult? {
        // The unzip path comes from the request alone; the factory gets false here, while the
        // lower-version lookup passes true.
        val extractPath = TemplatePathHelper.getLocalTemplateUnzipPath(templateExtractInfo)
        return TemplateResultFactory.createTnTemplateResultFromUnzipPath(extractPath, templateExtractInfo, false)
    }


    fun getTemplateResultOfClosestLowerVersion(templateExtractInfo: TemplateExtractInfo): TemplateResult? {
        return try {
            // Both sources are queried before comparing, and either may return null.
            val templateResultOfEpack = getTemplateResultOfClosestLowerVersionFromLocal(templateExtractInfo)
            val templateResultOfLocal = ApkInnerTnTemplateManager.getTemplateResultOfClosestLowerVersion(templateExtractInfo)

            val versionEpack = templateResultOfEpack?.extractInfo?.version
            val versionLocal = templateResultOfLocal?.extractInfo?.version

            // compare receives the possibly null versions; when it returns true the local-cache
            // result wins, otherwise the APK result, so a missing side is settled by
            // TemplateVersionHelper.
            if (TemplateVersionHelper.compare(versionEpack, versionLocal)) {
                templateResultOfEpack
            } else {
                templateResultOfLocal
            }
        } catch (e:Exception){
            e.printStackTrace()
            null
        }

    }

    fun getTemplateResultOfClosestLowerVersionFromLocal(templateExtractInfo: TemplateExtractInfo): TemplateResult? {
        // A null parent path means there is no folder for this template name in the cache, so
        // nothing can be found.
        val templateParentPath =
            TemplatePathHelper.getLocalTemplateUnzipTemNamePath(templateExtractInfo) ?: return null
        val needVersion = templateExtractInfo.version
        // Each child folder name under the template's parent folder is treated as a version;
        // list() gives null when the path is not a readable directory.
        val folderFileList = File(templateParentPath).list()?.asList()
        // findMaxVersion chooses among those folder names relative to needVersion; null means no
        // candidate, so the lookup ends.
        var lowVersion = TemplateVersionHelper.findMaxVersion(needVersion, folderFileList) ?: return null
        if (!TemplateVersionHelper.compareVersionCompatible(
                lowVersion,
                templateExtractInfo.miniCompatibleVersion
            )
        ) {
            // 当版本不兼容，则返回null，读取APK里内置模板
            return null
        }
        val path = TemplatePathHelper.getLocalTemplateUnzipPathWithParentPath(templateParentPath, lowVersion)
        // An extract info for lowVersion is built so the result's extractInfo reports the version
        // actually found, which is what the comparison in getTemplateResultOfClosestLowerVersion
        // reads.
        val newTemplateExtractInfo = TemplateVersionHelper.createNewExtractTemplateInfo(templateExtractInfo, lowVersion)
        return TemplateResultFactory.createTnTemplateResultFromUnzipPath(
            path,
            newTemplateExtractInfo, true
        )


    }

}
