/*
 * Finds template zip archives bundled in the app's assets, unpacks one into a per-template
 * directory and builds a TemplateResult from the unpacked files. A shared concurrent map from
 * template name to asset zip name is filled in two ways: lazily, by listing the asset folder, or
 * up front, from the bundled JSON config through the preload methods. After a full preload, and
 * when the preload switch is on, a miss in the map counts as absent and the folder is not listed.
 * The version lookups list the folder, strip the template-id prefix and the ".zip" suffix, and let
 * TemplateVersionHelper choose a version; the config's "fvctemplates" section is parsed once into
 * a cache keyed by module.
 */
package com.jd.taronative.basic.sourcemanager.manager

import android.content.Context
import android.util.JsonReader
import com.jd.lib.productdetail.core.engine.PathJoiner
import com.jd.taronative.api.TaroNative
import com.jd.taronative.api.interfaces.templatefetcher.TemplateExtractInfo
import com.jd.taronative.utils.AssetJsonUtils
import com.jd.taronative.utils.TaroNativeUtils
import com.jd.taronative.utils.TemplateVersionHelper
import template.model.TemplateResult
import org.json.JSONArray
import org.json.JSONObject
import taro.template.TemplatePathHelper
import taro.template.TemplateResultFactory
import java.io.File
import java.io.InputStreamReader
import java.util.concurrent.ConcurrentHashMap

/**
 * APK包内资源管理
 */
object ApkInnerTnTemplateManager {

    private const val TAG = "ApkInnerTnTemplateManager"

    /**
     * 内置模版列表文件名
     */
    private const val ASSET_FVC_TEM_FILE = "tn_backup_infos.json"
    private const val FVC_ITEM_NAME = "fvctemplates"
    private const val ASSET_TN = "tnTemp"


    /**
     * Built as "tnTemp", a separator, then the config file name, relative to the assets root; only
     * the preload methods use it, while readTNFVCTemplatesInfos opens the config under the backup
     * assets path instead.
     */
    private val tnAssetConfigPath: String =
        PathJoiner.join(StringBuilder(ASSET_TN), File.separator, ASSET_FVC_TEM_FILE)
    /**
     * Null until the first read; after that it holds either the parsed section or an empty object,
     * so a failed read is never retried.
     */
    private var fvcInfosObject: JSONObject? = null

    /**
     * assets/tnTemp/tn_backup_infos.json
     */
    private var assetConfig: JSONObject? = null

    /**
     * Entries are only ever added, never removed, so once a key exists every later lookup for it
     * skips listing the assets.
     */
    private var templateOfAssetsMapping: ConcurrentHashMap<String, String> =
        ConcurrentHashMap<String, String>()

    /**
     * Set only by preLoadAssetInfo, after every config key has been walked.
     */
    private var hasPreLoadAssetTNInfo = false

    /**
     * 返回模版结果和状态码：1/4 解压完成（4 表示解压前已校验成功），6 无可用解压路径，
     * 3 映射的文件不是zip，2 assets中不存在该模版
     */
    private fun checkAndUnZipFileResultOfAssets(
        templateExtractInfo: TemplateExtractInfo,
        isLowerVersionDowngrade: Boolean
    ): Pair<TemplateResult?, Int> {
        val templateId: String = templateExtractInfo.templateId
        // On a miss, the lookup lists the asset folder and may add the entry as a side effect; its
        // boolean result is ignored and the map is checked again below.
        if (!templateOfAssetsMapping.containsKey(templateId)) {
            val startCheckAssetExist = System.currentTimeMillis()
            hasTempFileInApkAssets(templateExtractInfo)
            val setupStageStart = templateExtractInfo.stage?.findStage
            setupStageStart?.fetchAssetExistCheck =
                System.currentTimeMillis() - startCheckAssetExist
        }
        val startUnzipAssetZip = System.currentTimeMillis()
        if (templateOfAssetsMapping.containsKey(templateId)) {
            val zipFileInAssets = templateOfAssetsMapping[templateId]
            // A mapped name that does not end in ".zip" falls through to status 3.
            if (zipFileInAssets != null && zipFileInAssets.endsWith(".zip")) {
                val assetZipFilePath: String =
                    PathJoiner.join(
                        StringBuilder("${getInnerAssetTempPath()}"),
                        File.separator,
                        zipFileInAssets
                    )
                // A null unzip path becomes an empty string, which the blank check below turns
                // into status 6.
                val fileUnZipPath: String =
                    TemplatePathHelper.getApkInnerTemplateUnzipPath(templateExtractInfo) ?: ""
                if (fileUnZipPath.isNotBlank()) {
                    // Checked before unzipping so the status can tell whether a finished unpack
                    // already existed: true gives 4 and false gives 1. The unzip call runs in both
                    // cases.
                    val unzipSuccessIfPre: Boolean =
                        AssetUnzipper.checkUnZipSuccess(fileUnZipPath)
                    //将该压缩包解压
                    AssetUnzipper.unZipFileStreamOfAssetsFile(
                        templateExtractInfo,
                        assetZipFilePath,
                        fileUnZipPath
                    )
                    templateExtractInfo.stage?.findStage?.fetchAssetUnzip =
                        System.currentTimeMillis() - startUnzipAssetZip

                    // The result is built from the unpacked directory whatever the unzip step did,
                    // and the downgrade flag is passed on to the factory.
                    val templateResult =
                        TemplateResultFactory.createTnTemplateResultFromUnzipPath(
                            fileUnZipPath,
                            templateExtractInfo,
                            isLowerVersionDowngrade,
                        )

                    return Pair(
                        templateResult, if (unzipSuccessIfPre) {
                            4
                        } else {
                            1
                        }
                    )
                } else {
                    return Pair(null, 6)
                }
            }
            templateExtractInfo.toString()
            return Pair(null, 3)
        }
        // The unzip timer is stamped on the not-found path too, so that stage field is filled on
        // this path as well.
        val findStage = templateExtractInfo.stage?.findStage
        findStage?.fetchAssetUnzip = System.currentTimeMillis() - startUnzipAssetZip
        templateExtractInfo.toString()
        return Pair(null, 2)
    }

    /**
     * Drops the status code; getTemplateResultAndErrorInfo returns it along with the result.
     */
    fun getTemplateResult(templateExtractInfo: TemplateExtractInfo): TemplateResult? {
        return checkAndUnZipFileResultOfAssets(templateExtractInfo, false).first
    }

    /**
     * 获取历史版本模板数据
     */
    fun getTemplateResultOfClosestLowerVersion(templateExtractInfo: TemplateExtractInfo): TemplateResult? {
        //assets中最接近的较低版本号
        val templateVersionFromAssets: String? =
            getTemplateVersionOfClosestLowerFromAssets(templateExtractInfo)
        // Null means the closest-lower lookup found no bundled version that passed its
        // compatibility check.
        if (templateVersionFromAssets != null) {
            //替换为新的版本
            val clonedTemplateInfo = TemplateVersionHelper.createNewExtractTemplateInfo(
                templateExtractInfo,
                templateVersionFromAssets
            )
            // The cloned info carries the bundled version, so the map lookup and the unzip path
            // use that version, and the downgrade flag is true.
            return checkAndUnZipFileResultOfAssets(clonedTemplateInfo, true).first
        }
        return null
    }

    fun hasTempFileInApkAssets(templateExtractInfo: TemplateExtractInfo): Boolean {
        return hasTempFileInApkAssets(templateExtractInfo.templateId)
    }

    /**
     * 直接取TaroNative的模版名
     */
    fun hasTempFileInApkAssets(assetFileName: String): Boolean {
        // A hit in the shared map returns true without touching the assets.
        if (templateOfAssetsMapping.containsKey(assetFileName)) {
            return true
        }
        // After a full preload, with the switch on, the config is taken as complete and the asset
        // folder is not listed.
        if (hasPreLoadAssetTNInfo && TaroNativeUtils.usePreLoadAssetTnInfo()) {
            return false
        }
        val innerAssetTempPath = getInnerAssetTempPath()
        try {
            // A missing controller, context or asset manager yields null, which ends in false.
            val result =
                TaroNative.controller?.context?.assets?.list(innerAssetTempPath)
            if (!result.isNullOrEmpty()) {
                for (zipFileName in result) {
                    // Only an exact name matches: "abc_1.0" matches the asset "abc_1.0.zip" and
                    // not "abc_1.0.1.zip". A match is cached for later calls.
                    val zipFileNameMatch: String = "${assetFileName}.zip"
                    if (zipFileName == zipFileNameMatch) {
                        templateOfAssetsMapping[assetFileName] = zipFileName
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            // Listing failures are printed and reported as not found.
            e.printStackTrace()
        }
        return false
    }

    /**
     * 内置zip文件存储地址
     */
    private fun getInnerAssetTempPath(): String =
        TaroNative.controller?.backupAssetsPath ?: ""

    /**
     * 返回tn_backup_infos.json中的fvctemplates信息
     */
    private fun getTNFVCTemplatesInfos(): JSONObject? {
        // Reads the cache without locking; the synchronized reader checks it again before parsing.
        return fvcInfosObject ?: readTNFVCTemplatesInfos()
    }

    /**
     * 解析fvctemplates对象：每个键对应一个字符串数组
     */
    private fun parseFVCTemplatesObject(reader: JsonReader): JSONObject {
        // Expects the reader to be positioned at the value of the "fvctemplates" key and consumes
        // that whole object. Example: {"m":["a","b"]} becomes key m with the array [a, b]. A value
        // that is not an array of strings throws to the caller.
        val fvcItemArray = JSONObject()
        reader.beginObject()
        while (reader.hasNext()) {
            val templateID = reader.nextName()
            val versionsArray = JSONArray()
            reader.beginArray()
            while (reader.hasNext()) {
                val version = reader.nextString()
                versionsArray.put(version)
            }
            reader.endArray()
            fvcItemArray.put(templateID, versionsArray)
        }
        reader.endObject()
        return fvcItemArray
    }

    /**
     * Synchronized, with the null check inside, so concurrent first calls parse the file only
     * once.
     */
    @Synchronized
    private fun readTNFVCTemplatesInfos(): JSONObject? {
        if (fvcInfosObject == null) {
            val versionInfo: String = ASSET_FVC_TEM_FILE
            var reader: JsonReader? = null
            try {
                val assetPath = getInnerAssetTempPath() + File.separator + versionInfo
                val inStream = TaroNative.controller?.context?.assets?.open(assetPath)
                reader = JsonReader(InputStreamReader(inStream))
                reader.beginObject()
                while (reader.hasNext()) {
                    // Stops at the first "fvctemplates" key. Any other top-level value is skipped
                    // whole so that the reader lands on the next name.
                    if (FVC_ITEM_NAME == reader.nextName()) {
                        fvcInfosObject = parseFVCTemplatesObject(reader)
                        break
                    }
                    reader.skipValue()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                reader?.close()
            }
            // A missing file, a null stream or a parse error all leave an empty object, so later
            // lookups return null without parsing again.
            if (fvcInfosObject == null) {
                fvcInfosObject = JSONObject()
            }
        }
        return fvcInfosObject
    }

    /**
     * 从[ASSET_FVC_TEM_FILE]中筛选出满足条件的内置模板版本
     */
    fun getFVCTemplateVersionInAssets(info: TemplateExtractInfo): String? {
        try {
            val templateId: String =
                TemplateVersionHelper.getTemplateIdSubStrPreVersion(info)
            val curModuleConfigInfos: JSONArray? =
                getTNFVCTemplatesInfos()?.optJSONArray(info.module)
            curModuleConfigInfos?.apply {
                for (i in 0 until this.length()) {
                    val version = this.getString(i)
                    // The first entry that contains the prefix wins, and the prefix is then
                    // stripped from its start. Example: prefix "t_" and entry "t_2.1" return
                    // "2.1".
                    if (version.contains(templateId)) {
                        return version.removePrefix(templateId)
                    }
                }
            }
            return null
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Returns null when there is no controller, context or asset manager. Otherwise it returns the
     * names of the ".zip" files without the suffix: "a.zip" and "b.txt" give ["a"].
     */
    fun getInnerZipFileNameList(): MutableList<String>? {
        val list = TaroNative.controller?.context?.assets?.list(getInnerAssetTempPath())
            ?: return null
        val zipFileList = mutableListOf<String>().apply {
            for (zipFileName in list) {
                if (zipFileName.endsWith(".zip")) {
                    add(zipFileName)
                }
            }
        }
        val assetZipFileList = mutableListOf<String>().apply {
            for (zipFileName in zipFileList) {
                add(zipFileName.removeSuffix(".zip"))
            }
        }
        return assetZipFileList
    }

    /**
     * Same lookup as getTemplateResult, but it also returns the status code documented on
     * checkAndUnZipFileResultOfAssets.
     */
    fun getTemplateResultAndErrorInfo(templateExtractInfo: TemplateExtractInfo): Pair<TemplateResult?, Int> {
        return checkAndUnZipFileResultOfAssets(templateExtractInfo, false)
    }

    fun getTemplateVersionOfClosestLowerFromAssets(templateExtractInfo: TemplateExtractInfo): String? {
        val innerAssetTempPath = getInnerAssetTempPath()
        val moduleTemplateKey = TemplateVersionHelper.getTemplateIdSubStrPreVersion(templateExtractInfo)
        // Builds the candidate versions from names that contain the prefix and end in ".zip", with
        // the prefix stripped from the start and the suffix removed. Example: prefix "tpl_" and
        // the asset "tpl_1.2.0.zip" give "1.2.0". The list is null when the assets cannot be
        // listed.
        val zipFileNameList: MutableList<String>? =
            TaroNative.controller?.context?.assets?.list(innerAssetTempPath)?.run {
                val zipFileList = mutableListOf<String>()
                for (zipFileName in this) {
                    if (zipFileName.contains(moduleTemplateKey)) {
                        zipFileList.add(zipFileName)
                    }
                }
                val assetZipFileList = mutableListOf<String>()
                for (zipFileName in zipFileList) {
                    if (zipFileName.endsWith(".zip")) {
                        assetZipFileList.add(zipFileName)
                    }
                }
                val destList = mutableListOf<String>()
                for (zipFileName in assetZipFileList) {
                    destList.add(zipFileName.removePrefix(moduleTemplateKey))
                }
                val versionList = mutableListOf<String>()
                for (skipTopVersionDiffFileName in destList) {
                    versionList.add(skipTopVersionDiffFileName.removeSuffix(".zip"))
                }
                return@run versionList
            }
        // findMaxVersion gets the requested version and the candidates. Its choice is returned
        // only if compareVersionCompatible accepts it against the minimum compatible version;
        // otherwise the result is null.
        val closestLowerTemplateFileName =
            TemplateVersionHelper.findMaxVersion(templateExtractInfo.version, zipFileNameList)
        if (TemplateVersionHelper.compareVersionCompatible(
                closestLowerTemplateFileName,
                templateExtractInfo.miniCompatibleVersion
            )
        ) {
            return closestLowerTemplateFileName
        }
        return null
    }

    fun getTemplateVersionOfMaxFromAssets(templateExtractInfo: TemplateExtractInfo): String? {
        val innerAssetTempPath = getInnerAssetTempPath()
        val moduleTemplateKey = TemplateVersionHelper.getTemplateIdSubStrPreVersion(templateExtractInfo)
        // Builds the candidates the same way as getTemplateVersionOfClosestLowerFromAssets, but
        // with no bound from the requested version.
        val zipFileNameList: MutableList<String>? =
            TaroNative.controller?.context?.assets?.list(innerAssetTempPath)?.run {
                val zipFileList = mutableListOf<String>()
                for (zipFileName in this) {
                    if (zipFileName.contains(moduleTemplateKey)) {
                        zipFileList.add(zipFileName)
                    }
                }
                val assetZipFileList = mutableListOf<String>()
                for (zipFileName in zipFileList) {
                    if (zipFileName.endsWith(".zip")) {
                        assetZipFileList.add(zipFileName)
                    }
                }
                val destList = mutableListOf<String>()
                for (zipFileName in assetZipFileList) {
                    destList.add(zipFileName.removePrefix(moduleTemplateKey))
                }
                val versionList = mutableListOf<String>()
                for (skipTopVersionDiffFileName in destList) {
                    versionList.add(skipTopVersionDiffFileName.removeSuffix(".zip"))
                }
                return@run versionList
            }
        // findBackupMaxVersion chooses from the candidates, and no compatibility check is applied
        // here.
        return TemplateVersionHelper.findBackupMaxVersion(zipFileNameList)
    }

    /**
     * 将assets中的tnTemp/tn_backup_infos.json进行预解析
     */
    fun preLoadAssetInfo(context: Context?) {
        // A null context does nothing and leaves the preload flag unchanged.
        if (context == null) {
            return
        }
        try {
            // The config is parsed once and kept. A missing or empty asset returns before the flag
            // is set.
            if (assetConfig == null) {
                val assetJsonString =
                    AssetJsonUtils.getJSONDataFromAsset(context, tnAssetConfigPath)
                if (assetJsonString.isNullOrEmpty()) {
                    return
                }
                assetConfig = JSONObject(assetJsonString)
            }
            // Every key other than "fvctemplates" should map to an array of template names, and
            // each name N is mapped to "N.zip". Existing entries, including ones found by listing,
            // are kept as they are.
            assetConfig?.keys()?.let { keys ->
                var key: String
                while (keys.hasNext()) {
                    key = keys.next()
                    if (FVC_ITEM_NAME == key) {
                        continue
                    }
                    // Keys whose value is not an array are skipped.
                    val jsonArray = assetConfig?.optJSONArray(key) ?: continue
                    for (i in 0 until jsonArray.length()) {
                        // A non-string element throws a ClassCastException, which is caught below.
                        // The flag then stays false, but the entries added so far remain.
                        val version = jsonArray.get(i) as String
                        if (!templateOfAssetsMapping.containsKey(version)) {
                            val assetTempVersionFileName = "${version}.zip"
                            templateOfAssetsMapping[version] = assetTempVersionFileName
                        }
                    }
                }
                // Reached only after every key has been processed, so hasTempFileInApkAssets can
                // then rely on the map alone.
                hasPreLoadAssetTNInfo = true
            }
        } catch (e: Exception) {
            // The message built here is discarded; only the stack trace is printed.
            StringBuilder().append("preLoadAssetInfo:")
                .append(e.message)
            e.printStackTrace()
        }
    }

    /**
     * Same loading as preLoadAssetInfo, but only for one module's array, and it never sets the
     * preload flag, so lookups for other templates still list the assets.
     */
    fun preLoadAssetInfoByModule(context: Context?, module: String) {
        if (context == null) {
            return
        }
        try {
            if (assetConfig == null) {
                val assetJsonString =
                    AssetJsonUtils.getJSONDataFromAsset(context, tnAssetConfigPath)
                if (assetJsonString.isNullOrEmpty()) {
                    return
                }
                assetConfig = JSONObject(assetJsonString)
            }
            // A missing module, or a value that is not an array, returns without changing
            // anything.
            val jsonArray = assetConfig?.optJSONArray(module) ?: return
            for (i in 0 until jsonArray.length()) {
                val version = jsonArray.get(i) as String
                if (!templateOfAssetsMapping.containsKey(version)) {
                    val assetTempVersionFileName = "${version}.zip"
                    templateOfAssetsMapping[version] = assetTempVersionFileName
                }
            }
        } catch (e: Exception) {
            StringBuilder().append("preLoadAssetInfoByModule:")
                .append(e.message)
            e.printStackTrace()
        }
    }
}
