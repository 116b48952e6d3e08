/*
 * Builds ErrorReport objects for one template and module and passes them to the controller's
 * exception handler. It also forwards tracking events, parsed from a JSON string, to the
 * controller's mtaReporter. The extendData map starts with the sdk version, version, thread and
 * time. Each error report refreshes the thread and time entries. exception takes its fields from
 * its arguments, while reportDragon, reached through mta with type "5", reads errorMsg and
 * errorCode from JSON. Both skip reporting when isPreBuild is set or the module is "Preview".
 */
package com.jd.taronative.bridge

import android.text.TextUtils
import app.image.live.ErrorReport
import com.jd.taronative.api.TaroNative
import com.jd.taronative.base.TNContext
import org.json.JSONObject

class TNReporter(
    private val module: String,
    private var template: String,
    private var version: String? = ""
) {

    /**
     * The same map instance is assigned as extras on every report, and it is updated in place
     * before each one.
     */
    private val extendData = HashMap<String, String>()

    /**
     * Callers set this to stop all error reports. It does not affect the mtaReporter events.
     */
    var isPreBuild = false

    init {
        extendData["sdkVersion"] = TaroNative.getSdkVersion()
        // The version entry is written only here, and a null version becomes "".
        // updateTemplateInfo does not touch this map.
        extendData["version"] = version?:""
        extendData["currentThread"] = Thread.currentThread().name
        extendData["currentTime"] = System.currentTimeMillis().toString()
    }

    fun exception(ctx: TNContext?, code: String, type: String, reason: String) {
        // No report is built in pre-build or "Preview" mode, so the extras are left unchanged.
        if (isPreBuild || module == "Preview") {
            return
        }
        // A null context gives isNew and isPage as false, so newArch is "0" and pageType is
        // "card". traceId and pageName stay null.
        val isNew = ctx?.getIsNew()?:false
        val isPage = ctx?.isPage()?:false

        extendData["currentThread"] = Thread.currentThread().name
        extendData["currentTime"] = System.currentTimeMillis().toString()
        val traceId = ctx?.getTraceId()
        val newArch = if (isNew) "1" else "0"

        // A non-numeric code becomes 0. For example, "1003" gives 1003, and "E12" gives 0.
        val errorCode = code.toIntOrNull()?:0
        val errorMsg = reason
        val errorInfo = null
        val eventName = null
        val pageType = if (isPage) "page" else "card"
        // get page name
        val pageName = ctx?.getPageName()

        val errorReport = ErrorReport().apply {
            this.code = errorCode
            this.extras = extendData
            this.errorInfo = errorInfo
            this.errorMsg = errorMsg
            this.templateId = template
            this.module = this@TNReporter.module
            this.type = type
            this.eventName = eventName
            this.traceId = traceId
            this.version = this@TNReporter.version
            this.newArch = newArch
            this.pageName = pageName
            this.pageType = pageType
        }

        TaroNative.controller?.basicConfig?.exceptionHandler?.handle(errorReport)
    }

    /**
     * An empty type is ignored. Type "5" goes to the error path. Other types need params to be
     * valid JSON, and are dropped silently when parsing fails. Types other than "0", "1" and "2"
     * parse but send nothing.
     */
    fun mta(ctx: TNContext?, type: String, event: String, params: String) {
        if (TextUtils.isEmpty(type)) {
            return
        }

        if ("5" == type) {
            reportDragon(ctx, event, params)
        } else {
            val mtaReporter = TaroNative.controller?.mtaReporter
            val jsonObject: JSONObject
            try {
                jsonObject = JSONObject(params)
            } catch (e: Exception) {
                return
            }

            // Missing keys read as "" through optString, so every field passed to mtaReporter is
            // non-null.
            mtaReporter?.let {
                val pageId = jsonObject.optString("pageId")
                val pageName = jsonObject.optString("pageName")
                val pageParam = jsonObject.optString("pageParam")
                val jsonParam = jsonObject.optString("jsonParam")
                val eventParam = jsonObject.optString("eventParam")
                val nextPageName = jsonObject.optString("nextPageName")
                val spm = jsonObject.optString("spm")
                val bizType = jsonObject.optString("bizType")
                val paramsStr = jsonObject.optString("params")

                var convertParams: JSONObject? = null
                try {
                    if (!TextUtils.isEmpty(paramsStr)) {
                        convertParams = JSONObject(paramsStr)
                    }
                    // The extra keys are added when either spm or bizType is non-empty. For
                    // example, spm "a" with bizType "" creates the object and puts bizType "". If
                    // the nested params string is not valid JSON, the exception skips this block
                    // too, so convertParams stays null.
                    if (!(TextUtils.isEmpty(spm) && TextUtils.isEmpty(bizType))) {
                        if (convertParams == null) {
                            convertParams = JSONObject()
                        }
                        convertParams.put("bizType", bizType)
                        convertParams.put("spm", spm)
                        convertParams.put("skuId", jsonObject.optString("skuId"))
                        convertParams.put("skuTag", jsonObject.optString("skuTag"))
                        convertParams.put("scm", jsonObject.optString("scm"))
                    }
                } catch (e: Exception) {
                }
                // The convertParams passed here can be null when there is no nested params and
                // both spm and bizType are empty.
                when (type) {
                    "0" -> {
                        // click
                        mtaReporter.click(event, eventParam, pageId, pageName, pageParam, nextPageName, jsonParam, convertParams)
                    }
                    "1" -> {
                        // exposure
                        mtaReporter.exposure(event, eventParam, pageId, pageName, pageParam, nextPageName, jsonParam, convertParams)
                    }
                    "2" -> {
                        // pv
                        mtaReporter.pv(pageName, pageParam, pageId, convertParams)
                    }
                }
            }
        }
    }

    /**
     * 上报上龙 errorMsg。
     *
     * params 目前只需要传入 errorMsg、errorCode，其他字段会自动填入。
     */
    private fun reportDragon(ctx: TNContext?, event: String, params: String) {
        // The same pre-build and "Preview" guard as in exception, checked before params is parsed.
        // Invalid JSON then drops the report without an error.
        if (isPreBuild || module == "Preview") {
            return
        }
        val jsonObject: JSONObject
        try {
            jsonObject = JSONObject(params)
        } catch (e: Exception) {
            return
        }

        val isNew = ctx?.getIsNew() ?: false
        val isPage = ctx?.isPage() ?: false
        extendData["currentThread"] = Thread.currentThread().name
        extendData["currentTime"] = System.currentTimeMillis().toString()
        val traceId = ctx?.getTraceId()
        val newArch = if (isNew) "1" else "0"

        val errorMsg = jsonObject.optString("errorMsg")
        // A missing or non-numeric errorCode gives 0, and a missing errorMsg gives "".
        val errorCode = jsonObject.optInt("errorCode")
        val errorInfo: Throwable? = null
        // The type is fixed, and the event argument becomes the report's eventName. This is how
        // these reports are told apart from those sent by exception.
        val type = "coreTNMtaReporterError"
        val errorEvent = event
        val pageType = if (isPage) "page" else "card"
        // get page name
        val pageName = ctx?.getPageName()

        val errorReport = ErrorReport().apply {
            this.code = errorCode
            this.extras = extendData
            this.errorInfo = errorInfo
            this.errorMsg = errorMsg
            this.templateId = template
            this.module = this@TNReporter.module
            this.type = type
            this.eventName = errorEvent
            this.traceId = traceId
            this.version = this@TNReporter.version
            this.newArch = newArch
            this.pageName = pageName
            this.pageType = pageType
        }
        TaroNative.controller?.basicConfig?.exceptionHandler?.handle(errorReport)
    }

    /**
     * Changes the template id and version used by later reports. Reports already handed to the
     * handler keep their values.
     */
    fun updateTemplateInfo(template: String, version: String?) {
        this.template = template
        this.version = version
    }
}
