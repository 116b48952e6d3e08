/*
 * Extracts template zip archives from a byte array, an app asset, a downloaded file or a batch
 * offline package, and marks each finished directory with an empty marker file so later calls can
 * skip it. The single-target methods first check the marker without locking. They then take a
 * per-path ReentrantLock from the shared map, delete any non-empty directory that lacks the
 * marker, unzip, and write the marker; on failure they delete the directory and report it. The
 * batch path unzips one package, reads its mapping.json and renames each keyed subdirectory to the
 * local path derived from its templateId, then writes a separate move marker.
 */
package com.jd.taronative.basic.sourcemanager.manager

import android.text.TextUtils
import com.jd.taronative.api.TaroNative
import com.jd.taronative.api.interfaces.templatefetcher.TemplateExtractInfo
import com.jd.taronative.utils.RenderExceptionReporter
import com.jd.taronative.utils.TemplateVersionHelper
import app.template.handleFileUnzipFailDataReport
import taro.template.TemplatePathHelper
import util.FileUtil
import app.pelrimex.ZipUtil
import java.io.ByteArrayInputStream
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import org.json.JSONObject

/**
 * Asset文件解压工具类
 */
object AssetUnzipper {

    private const val TAG = "TnUnZipManager"

    /**
     * Name of the empty marker written into a directory once extraction has completed;
     * checkUnZipSuccess and checkAndDeleteErrorUnZipFile both test for it.
     */
    private const val SUCCESS_FLAG_FILE_NAME = "tnDone"

    /** 已移动到最终目录的标识文件（广任务离线包解压后使用） */
    private const val SUCCESS_FLAG_FILE_MOVE_NAME = "tnMoveFinish"

    /**
     * Holds one lock per path string, and entries are never removed. Two different spellings of
     * the same directory get two different locks.
     */
    private val locksMap = ConcurrentHashMap<String, ReentrantLock>()

    fun unzipOfPreDownload(
        templateExtractInfo: TemplateExtractInfo, preDownloadZipFileName: String,
        unZipPath: String
    ) {
        // The pre-download file name is passed on as the zip file path, unchanged.
        AssetUnzipper.unzipOfDownload(
            templateExtractInfo,
            preDownloadZipFileName,
            unZipPath
        )
    }

    /**
     * Returns true when the caller should unzip: the directory is missing or empty, or it had
     * files but no marker and was just deleted. It returns false only for a non-empty directory
     * that has the marker. Callers invoke it while holding the path lock.
     */
    private fun checkAndDeleteErrorUnZipFile(unZipPath: String): Boolean {
        val unZipFile = File(unZipPath)
        // list() gives null for a missing path or a non-directory, which isNullOrEmpty treats like
        // an empty listing.
        val files = unZipFile.list()
        if (unZipFile.exists() && unZipFile.isDirectory && !files.isNullOrEmpty()) {
            if (checkUnZipSuccessFlagFileExist(unZipPath)) {
                return false
            }
            FileUtil.deleteFile(File(unZipPath))
        }
        return true
    }

    /**
     * 创建成功标志文件
     */
    private fun createUnZipSuccessFlagFile(unZipPath: String, tempFlagName: String = SUCCESS_FLAG_FILE_NAME) {
        if (TextUtils.isEmpty(unZipPath)) {
            return
        }
        val unZipFile = File(unZipPath)
        val files = unZipFile.list()
        // The marker is only written into a non-empty directory. An archive that extracted nothing
        // leaves no marker, so the next call tries again.
        if (unZipFile.exists() && unZipFile.isDirectory && !files.isNullOrEmpty()) {
            //目录存在 且目录下有文件 创建成功标识文件
            val successFlagFile = File(unZipPath, tempFlagName)
            if (!successFlagFile.exists()) {
                successFlagFile.createNewFile()
            }
        }
    }

    private fun getFileLock(filePath: String): ReentrantLock {
        val lock = ReentrantLock()
        // putIfAbsent keeps whichever lock was stored first, so racing callers on one path all end
        // up with the same instance and the losing new lock is discarded.
        val existingLock = locksMap.putIfAbsent(filePath, lock)
        return existingLock ?: lock
    }

    /**
     * 校验解压 文件目录是否存在,且成功标识文件是否创建token
     */
    fun checkUnZipSuccess(unZipPath: String): Boolean {
        if (unZipPath.isBlank()) {
            return false
        }
        val unZipFile = File(unZipPath)
        val files = unZipFile.list()
        // The marker itself counts as a listed file, so a directory holding only the marker still
        // passes.
        return unZipFile.exists() && unZipFile.isDirectory && FileUtil.isNotEmpty(files) && checkUnZipSuccessFlagFileExist(unZipPath)
    }

    /**
     * 校验成功标识文件是否存在
     */
    fun checkUnZipSuccessFlagFileExist(unZipPath: String): Boolean {
        val successFlagFile = File(unZipPath, SUCCESS_FLAG_FILE_NAME)
        return successFlagFile.exists()
    }

    /**
     * 校验离线包文件已移动到最终目录标识（广任务离线包解压后使用）
     */
    fun checkMoveFlagFileExist(unZipPath: String): Boolean {
        val successFlagFile = File(unZipPath, SUCCESS_FLAG_FILE_MOVE_NAME)
        return successFlagFile.exists()
    }

    /**
     * 删除 Bundle缓存
     */
    fun deleteBundleCache(unZipPath: String) {
        val unZipFile = File(unZipPath)
        val files = unZipFile.list()
        if (unZipFile.exists() && unZipFile.isDirectory && !files.isNullOrEmpty()) {
            val fileLock = getFileLock(unZipPath)
            try {
                fileLock.lock()
                FileUtil.deleteFile(unZipFile)
            } catch (e: Exception) {
                // Unlike deleteCache, the failure reaches the caller after finally has released
                // the lock.
                throw e
            } finally {
                fileLock.unlock()
            }
        }
    }

    /**
     * 删除解压目录
     */
    fun deleteCache(unZipPath: String) {
        val unZipFile = File(unZipPath)
        val files = unZipFile.list()
        if (unZipFile.exists() && unZipFile.isDirectory && !files.isNullOrEmpty()) {
            val fileLock = getFileLock(unZipPath)
            try {
                fileLock.lock()
                FileUtil.deleteFile(unZipFile)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                fileLock.unlock()
            }
        }
    }

    fun unZipDirectBytes(
        byteArray: ByteArray,
        unZipPath: String,
        templateExtractInfo: TemplateExtractInfo?
    ) {
        // This is a lock-free fast path. The recheck inside the lock stops a thread that waited on
        // the lock from extracting again after another thread finished.
        if (checkUnZipSuccess(unZipPath)) {
            return
        }
        val fileLock = getFileLock(unZipPath)
        try {
            fileLock.lock()
            // 检查解压目录下是否已有成功解压的文件，已存在则不再解压，未成功的则删除后重新解压
            if (checkAndDeleteErrorUnZipFile(unZipPath)) {
                ZipUtil.unzipStream(ByteArrayInputStream(byteArray), unZipPath)
                createUnZipSuccessFlagFile(unZipPath)
            }
        } catch (e: Exception) {
            // Partial output is removed so the next call starts clean; a report is sent only when
            // extract info was supplied.
            FileUtil.deleteFile(File(unZipPath))
            templateExtractInfo?.let {
                handleFileUnzipFailDataReport(
                    it, "",
                    "direct", unZipPath, e
                )
            }
        } finally {
            fileLock.unlock()
        }
    }

    fun unZipFileStreamOfAssetsFile(
        templateExtractInfo: TemplateExtractInfo,
        assetZipFileName: String, unZipPath: String
    ) {
        if (checkUnZipSuccess(unZipPath)) {
            return
        }
        val fileLock = getFileLock(unZipPath)
        try {
            fileLock.lock()
            // 检查解压目录下是否已有成功解压的文件，已存在则不再解压，未成功的则删除后重新解压
            if (checkAndDeleteErrorUnZipFile(unZipPath)) {
                val tnNetController = TaroNative.getController()
                val context = tnNetController?.context
                // This stays null when no controller or context is available.
                val inputStream = context?.assets?.open(assetZipFileName)
                ZipUtil.unzipStream(inputStream, unZipPath)
                createUnZipSuccessFlagFile(unZipPath)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FileUtil.deleteFile(File(unZipPath))
            handleFileUnzipFailDataReport(
                templateExtractInfo, "",
                assetZipFileName, unZipPath, e
            )
        } finally {
            fileLock.unlock()
        }
    }

    fun unzipOfDownload(
        templateExtractInfo: TemplateExtractInfo,
        zipFilePath: String, unZipPath: String?
    ) {
        // A null or blank target returns without touching the disk.
        if (unZipPath.isNullOrBlank()) {
            return
        }
        if (checkUnZipSuccess(unZipPath)) {
            return
        }
        val fileLock = getFileLock(unZipPath)
        try {
            fileLock.lock()
            // 检查解压目录下是否已有成功解压的文件，已存在则不再解压，未成功的则删除后重新解压
            if (checkAndDeleteErrorUnZipFile(unZipPath)) {
                ZipUtil.unzipFile(zipFilePath, unZipPath)
                createUnZipSuccessFlagFile(unZipPath)
            }
        } catch (e: Exception) {
            e.cause.toString()
            e.printStackTrace()
            // Here the failure is reported before the partial directory is deleted.
            handleFileUnzipFailDataReport(
                templateExtractInfo, "",
                zipFilePath, unZipPath, e
            )
            FileUtil.deleteFile(File(unZipPath))
        } finally {
            fileLock.unlock()
        }
    }

    /**
     * 离线包解压，unZipFilePath为离线包根目录及各个Zip的父目录
     *
     * @param unZipFilePath 离线包解压路径，各模板解压到 unZipFilePath + "/" + mapping中的key
     */
    fun unzipOfBatch(zipFilePath: String, unZipFilePath: String) {
        if (zipFilePath.isBlank() || unZipFilePath.isBlank()) {
            return
        }
        // Unlike the other unzip methods, this takes no lock. The whole package is extracted again
        // only when its root lacks the marker, and any existing root directory is wiped first.
        if (!checkUnZipSuccessFlagFileExist(unZipFilePath)) {
            File(unZipFilePath).also { file ->
                if (file.exists() && file.isDirectory) {
                    FileUtil.deleteFile(file)
                }
                ZipUtil.unzipFile(zipFilePath, unZipFilePath)
                createUnZipSuccessFlagFile(unZipFilePath)
            }
        }

        // Each top-level key of mapping.json names a subdirectory of the package root, and its
        // value is an object carrying templateId.
        val mappingFilePath = unZipFilePath + File.separator + "mapping.json"
        val mappingFile = File(mappingFilePath)
        if (!mappingFile.exists()) {
            RenderExceptionReporter.sendRenderException(null, 418, unZipFilePath, Exception("mapping.json file not exist in unzipPath:$unZipFilePath"))
            return
        }

        val mappingContent = mappingFile.readText()
        val mappingJson = JSONObject(mappingContent)

        // A problem with one key skips only that key; the remaining entries are still processed.
        mappingJson.keys().forEach { key ->
            val templateInfoObj = mappingJson.optJSONObject(key)
            val templateId = templateInfoObj?.optString("templateId")
            if (templateId.isNullOrBlank()) {
                RenderExceptionReporter.sendRenderException(
                    null, 418,
                    unZipFilePath, Exception("templateId is null, key:$key")
                )
                return@forEach
            }

            val schemePrefix = "taroNative:"
            // For example, "taroNative:abc" becomes "abc", while an id without the prefix is used
            // as is.
            val completeTemplateUrl: String = if (templateId.startsWith(schemePrefix)) {
                templateId.substring(schemePrefix.length)
            } else {
                templateId
            }

            val templateInfo = TemplateVersionHelper.extractTemplateInfo(completeTemplateUrl)
                ?: return@forEach

            val unZipPath = TemplatePathHelper.getLocalTemplateUnzipPath(templateInfo)
            if (unZipPath.isNullOrBlank()) {
                return@forEach
            }
            val fromDir = unZipFilePath + File.separator + key
            // The source subdirectory is marked before the move, so the target already passes
            // checkUnZipSuccess once renamed.
            createUnZipSuccessFlagFile(fromDir)
            // A target that already has files and the marker is kept, and this key is skipped. An
            // unmarked non-empty target is deleted so the rename can take its place.
            if (!checkAndDeleteErrorUnZipFile(unZipPath)) {
                return@forEach
            }
            File(fromDir).also {
                val targetDir = File(unZipPath)
                // Parent directories are created first because renameTo does not create them.
                targetDir.parentFile?.mkdirs()
                it.renameTo(targetDir)
            }
        }
        // The move marker is written after the loop even when some keys were skipped;
        // checkMoveFlagFileExist reads it.
        createUnZipSuccessFlagFile(unZipFilePath, SUCCESS_FLAG_FILE_MOVE_NAME)
    }

}
