/*
 * Finds fallback Taro Native templates shipped as zip files under the backup assets path and
 * unpacks them into a cache directory tied to the installed app version. hasLocalTempFile lists
 * the module's asset folder and records hits in templateTypeMapping. loadLocalTempFile and
 * getBackupFile run that probe on a cache miss, then either reuse a non-empty unzip directory or
 * unzip the asset into it. The first returns a Template marked as backup, and the second returns
 * the directory itself.
 */
package app.taro.template

import android.text.TextUtils
import app.pelrimex.ZipUtil
import com.jd.taronative.api.TaroNative
import com.jd.taronative.api.interfaces.template.Template
import java.io.File
import java.io.InputStream

object LocalTemplateManager {
    private const val TAG = "LocalTemplateManager"

    /**
     * Maps template id to asset file name and records hits only, so every miss lists the assets
     * again; the key ignores the module, so a hit for one module also answers for the same id in
     * another.
     */
    var templateTypeMapping: MutableMap<String, String> = HashMap()

    /**
     * 获取本地模板地址
     */
    @JvmStatic
    fun getLocalTemplateDirPath(): String {
        val filesDir = TaroNative.controller?.context?.applicationContext?.filesDir
        return filesDir?.absolutePath +
                File.separator +
                "taronative" +
                File.separator +
                "localTNTemp"
    }

    /**
     * 获取本地模板解压路径 缓存对应的是当前本地apk版本
     */
    private fun getLocalTemplateUnzipPath(systemCode: String, bizField: String): String {
        val pckManager = TaroNative.controller?.context?.packageManager
        // Putting versionName in the path gives each installed app version its own cache, so after
        // an update the assets are unzipped again instead of reusing older files.
        val versionName =
            pckManager?.getPackageInfo(TaroNative.controller!!.context.packageName, 0)?.versionName
        // Example: systemCode "m" and bizField "t" give
        // <filesDir>/taronative/localTNTemp/<versionName>/m/t; loadZipLocalFile passes module and
        // templateId in those two positions.
        return getLocalTemplateDirPath() + File.separator + versionName + File.separator + systemCode + File.separator + bizField
    }

    /**
     * 判断是否有assets兜底
     */
    @JvmStatic
    fun hasLocalTempFile(module: String, templateId: String): Boolean {
        // Without a backup assets path the answer is false, even for ids already in the mapping.
        if (TextUtils.isEmpty(TaroNative.controller?.backupAssetsPath)) return false
        if (templateTypeMapping.containsKey(templateId)) return true
        val path = TaroNative.controller?.backupAssetsPath + File.separator + module
        var files: Array<String>? = null
        // Any exception while listing assets is swallowed and the method falls through to return
        // false.
        try {
            files = TaroNative.controller?.context?.assets?.list(path)
            if (files != null && files.isNotEmpty()) {
                for (file in files) {
                    // Only an exact name matches: templateId "home" matches "home.zip" but not
                    // "Home.zip" or "home.zip.bak".
                    if (file == "$templateId.zip") {
                        templateTypeMapping[templateId] = file
                        return true
                    }
                }
            }
        } catch (_: Exception) {
        }

        return false
    }

    /**
     * 获取assets兜底
     */
    @JvmStatic
    fun loadLocalTempFile(module: String, templateId: String): Template? {
        if (!templateTypeMapping.containsKey(templateId)) {
            hasLocalTempFile(module, templateId)
        }
        if (templateTypeMapping.containsKey(templateId)) {
            val fileName = templateTypeMapping[templateId]
            // Entries added by hasLocalTempFile always end in ".zip", so for those this branch is
            // taken.
            if (fileName!!.endsWith(".zip")) {
               val template = loadZipLocalFile(module, templateId)
                // isBackup is set only when a template was created; a null result is returned
                // unchanged.
                template?.isBackup = true
               return template
            }
        }
        return null
    }

    private fun loadZipLocalFile(module: String, templateId: String): Template? {
        var template: Template? = null
        try {
            val path = TaroNative.controller?.backupAssetsPath +
                    File.separator +
                    module +
                    File.separator +
                    templateId +
                    ".zip"
            //解压
            val unzippedCacheDirPath = getLocalTemplateUnzipPath(module, templateId)
            val unzipFile = File(unzippedCacheDirPath)
            // An existing directory is reused only if it lists at least one entry; a missing or
            // empty directory leads to a fresh unzip below.
            if (unzipFile.exists() &&
                unzipFile.isDirectory &&
                unzipFile.list()?.isNotEmpty() == true
            ) {
                template = TaroNative.controller?.basicConfig?.templateManager?.createFromUnzipPath(
                    unzippedCacheDirPath,
                    module,
                    templateId
                )
                return template
            }
            // Exceptions from opening the asset, unzipping or creating the template are caught
            // below, so failures surface as a null return.
            val inputStream = TaroNative.controller?.context?.assets?.open(path)
            ZipUtil.unzipStream(inputStream, unzippedCacheDirPath)
            template = TaroNative.controller?.basicConfig?.templateManager
                ?.createFromUnzipPath(unzippedCacheDirPath, module, templateId)
        } catch (_: Exception) {
        }

        return template
    }

    /**
     * Follows the same lookup and cache steps as loadLocalTempFile but returns the unzipped
     * directory as a File. Exceptions from opening or unzipping are not caught here, so they reach
     * the caller.
     */
    fun getBackupFile(systemCode: String, bizField: String): Any? {
        if (!templateTypeMapping.containsKey(bizField)) {
            hasLocalTempFile(systemCode, bizField)
        }
        if (templateTypeMapping.containsKey(bizField)) {
            val fileName = templateTypeMapping[bizField]
            var inputStream: InputStream? = null
            if (fileName != null && fileName.endsWith(".zip")) {
                val path = TaroNative.controller?.backupAssetsPath +
                        File.separator +
                        systemCode +
                        File.separator +
                        bizField +
                        ".zip"
                val unzippedTempDirPath =
                    getLocalTemplateUnzipPath(systemCode, bizField)
                var unzipFile = File(unzippedTempDirPath)
                if (
                    unzipFile.exists() &&
                    unzipFile.isDirectory
                ) {
                    if (unzipFile.list()?.isNotEmpty() == true) {
                        return unzipFile
                    }
                }
                if (TaroNative.controller?.context?.assets != null) {
                    inputStream = TaroNative.controller?.context?.assets?.open(path)
                }
                ZipUtil.unzipStream(inputStream, unzippedTempDirPath)
                // The directory File is returned after unzipStream whether or not it produced any
                // files.
                unzipFile = File(unzippedTempDirPath)
                return unzipFile
            }
        }
        return null
    }
}
