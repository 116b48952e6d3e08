/*
 * Downloads template zip archives, verifies and unpacks them into the local template cache, and
 * reports the outcome through ITnResultCallBack. Concurrent requests for the same templateId are
 * merged: the first caller registers the id in downloadTaskList and does the work, while later
 * callers' callbacks are queued in pendingTaskMap, both guarded by lock. Each path that ends a
 * request goes through handleSuccessCallBack or handleFailCallBack, which clear the id and notify
 * the owning callback and then the queued ones. beginSyncDownload wraps this asynchronous flow and
 * blocks the calling thread until a result arrives.
 */
package com.jd.taronative.basic.sourcemanager.manager

import android.text.TextUtils
import app.layout.CashierMtaUtils
import app.pelrimex.SizeMeasurer
import app.template.downloadStatusDataReport
import app.template.fileOfDownloadHandleMD5CheckFailDataReport
import app.template.fileOfDownloadHandleMoveFailDataReport
import app.template.handleFileUnzipFailDataReport
import com.jd.taronative.api.TaroNative
import com.jd.taronative.api.interfaces.network.INetWorkRequest
import com.jd.taronative.api.interfaces.templatefetcher.TemplateExtractInfo
import com.jd.taronative.basic.sourcemanager.contract.ITnResultCallBack
import template.model.TemplateResult
import taro.template.TemplatePathHelper
import taro.template.TemplateResultFactory
import java.io.File
import java.util.LinkedList

/**
 * 模板下载模块
 *
 */
object TnTemplateDownloader {

    private const val TAG = "TnTemplateDownloader"

    /**
     * Ids of templates currently being fetched; an id stays here until a success or failure
     * handler removes it.
     */
    private val downloadTaskList = LinkedList<String>()
    /**
     * Callbacks of callers that arrived while the same id was already in progress, keyed by
     * templateId.
     */
    private val pendingTaskMap = HashMap<String, LinkedList<ITnResultCallBack>>()
    private val lock = Any()//下载队列锁

    /**
     * 开始下载
     * @param templateExtractInfo 模板信息
     * @param zipUrl 下载地址
     * @param zipMd5 zip的MD5
     * @param callBack 下载回调
     */
    fun beginDownload(
        templateExtractInfo: TemplateExtractInfo,
        zipUrl: String, zipMd5: String,
        callBack: ITnResultCallBack? = null
    ) {
        // Only the first caller for an id goes on; duplicates stop here and, if they passed a
        // callback, are answered with the owner's result.
        val needDownloadOnline= checkNeedDownLoad(templateExtractInfo.templateId,zipUrl,callBack)
        if(needDownloadOnline){
            //先从本地判断
            val templateResult = LocalTemplateManager.getTemplateResultFromLocal(templateExtractInfo)
            if(templateResult == null){
                download(templateExtractInfo,zipUrl,zipMd5,callBack)
            }else{
                handleSuccessCallBack(templateResult,templateExtractInfo.templateId,callBack)
            }
        }
    }
    /**
     * 开始同步下载
     * @param templateExtractInfo 模板信息
     * @param zipUrl 下载地址
     * @param zipMd5 zip的MD5
     * @param callBack 下载回调，阻塞
     */
    fun beginSyncDownload(
        templateExtractInfo: TemplateExtractInfo,
        zipUrl: String, zipMd5: String,
        callBack: ITnResultCallBack
    ) {
        // A per-call monitor, separate from the object-level lock, pairs the callback thread with
        // this waiting thread.
        val lock = Object()
        var tempCallback: TemplateResult? = null
        var tempErrorCode = 0
        var tempErrorMsg = ""
        // Results are stored into locals under the monitor, and notifyAll wakes the wait loop
        // below.
        beginDownload(templateExtractInfo, zipUrl, zipMd5,callBack = object : ITnResultCallBack {
            override fun onSuccess(tnInfo: TemplateResult) {
                synchronized(lock) {
                    tempCallback = tnInfo
                    lock.notifyAll()
                }
            }

            override fun onFail(code: Int, msg: String) {
                synchronized(lock) {
                    tempErrorCode = code
                    tempErrorMsg = msg
                    lock.notifyAll()
                }
            }
        })
        synchronized(lock) {
            // If the callback already ran before this point the condition is false and no wait
            // happens; the loop also re-checks after spurious wakeups.
            while (tempCallback == null && tempErrorCode == 0) {
                try {
                    lock.wait()
                } catch (e: InterruptedException) {
                    // The interrupt flag is restored before reporting failure so code further up
                    // can still see it.
                    Thread.currentThread().interrupt()
                    callBack.onFail(-1,"线程异常")
                    return
                }
            }

            // The caller's callback runs on the waiting thread while the monitor is held.
            if (tempErrorCode != 0) {
                callBack.onFail(tempErrorCode, tempErrorMsg)
            } else {
                if (tempCallback != null) {
                    callBack.onSuccess(tempCallback!!)
                } else {
                    callBack.onFail(-1, "获取模板信息失败")
                }
            }
        }
    }

    /**
     * 下载模板
     */
    private fun download(
        templateExtractInfo: TemplateExtractInfo,
        zipUrl: String, zipMd5: String,
        callBack: ITnResultCallBack?
    ){
         val networkRequest = TaroNative.getController()?.basicConfig?.networkRequest
         if(networkRequest != null){
             // The temp name is ".temp" followed by CashierMtaUtils.md5Upper of the URL, so the
             // same URL always maps to the same file name.
             val tempName = getDownloadTempZipName(zipUrl)
             val tempFileName = "$tempName.zip"
             // The folder path is relative and is handed unchanged to DownloadRequest.
             val templateDirPath = getTemplateFileDirPath(templateExtractInfo)
             val requestStartTime = System.nanoTime()
             val request = INetWorkRequest.DownloadRequest(zipUrl, templateDirPath, tempFileName)
             request.source = templateExtractInfo.source
             // Only source 1 gets the query parameters, the disabled retry, the timeouts and the
             // strategy; other sources leave these fields as DownloadRequest sets them.
             if (templateExtractInfo.source == 1) {
                 val params = HashMap<String, String>()
                 params["scval"] = "YOUR_SCVAL_KEY"
                 params["scval2"] = templateExtractInfo.module
                 request.queryParams = params
                 request.canRetry = false
                 request.soaTimeout = templateExtractInfo.soaTimeout
                 request.cdnTimeout = templateExtractInfo.cdnTimeout
                 request.strategy = templateExtractInfo.strategy
             }
             networkRequest.download(request, object : INetWorkRequest.DownloadCallBack {
                 override fun onError(error: INetWorkRequest.ErrorResponse,extraInfo: HashMap<String, String>?) {
                     // Durations are nanoseconds measured from the nanoTime read before the
                     // request was built.
                     val durationTime = System.nanoTime() - requestStartTime
                     //上报下载失败
                     downloadStatusDataReport(templateExtractInfo,zipUrl,extraInfo,false,durationTime,error.errorCode,error.errorMsg)
                     //下载失败后清除文件夹
                     downloadFail(templateDirPath,error,templateExtractInfo,callBack)
                 }

                 override fun onSuccess(downloadFile: File, extraInfo: HashMap<String, String>?) {
                     val durationTime = System.nanoTime() - requestStartTime
                     //上报下载成功
                     downloadStatusDataReport(templateExtractInfo,zipUrl,extraInfo,true,durationTime)
                     // isFromSOA is true only when extraInfo maps isFromSOA to "1"; a null map
                     // gives false through TextUtils.equals.
                     downloadSuccess(downloadFile,templateExtractInfo,zipUrl,zipMd5, TextUtils.equals(extraInfo?.get("isFromSOA"),"1"),callBack)
                 }


             })
         } else {
             handleFailCallBack(-1, "网络请求未初始化", templateExtractInfo.templateId, callBack)
         }
    }

    /**
     * 下载成功，校验并解压文件，回调结果
     */
    private fun downloadSuccess(
        downloadFile: File,
        templateExtractInfo: TemplateExtractInfo,
        zipUrl: String,
        zipMd5: String,
        isFromSOA : Boolean = false,
        callBack: ITnResultCallBack?
    ) {
         val templateId = templateExtractInfo.templateId
         try {
             // The MD5 check comes first, so a mismatched file is never unpacked.
             if (TemplatePathHelper.checkFileMD5(downloadFile, zipMd5)) {
                 // renameTemplateName strips the .temp prefix; if renaming fails the original file
                 // is returned and its path is used instead.
                 val templateFile = renameTemplateName(downloadFile)?.absolutePath

                 if (templateFile.isNullOrBlank() || !templateFile.endsWith(".zip")) {
                     fileOfDownloadHandleMoveFailDataReport(templateExtractInfo,zipUrl)
                     handleFailCallBack(-1,"文件格式异常, isFromSOA =$isFromSOA",templateId,callBack)
                 } else {
                     val targetPath = TemplatePathHelper.getLocalTemplateUnzipPath(templateExtractInfo)
                     // Unpacks into the same path getTemplateResultFromLocal reads, so later
                     // lookups find the template in the cache.
                     AssetUnzipper.unzipOfDownload(templateExtractInfo,templateFile, targetPath)

                     // Success is judged by whether the factory can build a result from the
                     // unpacked folder, not by the unzip call returning.
                     val templateResult = TemplateResultFactory.createTnTemplateResultFromUnzipPath(targetPath, templateExtractInfo, false)
                     if(templateResult != null){
                         templateResult.isFromSOA = isFromSOA
                         handleSuccessCallBack(templateResult,templateId,callBack)
                     } else {
                         handleFileUnzipFailDataReport(templateExtractInfo,zipUrl, templateFile, targetPath)
                         handleFailCallBack(-1,"解压失败,isFromSOA =$isFromSOA",templateId,callBack)
                     }
                 }
             } else {
                 fileOfDownloadHandleMD5CheckFailDataReport(templateExtractInfo,zipUrl,zipMd5)
                 handleFailCallBack(-1,"文件md5校验失败, isFromSOA =$isFromSOA",templateId,callBack)
             }

             //清除下载目录
             SizeMeasurer.deleteRecursively(downloadFile.parentFile)

         } catch (e: Exception) {
             e.printStackTrace()
             handleFileUnzipFailDataReport(templateExtractInfo,zipUrl,throwable = e)
             handleFailCallBack(-1,"下载文件解压异常, isFromSOA =$isFromSOA",templateId,callBack)
         }
    }

    /**
     * 去掉下载文件名中的.temp
     */
    private fun renameTemplateName(origin : File?) : File? {
        if (origin != null && origin.exists() && origin.isFile) {
            val parentFile = origin.parentFile
            val originName = origin.name
            // Example: ".tempABC.zip" becomes "ABC.zip"; only the first match is removed.
            val targetName = originName.replaceFirst(Regex(".temp"),"")
            val targetFile = File(parentFile,targetName)
            if (origin.renameTo(targetFile)) {
                return targetFile
            }
        }
        // Returned unchanged when the file is null, missing, not a regular file, or the rename
        // fails.
        return origin
    }

    /**
     * 检查能否进行下载
     */
    private fun checkNeedDownLoad(templateId : String, zipUrl : String, callBack: ITnResultCallBack?) : Boolean{
        var needOnLineDownload: Boolean
        synchronized(lock) {
            // Check and add happen together under lock so two threads cannot both become the owner
            // of one id.
            if (!downloadTaskList.contains(templateId)) {
                downloadTaskList.add(templateId)
                needOnLineDownload = true
            } else {
                // A duplicate without a callback is dropped and receives no notification.
                if (callBack != null) {
                    if (pendingTaskMap[templateId] == null) {
                        pendingTaskMap[templateId] = LinkedList<ITnResultCallBack>()
                    }
                    pendingTaskMap[templateId]?.add(callBack)
                }
                needOnLineDownload = false
            }
        }
        return needOnLineDownload;
    }

    /**
     * 清除下载后创建的文件
     */
    private fun downloadFail(zipDownloadPath:String,error: INetWorkRequest.ErrorResponse,templateExtractInfo: TemplateExtractInfo,callBack: ITnResultCallBack?){
        try {
            // Cleanup errors are swallowed so the failure callback still runs.
            SizeMeasurer.deleteRecursively(File(zipDownloadPath))
        } catch (e :Exception){
            e.printStackTrace()
        }
        handleFailCallBack(error.errorCode,error.errorMsg,templateExtractInfo.templateId,callBack)
    }

    /**
     * 获取下载文件名称
     */
    private fun getDownloadTempZipName(url:String): String {
        return ".temp" + CashierMtaUtils.md5Upper(url)
    }

    private fun getTemplateFileDirPath(templateExtractInfo: TemplateExtractInfo) : String {
        // Example: group g, coding c, name n and version 1.0 give taronative/download/g/c/n/1.0
        // with a "/" separator.
        return "taronative${File.separator}download${File.separator}${templateExtractInfo.group}${File.separator}${templateExtractInfo.coding}${File.separator}${templateExtractInfo.name}${File.separator}${templateExtractInfo.version}"

    }

    /**
     * 下载成功后处理回调
     */
    private fun handleSuccessCallBack(
        templateResult : TemplateResult,
        templateId : String,
        callBack: ITnResultCallBack?)  {
        var list : LinkedList<ITnResultCallBack>? = null
        // The id and its queue are removed together under lock, so a request arriving after this
        // starts a fresh download instead of joining a finished one.
        synchronized(lock) {
            downloadTaskList.remove(templateId)
            list = pendingTaskMap[templateId]
            pendingTaskMap.remove(templateId)
        }
        // Callbacks run outside lock, the owner first and then queued callers in arrival order.
        callBack?.onSuccess(templateResult)
        list?.forEach {
            it.onSuccess(templateResult)
        }

    }

    private fun handleFailCallBack(errorCode : Int,errorMsg : String, templateId : String, callBack: ITnResultCallBack?)  {
        // Mirrors handleSuccessCallBack: the id is released and the queue taken under lock before
        // anyone is notified.
        var list : LinkedList<ITnResultCallBack>? = null
        synchronized(lock) {
            downloadTaskList.remove(templateId)
            list = pendingTaskMap[templateId]
            pendingTaskMap.remove(templateId)
        }
        // The owner gets the failure first, then every queued caller receives the same code and
        // message.
        callBack?.onFail(errorCode,errorMsg)
        list?.forEach {
            it.onFail(errorCode,errorMsg)
        }

    }



}
