/*
 * Decides on the caller's thread whether a template can be used now, and starts a background fetch
 * when the exact local copy is missing. The checks run in order: the exact local result, the
 * app-bundled assets, pre-downloaded files, and then, when downgrade is allowed, the closest lower
 * version locally and in the assets. DownloadRunnable runs on StrategyHolder's executor. It tries
 * the bundled assets, then pre-download, then the template downloader, and reports its outcome
 * through the same callback. The downloading flag keeps check from also sending a failure once the
 * runnable owns the callback.
 */
package com.jd.taronative.basic.sourcemanager.strategy.strategcheck

import com.jd.taronative.api.interfaces.predownload.api.ICallback
import com.jd.taronative.api.interfaces.predownload.beans.PreDownloadResultInfo
import com.jd.taronative.api.interfaces.predownload.beans.TNDownloadBundleInfo
import com.jd.taronative.api.interfaces.predownload.beans.TNPreDownloadMode
import com.jd.taronative.api.interfaces.templatefetcher.TemplateExtractInfo
import com.jd.taronative.basic.predownload.PreDownloadManager
import com.jd.taronative.basic.sourcemanager.contract.ITnResultCallBack
import com.jd.taronative.basic.sourcemanager.manager.ApkInnerTnTemplateManager
import com.jd.taronative.basic.sourcemanager.manager.LocalTemplateManager
import com.jd.taronative.basic.sourcemanager.manager.StrategyHolder
import com.jd.taronative.basic.sourcemanager.manager.TnTemplateDownloader
import com.jd.taronative.basic.sourcemanager.strategy.contract.TnTemplateCheckStrategy
import com.jd.taronative.utils.TemplateVersionHelper
import app.pelrimex.useUnifiedDownloader
import template.model.TemplateConfig2
import template.model.TemplateResult

/**
 * 检查本地模板是否可用，不可用时在后台异步下载模板
 */
class AsyncDownloadCheckStrategy : TnTemplateCheckStrategy {

    private val TAG :String = "CheckStrategy"

    /**
     * 异步解压并下载模板
     */
    private fun beginAsyncUnZipAndDownloadTnTemplate(tnTemplateSourceInfo: TemplateConfig2, templateExtractInfo: TemplateExtractInfo, callback: ICallback? = null) {
        // The runnable keeps the callback, so its success or failure is reported from the executor
        // thread after check has already returned.
        StrategyHolder.mStrategyExecutor.execute(DownloadRunnable(tnTemplateSourceInfo, templateExtractInfo, callback))
    }

    /**
     * 1、本地已有模板结果则检查通过，否则异步下载模板，并按需同步检查apk内置仓
     * 2、检查预下载的本地模板文件
     * 3、支持降级时，检查本地及apk内置仓中最近的低版本模板
     */
    override fun check(tnTemplateSourceInfo: TemplateConfig2, callback: ICallback?): Boolean {
        // Set once a background download is queued. From then on, the runnable is the one that
        // answers the callback.
        var downloading = false
        try {
            val templateExtractInfo = TemplateVersionHelper.extractTemplateInfo(tnTemplateSourceInfo.templateFullName,tnTemplateSourceInfo.miniCompatibleVersion)
                ?: return false.also { callback?.onFail("not a template id: " + tnTemplateSourceInfo.templateFullName) }
            templateExtractInfo.module = tnTemplateSourceInfo.module
            // When isValid is false, the exact local lookup and the download are skipped, and only
            // the pre-download and downgrade checks below can pass.
            if (tnTemplateSourceInfo.isValid) {
                val tnResult = LocalTemplateManager.getTemplateResultFromLocal(templateExtractInfo)
                if (tnResult != null) {
                    return true
                } else {
                    beginAsyncUnZipAndDownloadTnTemplate(tnTemplateSourceInfo, templateExtractInfo, callback)
                    // This is set before the apk check, so an exception thrown later still
                    // suppresses the final onFail.
                    downloading = true
                    //允许同步检查前端apk内置仓，则进行检查
                    if (tnTemplateSourceInfo.syncCheckApkInner) {
                        // The bundled copy is only checked here after the download has been
                        // queued. So check can return true while the runnable still calls back
                        // later.
                        if (ApkInnerTnTemplateManager.hasTempFileInApkAssets(templateExtractInfo)){
                            return true
                        }
                    }
                }
            }
            //检查预下载的本地模板文件是否存在
            if (PreDownloadManager.hasTempFile(tnTemplateSourceInfo,templateExtractInfo)) {
                return true
            }
            //如果支持降级，且降级一个版本模板存在，则认为是可以的
            if (tnTemplateSourceInfo.supportClosestLowerVersionDowngrade) {
                val tnResult = LocalTemplateManager.getTemplateResultOfClosestLowerVersionFromLocal(templateExtractInfo)
                if (tnResult != null) {
                    return true
                }
                //同步检查apk内部仓库有低版本的可用模板，则证明是可以的
                if (tnTemplateSourceInfo.syncCheckApkInner) {
                    val hasTempFileOfClosestLowerVersion = ApkInnerTnTemplateManager.getTemplateVersionOfClosestLowerFromAssets(templateExtractInfo)
                    if (!hasTempFileOfClosestLowerVersion.isNullOrBlank()) {
                        //apk内置仓有对应可用模板，认为模板检查OK
                        return true
                    }
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
        //其它情况，一律认为是校验失败; with no download under way, nothing else answers the callback
        if (!downloading) {
            callback?.onFail("no template " + tnTemplateSourceInfo.templateFullName)
        }
        return false
    }

    /**
     * 后台异步下载
     */
    class DownloadRunnable(private val tnTemplateSourceInfo: TemplateConfig2, private val templateExtractInfo: TemplateExtractInfo, private val callback: ICallback? = null): Runnable {

        private val TAG: String = "MyTaskCheckStrategy"

        override fun run() {
            //1、先检查当前拉取的模板是否存在本地
            var tnResult = ApkInnerTnTemplateManager.getTemplateResult(templateExtractInfo)
            // A bundled result is reported as success at once, with an empty bundle info and the
            // unzip path.
            tnResult?.let { callback?.onSuccess(PreDownloadResultInfo(it.unzipPath, true, TNDownloadBundleInfo("", "", ""))) }
            //2、如果没有,再尝试走预下载
            tnResult = tnResult?: PreDownloadManager.getTemplateResult(tnTemplateSourceInfo,templateExtractInfo, TNPreDownloadMode.CACHE_MODE_AUTO,callback)
            if (tnResult == null) {
                //构建模板下载通路
                if (!useUnifiedDownloader()) {
                    TnTemplateDownloader.beginDownload(templateExtractInfo, tnTemplateSourceInfo.zipUrl, tnTemplateSourceInfo.zipMd5,object: ITnResultCallBack {
                        override fun onSuccess(tnInfo: TemplateResult) {
                            val preDownloadResultInfo = PreDownloadResultInfo(tnInfo.unzipPath,true,TNDownloadBundleInfo("", "", ""))
                            callback?.onSuccess(preDownloadResultInfo)
                        }
                        override fun onFail(errorCode: Int, errorMsg: String) {
                            callback?.onFail(errorMsg)
                        }
                    })
                }
                // This runs regardless of the download branch. It is called only when both the
                // assets and pre-download found nothing, and downgrade is allowed.
                if (tnTemplateSourceInfo.supportClosestLowerVersionDowngrade) {
                    //如果支持降级，获取最近的低版本模板
                    LocalTemplateManager.getTemplateResultOfClosestLowerVersion(templateExtractInfo)
                }
            }
        }
    }
}
