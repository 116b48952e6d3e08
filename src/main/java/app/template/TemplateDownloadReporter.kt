/*
 * Reports template download results and failures in post-download handling. Each public function
 * collects module, template id, version, trace id and source from TemplateExtractInfo. It builds a
 * string map through createDownloadFlowParamsMap and sends it as a ReportEvent through
 * dragonReport. When openLog is on, it also writes a tracking log at state "render" with a
 * sub-state for download or handling.
 */
package app.template

import app.image.live.ReportEvent
import com.jd.taronative.api.interfaces.templatefetcher.TemplateExtractInfo
import com.jd.taronative.litho.beans.TNTemplateInfo
import com.jd.taronative.litho.beans.TNTrackingLogBean
import com.jd.taronative.utils.TaroNativeUtils
import com.jd.taronative.utils.TemplateVersionHelper as TemplateIdUtils

/**
 * Arguments that are null are left out of the map, except for `downloadSource`, which is always
 * written (0 by default).
 */
private fun createDownloadFlowParamsMap(
    module: String,
    templateId: String,
    version: String,
    url: String? = null,
    metrics: HashMap<String, String>? = null,
    status: Boolean? = null,
    duration: Long? = null,
    errorCode: Int? = null,
    errorMsg: String? = null,
    downloadSource: Int = 0,
    traceId: String? = null
) = HashMap<String, String?>().apply {
    put("module", module)
    put("templateId", templateId)
    put("version", version)
    url?.let { put("url", url) }
    // Copies eight known keys from `metrics`. A key missing there is still put, with a null value,
    // since the map allows nulls.
    metrics?.let {
        put("metrics", it["metrics"])
        put("queueDuration", it["queueDuration"])
        put("domainLookupDuration", it["domainLookupDuration"])
        put("connectDuration", it["connectDuration"])
        put("firstPackageDuration", it["firstPackageDuration"])
        put("requestBodyDuration", it["requestBodyDuration"])
        put("requestTotalDuration", it["requestTotalDuration"])
        put("requestDuration", it["requestDuration"])
    }
    // The status becomes "1" or "0". The duration comes in as nanoseconds and is stored as
    // converted by nano2Millis.
    status?.let { put("status", if (status) "1" else "0") }
    duration?.let { put("duration", TaroNativeUtils.nano2Millis(duration)) }
    errorCode?.let { put("errorCode", errorCode.toString()) }
    errorMsg?.let { put("errorMsg", errorMsg) }
    traceId?.let { put("traceId", traceId) }
    put("downloadSource", downloadSource.toString())
}

/**
 * @param metrics 请求网络相关数据
 * @param status 下载状态
 * @param duration 下载耗时 纳秒
 */
fun downloadStatusDataReport(
    templateExtractInfo: TemplateExtractInfo,
    url: String,
    metrics: HashMap<String, String>?,
    status: Boolean,
    duration: Long,
    errorCode: Int? = null,
    errorMsg: String? = null
) {
    val module = templateExtractInfo.module
    val templateId = TemplateIdUtils.getTemplateIdSubStrPreVersion(templateExtractInfo, false)
    val version = templateExtractInfo.version

    // 报活部分
    ReportEvent.create(23).apply {
        val traceId = templateExtractInfo.traceId
        extras = createDownloadFlowParamsMap(
            module, templateId, version, url, metrics,
            status, duration, errorCode, errorMsg, templateExtractInfo.source, traceId
        )
    }.let { TaroNativeUtils.dragonReport(it) }
    // The tracking log is positive on success and negative with no throwable on failure.
    if (TaroNativeUtils.openLog()) {
        TNTrackingLogBean.create(TNTemplateInfo.create(module, "", templateId, version)).state("render")
            .subState("download").let {
                if (status) TaroNativeUtils.positiveLog(it)
                else TaroNativeUtils.negativeLog(it, null)
            }
    }
}

/**
 * Shared path for the three failure reports. Only url, errorMsg, source and traceId are filled, so
 * metrics, status, duration and errorCode are left out of the map. The log is always negative and
 * carries the throwable.
 */
private fun fileOfDownloadHandleFailData(
    reportType: Int,
    info: TemplateExtractInfo,
    url: String,
    errorMsg: String? = null,
    throwable: Throwable? = null
) {
    val module = info.module
    val templateId = TemplateIdUtils.getTemplateIdSubStrPreVersion(info, false)
    val version = info.version
    // 报活部分
    ReportEvent.create(reportType).apply {
        val traceId = info.traceId
        extras = createDownloadFlowParamsMap(
            module, templateId, version, url,
            null, null, null, null, errorMsg, info.source, traceId
        )
    }.let { TaroNativeUtils.dragonReport(it) }
    if (TaroNativeUtils.openLog()) {
        TNTrackingLogBean.create(TNTemplateInfo.create(module, "", templateId, version)).state("render")
            .subState("downloadTemplateHandle").let {
                TaroNativeUtils.negativeLog(it, throwable)
            }
    }
}

/**
 * 模板zip md5校验失败
 */
fun fileOfDownloadHandleMD5CheckFailDataReport(templateExtractInfo: TemplateExtractInfo, url: String, md5: String) {
    // Sends report type 21 with the checksum that failed in its message.
    fileOfDownloadHandleFailData(
        21, templateExtractInfo, url,
        "模板zipMd5校验失败，md5:$md5"
    )
}

/**
 * 模板zip文件move失败
 */
fun fileOfDownloadHandleMoveFailDataReport(templateExtractInfo: TemplateExtractInfo, url: String) {
    // Sends report type 22 with a fixed message and no throwable.
    fileOfDownloadHandleFailData(22, templateExtractInfo, url, "模板zip移动失败")
}

/**
 * 模块zip文件解压失败
 */
fun handleFileUnzipFailDataReport(
    templateExtractInfo: TemplateExtractInfo,
    url: String,
    zipFilePath: String? = null,
    unzipPath: String? = null,
    throwable: Throwable? = null
) {
    // Null paths or a null throwable show up as the text "null", for example "zipFilePath:null
    // unzipPath:null exception:null".
    val errorMsg = StringBuilder().apply {
        append("模板zip解压出错，zipFilePath:")
        append(zipFilePath)
        append(" unzipPath:")
        append(unzipPath)
        append(" exception:").append(throwable?.toString())
    }.toString()
    // Sends report type 20. The throwable goes both into the message text and into the negative
    // tracking log.
    fileOfDownloadHandleFailData(20, templateExtractInfo, url, errorMsg, throwable)
}
