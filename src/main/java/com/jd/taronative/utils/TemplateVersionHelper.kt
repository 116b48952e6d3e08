/*
 * Parses template ids shaped group@coding@name@version, compares three-part numeric versions, and
 * lists the templates available from bundled asset zips and from unpacked cache folders. The
 * object holds no state. Every version check first turns strings into integer lists with
 * parseVersion and then orders them with compareVersion. The file-system helpers use the given
 * Context, or TaroNative.controller's context when none is given. getTemplateListWithMaxVersion
 * merges the asset and cache listings and keeps the highest version of each template.
 */
package com.jd.taronative.utils

import android.content.Context
import android.text.TextUtils
import com.jd.taronative.api.TaroNative
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo
import com.jd.taronative.api.interfaces.templatefetcher.TemplateExtractInfo
import java.io.File
import java.io.IOException
import kotlin.jvm.Throws

object TemplateVersionHelper {
    /**
     * Prefix that removeUnusedInfo strips before it parses an id.
     */
    private const val TEMPLATE_ID_PRE = "taroNative:"

    fun extractTemplateInfo(tnLoadInfo: TNLoadInfo): TemplateExtractInfo? {
        return extractTemplateInfo(tnLoadInfo.templateId, tnLoadInfo.miniCompatibleVersion)
    }

    fun extractTemplateInfo(templateId: String): TemplateExtractInfo? {
        // Passes an empty miniCompatibleVersion, so the returned info carries no compatibility
        // bound.
        return extractTemplateInfo(templateId, "")
    }

    /**
     * 从模板ID中提取模板信息
     * 格式: {group}@{coding}@{name}@{version}
     */
    fun extractTemplateInfo(
        templateId: String,
        miniCompatibleVersion: String
    ): TemplateExtractInfo? {
        // 使用正则表达式匹配四个部分
        val regex = Regex("^(.+)@(.+)@(.+)@(.+)$")
        val matchResult = regex.find(templateId)

        if (matchResult != null) {
            val (group, coding, name, version) = matchResult.destructured

            // 验证每个部分都不为空
            if (group.isNotBlank() && coding.isNotBlank() &&
                name.isNotBlank() && version.isNotBlank()
            ) {
                return TemplateExtractInfo(
                    templateId,
                    group,
                    coding,
                    name,
                    version,
                    miniCompatibleVersion
                )
            }
        }

        return null
    }

    /**
     * 检查版本号是否有效（x.y.z 格式）
     */
    fun checkVersionValid(version: String): Boolean {
        // "1.2" fails because it has only two parts.
        return parseVersion(version) != null
    }

    /**
     * 比较两个版本号，判断 cache 版本是否大于等于 inner 版本
     */
    fun compare(cache: String?, inner: String?): Boolean {
        // Null or unparseable cache versions always lose and missing inner versions always win, so
        // any parseable cache version beats an invalid inner one.
        if (cache.isNullOrBlank()) return false
        if (inner.isNullOrBlank()) return true

        val cacheVersion = parseVersion(cache) ?: return false
        val innerVersion = parseVersion(inner) ?: return true

        // The comparison is numeric, not textual: compare("1.10.0", "1.9.0") is true because 10 >
        // 9.
        return compareVersion(cacheVersion, innerVersion) >= 0
    }

    /**
     * 比较版本兼容性
     */
    fun compareVersionCompatible(targetVersion: String?, miniCompatibleVersion: String?): Boolean {
        // A blank or unparseable minimum imposes no bound, while a blank or unparseable target is
        // never compatible.
        if (targetVersion.isNullOrBlank()) return false
        if (miniCompatibleVersion.isNullOrBlank()) return true

        val targetVer = parseVersion(targetVersion) ?: return false
        val compatibleVer = parseVersion(miniCompatibleVersion) ?: return true

        return compareVersion(targetVer, compatibleVer) >= 0
    }

    /**
     * 解析版本号字符串为整数列表（只支持 x.y.z 格式）
     */
    private fun parseVersion(version: String): List<Int>? {
        // Parts that are not integers are dropped before the count is checked, so "1.x.2.3" still
        // yields [1, 2, 3].
        val versionList = version.split(".")
            .mapNotNull { it.toIntOrNull() }
        return if (versionList.size == 3) versionList else null
    }

    /**
     * 比较两个版本号列表
     * @return 负数表示 v1 < v2，0 表示 v1 == v2，正数表示 v1 > v2
     */
    private fun compareVersion(v1: List<Int>, v2: List<Int>): Int {
        // Missing parts count as 0, so [1, 2] equals [1, 2, 0]. This only matters for lists passed
        // in through compareTargetVersionLists, because parseVersion always yields three parts.
        val maxLength = maxOf(v1.size, v2.size)

        for (i in 0 until maxLength) {
            val v1Part = v1.getOrElse(i) { 0 }
            val v2Part = v2.getOrElse(i) { 0 }

            if (v1Part != v2Part) {
                // Only the sign of the difference is meaningful to callers: [1, 3, 0] against [1,
                // 5, 0] returns -2.
                return v1Part - v2Part
            }
        }

        return 0
    }

    /**
     * 创建新的模板信息（用于更新版本号）
     */
    fun createNewExtractTemplateInfo(
        oldTemplateExtractInfo: TemplateExtractInfo,
        newVersion: String
    ): TemplateExtractInfo {
        // Keeps group, coding, name, miniCompatibleVersion and module from the old info and swaps
        // only the version.
        val id = generateNewTemplateId(oldTemplateExtractInfo, newVersion)
        return TemplateExtractInfo(
            id,
            oldTemplateExtractInfo.group, oldTemplateExtractInfo.coding,
            oldTemplateExtractInfo.name, newVersion, oldTemplateExtractInfo.miniCompatibleVersion
        ).apply {
            module = oldTemplateExtractInfo.module
        }
    }

    /**
     * 生成新的模板ID
     */
    fun generateNewTemplateId(
        info: TemplateExtractInfo,
        newVersion: String,
    ): String {
        return getTemplateIdSubStrPreVersion(info) + newVersion
    }

    /**
     * 获取模板ID的前部分（版本号之前）
     */
    fun getTemplateIdSubStrPreVersion(
        info: TemplateExtractInfo,
        withLastSymbol: Boolean = true
    ): String {
        return getTemplateIdSubStrPreVersion(
            info.group,
            info.coding,
            info.name,
            withLastSymbol
        )
    }

    /**
     * 从bundleId中提取bundle名称
     * 格式: {group}@{coding}@{name}
     */
    fun extractBundleName(bundleId: String): String? {
        // Greedy like the four-part pattern, so "a@b@c@d" gives the name "d".
        val regex = Regex("^(.+)@(.+)@(.+)$")
        val matchResult = regex.find(bundleId)
        return if (matchResult != null) {
            val (group, coding, name) = matchResult.destructured
            if (group.isNotBlank() && coding.isNotBlank() && name.isNotBlank()) {
                name
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * 获取模板ID的前部分（版本号之前）
     */
    fun getTemplateIdSubStrPreVersion(
        group: String,
        coding: String,
        name: String,
        withLastSymbol: Boolean
    ): String {
        // The trailing @ lets callers append a version directly to get a full template id.
        val baseId = "$group@$coding@$name"
        return if (withLastSymbol) {
            "$baseId@"
        } else {
            baseId
        }
    }

    /**
     * 将版本号的各部分转为字符串
     */
    private fun formatTargetVersionPart(p: Int): CharSequence = p.toString()

    @JvmStatic
    fun formatBackupVersionPart(p: Int): CharSequence = p.toString()

    /** Orders two parsed versions part by part, as the version sorts do. */
    @JvmStatic
    fun compareTargetVersionLists(v1: List<Int>, v2: List<Int>): Int = compareVersion(v1, v2)

    /**
     * 找出目标模板版本（小于给定版本的最大版本）
     */
    fun findMaxVersion(targetVersion: String, versions: List<String>?): String? {
        // Returns the highest version strictly below the target. With target "1.3.0" and ["1.2.5",
        // "1.3.0", "1.10.0", "bad"], the result is "1.2.5".
        if (versions.isNullOrEmpty()) return null

        // The return null inside the inline filter exits findMaxVersion entirely when
        // targetVersion does not parse.
        try {
            // 提取所有有效的版本号
            val versionList = versions
                .mapNotNull { parseVersion(it) }
                .filter { compareVersion(it, parseVersion(targetVersion) ?: return null) < 0 }
                .sortedWith { v1, v2 -> compareVersion(v1, v2) }

            // 返回最大版本号
            return versionList.lastOrNull()?.joinToString(".") { formatTargetVersionPart(it) }
        } catch (e: Exception) {
            // Any failure while sorting or formatting is printed and reported as null.
            e.printStackTrace()
            return null
        }
    }

    /**
     * 找出备份模板的最大版本
     */
    fun findBackupMaxVersion(versions: List<String>?): String? {
        // Picks the numerically highest parseable entry, so ["1.9.9", "1.10.0"] gives "1.10.0".
        // The result is null if nothing parses.
        if (versions.isNullOrEmpty()) return null

        try {
            // 提取所有有效的版本号
            val versionList = versions
                .mapNotNull { parseVersion(it) }
                .sortedWith { v1, v2 -> compareVersion(v1, v2) }

            return versionList.lastOrNull()?.joinToString(".") { formatBackupVersionPart(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    // 以下是与文件系统相关的方法

    /**
     * 获取 inner zip 文件名列表（去掉 .zip 后缀）
     */
    @Throws(IOException::class)
    private fun getInnerZipFileNameList(
        context: Context?,
        group: String,
        coding: String,
        assetDir: String?
    ): List<String>? {
        // An empty or null assetDir falls back to the controller's backupAssetsPath.
        val assetsPath = assetDir.orEmpty().ifEmpty { TaroNative.controller?.backupAssetsPath }
        if (TextUtils.isEmpty(assetsPath)) {
            return null
        }
        val appContext = context ?: TaroNative.controller?.context ?: return null
        val assetManager = appContext.assets ?: return null

        // Only zips named "group@coding@..." are kept, and the .zip suffix is removed so the names
        // have the same shape as template ids.
        return assetManager.list(assetsPath!!)
            ?.filter { it.endsWith(".zip") }
            ?.filter { it.startsWith("$group@$coding@") }
            ?.map { fileName -> fileName.removeSuffix(".zip") }
    }

    /**
     * 获取本地缓存的模板列表
     */
    private fun getLocalTemplateList(context: Context?, group: String, coding: String): List<String>? {
        // The cache directory holds one folder per template name, and each of those holds one
        // folder per version.
        val localTNCacheUnzipPath = getLocalTemplateUnzipPath(context, group, coding) ?: return null

        // 数据结构：[{工程名@coding@模板名@版本名}]
        val localTemplateUnzipDirFile = File(localTNCacheUnzipPath)
        if (!localTemplateUnzipDirFile.exists() || !localTemplateUnzipDirFile.isDirectory) {
            return null
        }

        // A version folder counts only if it contains a tnDone file, and the id is rebuilt as
        // group@coding@name@version.
        val list = localTemplateUnzipDirFile.listFiles()
            ?.filter { it.isDirectory }
            ?.flatMap { first ->
                first.listFiles()
                    ?.filter { it.isDirectory }
                    ?.filter { template -> File(template.absolutePath, "tnDone").exists() }
                    ?.map { template -> "$group@$coding@${first.name}@${template.name}" }
                    ?: emptyList()
            }.orEmpty()

        // An empty listing becomes null, which matches the other early null returns.
        return list.takeIf { it.isNotEmpty() }
    }

    /**
     * 获取本地模板缓存路径
     * 路径格式: ${filesDir}/taronative/localTNTemp/{group}/{coding}
     */
    private fun getLocalTemplateUnzipPath(context: Context?, group: String, coding: String): String? {
        val appContext = context ?: TaroNative.controller?.context ?: return null
        return "${appContext.filesDir.absolutePath}${File.separator}taronative${File.separator}localTNTemp" +
                "${File.separator}$group${File.separator}$coding"
    }

    /**
     * 按模板ID中最后一个 @ 之后的版本号比较，无效版本按 0.0.0 处理
     */
    @JvmStatic
    fun compareVersionStrings(v1: String, v2: String): Int {
        // Without an @, the whole string is read as the version. Versions that do not parse count
        // as 0.0.0, so any valid version outranks them.
        val version1 = parseVersion(v1.substringAfterLast("@")) ?: listOf(0, 0, 0)
        val version2 = parseVersion(v2.substringAfterLast("@")) ?: listOf(0, 0, 0)

        return compareVersion(version1, version2)
    }

    /**
     * 去掉模板 ID 前缀，并移除版本号中 _ 及之后的信息
     */
    fun removeUnusedInfo(templateId: String): String {
        var templateIdBuilder = templateId
        if (templateIdBuilder.startsWith(TEMPLATE_ID_PRE)) {
            templateIdBuilder = templateIdBuilder.substring(TEMPLATE_ID_PRE.length)
        }
        return extractTemplateInfo(templateIdBuilder)?.let { info ->
            val first = info.version.indexOf("_")
            if (first != -1) {
                generateNewTemplateId(info, info.version.substring(0, first))
            } else {
                // If the version has no underscore, the id is returned with only the prefix
                // stripped.
                templateIdBuilder
            }
        } ?: ""
    }

    /**
     * 获取模板列表（包括 inner 和 cache 中的），每个模板只保留最高版本
     */
    @Throws(IOException::class)
    fun getTemplateListWithMaxVersion(
        context: Context?,
        group: String,
        coding: String,
        assetDir: String?
    ): List<String>? {
        // Asset names are added before cache names, and that order decides ties in the max step
        // below.
        val result = mutableListOf<String>()
        
        // 添加 inner zip 文件列表
        getInnerZipFileNameList(context, group, coding, assetDir)?.let { result.addAll(it) }
        
        // 添加本地缓存的模板列表
        getLocalTemplateList(context, group, coding)?.let { result.addAll(it) }

        return result.takeIf { it.isNotEmpty() }
            ?.groupBy { it.substringBeforeLast("@") }
            ?.mapNotNull { entry -> entry.value.maxWithOrNull { v1, v2 -> compareVersionStrings(v1, v2) } }
            ?.takeIf { it.isNotEmpty() }
    }

}
