/*
 * Lazily creates a download engine and passes start and stop calls to it. The default engine reads
 * the namespace, URL and file name from the params map and places the file inside a namespace
 * folder under the app's files directory. It resumes a partly saved file with a Range header and
 * runs a Downloader on the shared executor. Events go to the caller's callback. The first error is
 * reported and the same request is resubmitted once, and only a second error reaches onFail.
 * Success and failure reports carry a flag saying whether a retry happened.
 */
package com.jd.libs.xwin.dong.download

import android.content.Context
import android.text.TextUtils
import app.util3.ErrorReporter
import com.jd.libs.xwin.dong.bridge.DongReportAdapter
import com.jd.libs.xwin.http.BreakPointHelper
import com.jd.libs.xwin.http.Downloader
import network.RequestExecutors
import java.io.File
import java.util.Locale

object DongDownloadManager {
    private const val TAG = "Core-Dong"
    /**
     * Public and settable, so a caller can install its own engine before the first call. Otherwise
     * the first start or stop call installs DefaultDownloadEngine.
     */
    var downloadRequest: CoreDownloadEngine? = null
    fun startDownload(context: Context?, params: MutableMap<String, Any?>?, callback: CoreDownloadEngine.Callback<String>?) {
        if (downloadRequest == null) {
            downloadRequest = DefaultDownloadEngine()
        }
        if (downloadRequest != null) {
            downloadRequest!!.startDownload(context, params, callback)
        }
    }

    /**
     * This also creates the default engine when none is set, but that engine's stopDownload does
     * nothing.
     */
    fun stopDownload(context: Context?, params: MutableMap<String, Any?>?) {
        if (downloadRequest == null) {
            downloadRequest = DefaultDownloadEngine()
        }
        if (downloadRequest != null) {
            downloadRequest!!.stopDownload(context, params)
        }
    }

    class DefaultDownloadEngine : CoreDownloadEngine{
        // 由下载回调读取，用于判断是否已重试过一次
        internal var isRetry = false

        /**
         * Returns filesDir/childDirName/fileName, or null when fileName is null or when either
         * part resolves outside its parent (for example childDirName "../x"). Throws
         * IllegalStateException when the folder cannot be created.
         */
        private fun makeFilePath(context: Context?, childDirName: String?, fileName: String?): File? {
            val baseDir = context?.filesDir ?: File("")
            // A null or empty childDirName makes result the base folder itself, which the
            // allowSame=true check below accepts.
            val result = File(context?.filesDir, childDirName ?: "")
            if (!isWithinDir(baseDir, result, true)) {
                return null
            }
            if (!result.exists()) {
                if(result.mkdirs()){
                    // The chmod runs only when mkdirs has just created the folder, not when the
                    // folder already exists.
                    chModFile("771", result)
                }else{
                    throw IllegalStateException("Unable to create directory: " + result.absolutePath)
                }

            }

            if (fileName != null) {
                val file = File(result, fileName)
                // allowSame is false here, so a fileName of "" or "." resolves to the folder
                // itself and is rejected.
                if (!isWithinDir(result, file, false)) {
                    return null
                }
                return file
            }

            return null
        }

        /**
         * Compares canonical paths, so ".." and symlinks are resolved first. Appending the
         * separator stops a sibling such as /x/files2 from matching the base /x/files. Any
         * exception counts as outside.
         */
        private fun isWithinDir(base: File, target: File, allowSame: Boolean): Boolean {
            return try {
                val basePath = base.canonicalPath
                val targetPath = target.canonicalPath
                (allowSame && targetPath == basePath) || targetPath.startsWith(basePath + File.separator)
            } catch (e: Exception) {
                false
            }
        }

        override fun startDownload(context: Context?, params: MutableMap<String, Any?>?, callback: CoreDownloadEngine.Callback<String>?) {
            // Turned on before the Downloader is built. The breakPointHelper read below is still
            // null-checked.
            BreakPointHelper.breakPointSwitch = true

            var nameSpace: String? = null
            var url: String? = null
            var fileName: String? = null
            var cmsVersion: String? = ""
            isRetry = false

            if (params != null) {
                // A missing key gives null, but a value of another type makes the cast throw.
                nameSpace = params["dongSpace"] as String?;
                url = params["url"] as String?;
                fileName = params["fileName"] as String?;
                cmsVersion = params["cmsVersion"] as String?;
            }
            // If any of the three values is missing or empty, the callback gets onFail(103) and an
            // error report is sent. Exceptions from the report are swallowed.
            if (TextUtils.isEmpty(nameSpace) || TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
                if (callback != null) {
                    callback.onFail(103, "Dong下载请求参数异常")
                }
                try {
                    val cmName = url
                    val exData = "url is $url  nameSpace is $nameSpace fileName is $fileName "
                    DongReportAdapter.reportError(
                        context, ErrorReporter.getExData(
                            "ERR_CORE_DOWNLOAD_FAIL",
                            cmName, "Dong下载请求参数异常",
                            exData, "default", ""
                        )
                    )
                } catch (e: Exception) {
                }
            } else {
                val req = Downloader(url)
                // The IllegalStateException from makeFilePath is not caught here and propagates to
                // the caller.
                val destFile = makeFilePath(context, nameSpace, fileName)
                if (destFile == null) {
                    if (callback != null) {
                        callback.onFail(103, "Dong下载请求参数异常")
                    }
                    return
                }
                val outPath = destFile.path

                req.savePath = outPath
                // 断点续传：已有部分数据时带上 Range 头
                val breakPointHelper = req.breakPointHelper
                if (breakPointHelper != null) {
                    var range = ""
                    val breakPointBytes = breakPointHelper.getBreakPointBytes(req.url, outPath)
                    if (breakPointBytes > 0L) {
                        // Example: 4096 bytes already saved gives "bytes=4096-". Zero saved bytes
                        // leaves range empty and adds no header.
                        range = String.format(Locale.getDefault(), "bytes=%d-", breakPointBytes)
                    }
                    if (range.contains("bytes")) {
                        req.addHeader("RANGE", range)
                    }
                }
                // A null cmsVersion yields the referer "dong/null".
                req.setReferer("dong/$cmsVersion")

                var dlCallback = object : Downloader.DownloadListener {
                    override fun onStart() {
                        if (callback != null) {
                            callback.onStart()
                        }
                    }

                    override fun onProgress(progress: Int) {
                        if (callback != null) {
                            callback.onProgress(progress)
                        }
                    }

                    // The success report's fourth field is "1" when the file arrived after the
                    // single retry, otherwise "0".
                    override fun onSusses(code: Int, responseHeaders: Map<String, List<String>>, filePath: String) {
                        if (callback != null) {
                            callback.onSuccess(filePath)
                        }

                        DongReportAdapter.reportError(context,
                            ErrorReporter.getExData(
                                "CORE_DOWNLOAD_SUCCESS",
                                url,
                                "Dong内核下载成功",
                                if (isRetry) "1" else "0",
                                "default", ""))
                    }

                    override fun onError(code: Int, map: Map<String, List<String>>, msg: String) {
                        try {
                            // First failure: report with "0", set isRetry, and resubmit the same
                            // req, which reuses this listener, the save path and headers. Second
                            // failure: onFail, then report with "1".
                            if (!isRetry) {
                                DongReportAdapter.reportError(context,
                                    ErrorReporter.getExData(
                                        "ERR_CORE_DOWNLOAD_FAIL",
                                        url,
                                        if (!map.isEmpty()) map.toString() else "", "0", "default", "code = " + code + ", msg = " + msg))

                                isRetry = true;
                                RequestExecutors.executor.submit(req)
                            } else {
                                if (callback != null) {
                                    callback.onFail(code, msg)
                                }
                                DongReportAdapter.reportError(context,
                                    ErrorReporter.getExData(
                                        "ERR_CORE_DOWNLOAD_FAIL",
                                        url,
                                        if (!map.isEmpty()) map.toString() else "", "1", "default", "code = " + code + ", msg = " + msg))
                            }
                        } catch (e: java.lang.Exception) {
                        }
                    }
                }

                req.listener = dlCallback
                RequestExecutors.executor.submit(req)
            }
        }

        /**
         * 按 mode 修改文件权限
         */
        private fun chModFile(mode: String, file: File) {
            // Creates the file if it is missing, runs chmod as a child process and waits for it.
            // The finally block closes all three streams and destroys the process even when the
            // wait is interrupted. Errors are printed and otherwise ignored.
            try {
                if (!file.exists()) {
                    file.createNewFile()
                }
                val runtime = Runtime.getRuntime()
                val process = runtime.exec(arrayOf("chmod", mode, file.toString()))
                try {
                    process.waitFor()
                } finally {
                    process.inputStream.close()
                    process.errorStream.close()
                    process.outputStream.close()
                    process.destroy()
                }
                file.absolutePath
            } catch (e: Exception) {
                e.printStackTrace()
                e.message
                file.toString()
            }
        }

        /**
         * Does nothing, so a running Downloader is not cancelled.
         */
        override fun stopDownload(context: Context?, param: MutableMap<String, Any?>?) {
        }

    }
}
