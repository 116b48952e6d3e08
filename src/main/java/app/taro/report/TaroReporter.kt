/*
 * Builds string maps about container creation and internal errors and sends them as ReportEvents
 * through dragonReport, with id 103 for creation results and 105 for errors. reportCreateResult
 * chooses the failure or success builder by whether a context exists, then always calls logReport.
 * The failure path reads template data from the container config, and the success path reads it
 * from context.reportBean. Missing values mostly become empty strings. JvmName exposes these
 * top-level functions to Java as static methods of TaroReporter.
 */
@file:JvmName("TaroReporter")

package app.taro.report

import com.jd.taronative.api.TNContainerConfig
import com.jd.taronative.base.TNContext
import com.jd.taronative.utils.TemplateVersionHelper
import com.jd.taronative.utils.dragonReport
import com.jd.taronative.utils.logReport
import app.image.live.ReportEvent
import java.io.ByteArrayOutputStream
import java.io.PrintWriter

/**
 * A null context is treated as a failed creation; logReport runs afterwards in both cases and may
 * receive that null context.
 */
fun reportCreateResult(
    config: TNContainerConfig,
    context: TNContext?,
    createTime: Long,
    isPage: Boolean = true,
    isNew : Boolean = false
) {
    if (context == null) {
        reportCreateFailResult(config, createTime, isPage, isNew)
    } else {
        reportCreateSuccessResult(context, createTime)
    }
    logReport(context, "loadTemplate: ", "TaroNativeEnter", "enter", null,createTime, null, false, config)
}

private fun reportCreateFailResult(
    config: TNContainerConfig,
    creteTime: Long,
    isPage : Boolean,
    isNew : Boolean
) {
    val tnLoadInfo = config.loadInfo
    // Stays "" when config has no loadInfo; otherwise it takes the id TemplateVersionHelper
    // returns for the extracted info, falling back to tnLoadInfo.templateId when extraction or
    // that lookup gives null.
    var subTemplateId : String? = ""
    var version = ""
    if (tnLoadInfo != null) {
        val loadInfo = TemplateVersionHelper.extractTemplateInfo(tnLoadInfo)
        subTemplateId =
            if (loadInfo == null) null else TemplateVersionHelper.getTemplateIdSubStrPreVersion(loadInfo, false)
        if (subTemplateId == null) {
            subTemplateId = tnLoadInfo.templateId
        }
        version = loadInfo?.version?:""
    }

    val map = HashMap<String, String?>()
    // The map falls back to "unknown", while rEvent.module below keeps the raw, possibly null,
    // config.module.
    map["module"] = config.module ?: "unknown"
    map["templateId"] = subTemplateId
    map["targetVersion"] = version
    map["success"] = "0"
    map["duration"] = creteTime.toString()
    map["resType"] = config.resType
    map["container_type"] = if (isPage) "page" else "card"
    map["page_name"] = config.page
    map["newArchitecture"] = if (isNew)"1" else "0"

    val rEvent = ReportEvent.create(103)
    rEvent.module = config.module
    rEvent.extras = map
    dragonReport(rEvent)
}


private fun reportCreateSuccessResult(context: TNContext, renderTime: Long) {
    val bean = context.reportBean

    val map = HashMap<String, String?>()
    // containerId and traceId are both filled from bean.traceId, so they always carry the same
    // value.
    map["containerId"] = if (bean == null) "" else bean.traceId?:""
    map["module"] = if (bean == null) "" else bean.module?:""
    map["templateId"] = if (bean == null) "" else bean.templateId?:""
    map["traceId"] = if (bean == null) "" else bean.traceId?:""
    map["targetVersion"] = if (bean == null) "" else bean.targetVersion?:""
    map["version"] = if (bean == null) "" else bean.version?:""

    // isSameVersion is nullable; only an exact true yields "1", and false, null or a missing bean
    // yields "0".
    val isSame: Boolean = if (bean == null) false else bean.isSameVersion == true
    if (isSame) map["isSame"] = "1" else map["isSame"] = "0"

    map["success"] = "1"
    map["duration"] = java.lang.String.valueOf(renderTime.toString())
    // With a null bean, the safe call produces null, whose toString is the text "null", not an
    // empty string.
    map["preload"] = bean?.useCacheStatus.toString()
    map["page_name"] = context.pageName
    map["resType"] = context.resType
    map["createTotalTime"] = (bean?.createTotalTime ?: 0L).toString()
    map["msg"] = bean?.msg ?: ""
    map["newArchitecture"] = if (context.isNew) "1" else "0"
    map["container_type"] = if (context.isPage) "page" else "card"

    val rEvent: ReportEvent = ReportEvent.create(103)
    rEvent.module = bean?.module ?: ""

    rEvent.extras = map
    dragonReport(rEvent)
}

/**
 * Each template field walks context, then templateInfo(), then the field, and any missing level
 * yields ""; a null context gives "" for all six context-derived keys.
 */
fun reportInnerException(context: TNContext?, errorCode: Int, type: String, msg: String, e: Throwable? = null) {
    val map = HashMap<String, String?>()
    map["pageName"] = if (context == null) "" else context.pageName?:""
    map["module"] = if (context == null) "" else if(context.templateInfo() == null) "" else context.templateInfo()?.module?:""
    map["templateId"] = if (context == null) "" else if(context.templateInfo() == null) "" else context.templateInfo()?.templateId?:""
    map["version"] = if (context == null) "" else if(context.templateInfo() == null) "" else context.templateInfo()?.version?:""
    map["resType"] = if (context == null) "" else context.resType?:""
    map["targetVersion"] = if (context == null) "" else context.targetVersion?:""
    map["type"] = type
    map["errorCode"] = errorCode.toString()
    map["msg"] = msg

    // The writer is flushed before reading the byte stream, so the buffered trace text is present;
    // if rendering throws, the "exception" key is simply left out.
    try {
        var exceptionStr = ""
        if (e != null) {
            val arrayOutputStream = ByteArrayOutputStream()
            val writer = PrintWriter(arrayOutputStream)
            e.printStackTrace(writer)
            writer.flush()
            exceptionStr = arrayOutputStream.toString()
            arrayOutputStream.close()
            writer.close()
        }
        map["exception"] = exceptionStr
    } catch (ignored: Exception) {
    }

    val event = ReportEvent.create(105)
    event.extras = map
    dragonReport(event)
}

/**
 * Sends the same event id 105 as the context overload but fills only pageName, module, templateId,
 * type, errorCode, msg and exception; errorCode becomes "0" when the info or its code is null.
 */
fun reportInnerException(errorInfo: ReportErrorInfo?, e: Throwable? = null) {
    val map = HashMap<String, String?>()
    map["pageName"] = if (errorInfo == null) "" else errorInfo.pageName ?: ""
    map["module"] = if (errorInfo == null) "" else errorInfo.module ?: ""
    map["templateId"] = if (errorInfo == null) "" else errorInfo.templateId ?: ""
    map["type"] = if (errorInfo == null) "" else errorInfo.type ?: ""
    map["errorCode"] = if (errorInfo == null || errorInfo.code == null) "0" else errorInfo.code.toString()
    map["msg"] = if (errorInfo == null) "" else errorInfo.msg ?: ""
    // Same stack-trace rendering as the context overload: flush, then read, and leave the key out
    // if this throws.
    try {
        var exceptionStr = ""
        if (e != null) {
            val arrayOutputStream = ByteArrayOutputStream()
            val writer = PrintWriter(arrayOutputStream)
            e.printStackTrace(writer)
            writer.flush()
            exceptionStr = arrayOutputStream.toString()
            arrayOutputStream.close()
            writer.close()
        }
        map["exception"] = exceptionStr
    } catch (ignored: Exception) {
    }
    val event = ReportEvent.create(105)
    event.extras = map
    dragonReport(event)
}
