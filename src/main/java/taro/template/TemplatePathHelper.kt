/*
 * Builds on-disk locations for template files under the app's files directory and verifies files
 * by MD5. Each path builder returns null when TaroNative has no controller or context. The
 * template path is built in two steps: group/coding/name first, then the version appended by
 * getLocalTemplateUnzipPathWithParentPath. checkFileMD5 streams the file through a digest and
 * compares the hex result with the expected string.
 */
package taro.template

import com.jd.taronative.api.TaroNative
import com.jd.taronative.api.interfaces.templatefetcher.TemplateExtractInfo
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object TemplatePathHelper {
    // 校验文件md5
    fun checkFileMD5(file: File, md5String: String): Boolean {
        // A blank expected hash fails at once, without opening the file.
        if (md5String.isBlank()) return false
        System.nanoTime()
        var fis: FileInputStream? = null
        val fileMd5 = try {
            // A missing file or a directory yields an empty hash, which cannot equal the non-blank
            // expected value, so the check fails.
            if (!file.exists() || file.isDirectory) ""
            else {
                val stream = FileInputStream(file)
                fis = stream
                val digest = MessageDigest.getInstance("MD5")
                // Reads in 8 KB chunks so large files are never held in memory whole.
                val buffer = ByteArray(8 * 1024)
                var len: Int
                while (stream.read(buffer).also { len = it } != -1) {
                    digest.update(buffer, 0, len)
                }
                // Signum 1 makes the digest positive, and toString(16) drops leading zeros, so the
                // loop pads to 32 characters: a digest whose first byte is 0x0f gives 31 hex
                // digits and gains one zero.
                BigInteger(1, digest.digest()).let { bigInt ->
                    StringBuilder(bigInt.toString(16)).apply {
                        // 左补零
                        while (length < 32) {
                            insert(0, "0")
                        }
                    }.toString()
                }
            }
        } catch (e: NoSuchAlgorithmException) {
            // Any digest or read error also produces an empty hash and so a false result.
            e.printStackTrace()
            ""
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            ""
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        } finally {
            try {
                // Closing in finally releases the stream on both success and failure.
                fis?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // The computed hex is lowercase and the comparison is case-sensitive, so an uppercase
        // expected hash never matches.
        return fileMd5 == md5String
    }

    /**
     * Built-in templates use the same unzip location as other local templates.
     */
    fun getApkInnerTemplateUnzipPath(templateExtractInfo: TemplateExtractInfo): String? {
        return getLocalTemplateUnzipPath(templateExtractInfo)
    }

    /**
     * 获取本地解压路径
     * local文件解压统一路径
     * files/taronative/localTNTemp/[group]/[coding]/[name]/[version]
     */
    fun getLocalTemplateUnzipPath(templateExtractInfo: TemplateExtractInfo): String? {
        getLocalTemplateUnzipTemNamePath(templateExtractInfo)?.let {
            return getLocalTemplateUnzipPathWithParentPath(it, templateExtractInfo.version)
        }
        return null
    }

    /**
     * local文件解压统一路径 业务维度
     * files/taronative/localTNTemp/[group]
     */
    fun getLocalTemplateGroupPath(group: String): String? {
        TaroNative.getController()?.context?.let {
            return "${it.filesDir.absolutePath}${File.separator}taronative${File.separator}localTNTemp${File.separator}${group}"
        }
        return null
    }

    /**
     * 下载文件统一路径 业务维度
     * files/taronative//download/[group]
     */
    fun getDownloadGroupPath(group: String): String? {
        TaroNative.getController()?.context?.let {
            return "${it.filesDir.absolutePath}${File.separator}taronative${File.separator}${File.separator}download${File.separator}${group}"
        }
        return null
    }

    fun getBatchUnzipPath(fileName: String): String? {
        TaroNative.getController()?.context?.let {
            return "${it.filesDir.absolutePath}${File.separator}taronative${File.separator}batchTNTemp${File.separator}$fileName"
        }
        return null
    }

    /**
     * local文件解压统一路径 模版维度
     * files/taronative/localTNTemp/[group]/[coding]/[name]/[version]
     *
     * @param groupPath   groupPath
     * @param version     版本
     */
    fun getLocalTemplateUnzipPathWithParentPath(
        groupPath: String,
        version: String
    ): String? {
        // Plain concatenation with no checks, so an empty version leaves a trailing separator.
        return "$groupPath${File.separator}$version"
    }

    /**
     * local文件解压统一路径 模版名维度
     * files/taronative/localTNTemp/[group]/[coding]/[name]
     *
     * @param templateExtractInfo 模版的基本信息
     */
    fun getLocalTemplateUnzipTemNamePath(templateExtractInfo: TemplateExtractInfo): String? {
        TaroNative.getController()?.context?.let {
            return "${it.filesDir.absolutePath}${File.separator}taronative${File.separator}localTNTemp${File.separator}${templateExtractInfo.group}${File.separator}${templateExtractInfo.coding}${File.separator}${templateExtractInfo.name}"
        }
        return null
    }
}
