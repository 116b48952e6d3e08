package com.jd.taronative.basic.predownload

import com.jd.taronative.api.interfaces.predownload.api.ICallback
import com.jd.taronative.api.interfaces.predownload.beans.PreDownloadResultInfo
import com.jd.taronative.api.interfaces.predownload.beans.TNPreDownloadMode
import com.jd.taronative.basic.sourcemanager.manager.AssetUnzipper
import com.jd.taronative.utils.TemplateVersionHelper
import java.io.File
import taro.template.TemplatePathHelper

/**
 * Callback of a bundle that was not yet on the device when PreDownloadManager asked for it: once
 * the fetcher has it, the bundle is checked against its md5 and unpacked into the in-apk template
 * folder, so the next lookup of the same bundle finds it ready. A failure leaves nothing behind.
 */
class BundleIdCallback(
    private val mode: TNPreDownloadMode,
    private val miniCompatibleVersion: String
) : ICallback {

    override fun onSuccess(resultInfo: PreDownloadResultInfo) {
        val filePath = resultInfo.filePath ?: return
        val extractInfo = TemplateVersionHelper.extractTemplateInfo(
            resultInfo.bundleInfo.templateId,
            miniCompatibleVersion
        ) ?: return
        if (!TemplatePathHelper.checkFileMD5(File(filePath), resultInfo.bundleInfo.md5)) return
        val unzipPath = TemplatePathHelper.getApkInnerTemplateUnzipPath(extractInfo)
        if (!unzipPath.isNullOrBlank()) {
            AssetUnzipper.unzipOfPreDownload(extractInfo, filePath, unzipPath)
        }
    }

    override fun onFail(message: String) {
    }
}
