/*
 * Builds failure-report events for container creation and data loading and hands each one to
 * PreviewDebugManager.dragonReport. The first sendCreateContainerException overload works out a
 * template id and version from the config's loadInfo and passes them on to the second overload.
 * That overload packs them, together with fields from the config, into the event's extras map.
 * sendLoadDataException builds its extras the same way from a TNReportBean. The constants are the
 * type strings, error codes and messages that callers pass in, and no state is kept between calls.
 */
package com.jd.taronative.utils

import android.text.TextUtils
import app.image.live.ReportEvent
import com.jd.taronative.api.TNContainerConfig
import com.jd.taronative.litho.beans.TNReportBean
import kotlin.jvm.JvmStatic
import com.jd.taronative.utils.TaroNativeUtils as PreviewDebugManager
import com.jd.taronative.utils.TemplateVersionHelper as TemplateInfoHelper

class ExceptionReporter2 {
    companion object {

        /**
         * These strings go as they are into the "type" extra; sendLoadDataException sets the
         * load-data one itself, and callers supply the others.
         */
        const val EXCEPTION_TYPE_NATIVE = "native"
        const val EXCEPTION_TYPE_TEMPLATE = "template"
        const val EXCEPTION_TYPE_ENV_PARAM = "envParam"
        const val EXCEPTION_TYPE_CONTAINER_LOAD_DATA = "loadData"  // 数据加载失败

        /**
         * Codes are sent as decimal strings under "errorCode"; 1010 has no message constant, and
         * EXCEPTION_MSG_PAGE_BRIDGE_NULL has no matching code.
         */
        const val EXCEPTION_CODE_ACTIVITY_NULL = 1001
        const val EXCEPTION_CODE_TEMPLATE_KEY_EMPTY = 1002
        const val EXCEPTION_CODE_BRIDGE_CREATE_FROM_CACHE_FAIL = 1003
        const val EXCEPTION_CODE_TEMPLATE_INFO_NULL = 1004
        const val EXCEPTION_CODE_READ_TEMPLATE_FILE_FAIL = 1005
        const val EXCEPTION_CODE_BRIDGE_NULL = 1006
        const val EXCEPTION_CODE_LOAD_INFO_NULL = 1007
        const val EXCEPTION_CODE_BUNDLE_INFO_NULL = 1008
        const val EXCEPTION_CODE_PARSE_CONFIG_ERROR = 1009
        const val EXCEPTION_CODE_OVERTIME = 1010

        const val EXCEPTION_MSG_ACTIVITY_NULL = "Activity容器为null"
        const val EXCEPTION_MSG_TEMPLATE_KEY_EMPTY = "template key isEmpty"
        const val EXCEPTION_MSG_BRIDGE_CREATE_FROM_CACHE_FAIL = "createBridgeUseCache fail"
        const val EXCEPTION_MSG_TEMPLATE_INFO_NULL = "找不到目标模版,templateInfo null"
        const val EXCEPTION_MSG_READ_TEMPLATE_FILE_FAIL = "template file read null"
        const val EXCEPTION_MSG_BRIDGE_NULL = "创建容器失败，bridge null"
        const val EXCEPTION_MSG_PAGE_BRIDGE_NULL = "页面容器为空，page bridge null"
        const val EXCEPTION_MSG_LOAD_INFO_NULL = "load info null"
        const val EXCEPTION_MSG_BUNDLE_INFO_NULL = "get bundle info fail"
        const val EXCEPTION_MSG_PARSE_CONFIG_ERROR = "parse template config error"


        /**
         * 卡片创建容器失败上报
         *
         * @param type 错误类型：native、template、envParam
         */
        @JvmStatic
        fun sendCreateContainerException(
            config: TNContainerConfig,
            type: String,
            code: Int,
            msg: String,
            isNew: Boolean,
            isCard: Boolean = true
        ) {

            // These empty strings are what gets reported when config.loadInfo is null.
            var templateId = ""
            var version = ""
            val loadInfo = config.loadInfo
            if (loadInfo != null) {
                // extractTemplateInfo may return null; then the raw loadInfo.templateId is
                // reported and the version stays "".
                val templateInfo = TemplateInfoHelper.extractTemplateInfo(loadInfo)
                templateId =
                    templateInfo?.let {
                        // When template info exists, the id returned by
                        // getTemplateIdSubStrPreVersion is used instead of loadInfo.templateId.
                        TemplateInfoHelper.getTemplateIdSubStrPreVersion(it, false)
                    }
                        ?: loadInfo.templateId
                version = templateInfo?.version ?: ""
            }
            // Passing nine arguments resolves to the second overload, with isRetry fixed to false.
            sendCreateContainerException(
                config,
                templateId,
                version,
                type,
                code,
                msg,
                false,
                isNew,
                isCard
            )
        }

        /**
         * 卡片创建容器失败上报
         *
         * @param templateIdWithOutVersion 模版id，id前缀
         * @param templateVersion          模版版本号，id后缀
         * @param type                     错误类型：native、template、envParam
         */
        @JvmStatic
        fun sendCreateContainerException(
            config: TNContainerConfig,
            templateIdWithOutVersion: String,
            templateVersion: String,
            type: String,
            code: Int,
            msg: String,
            isRetry: Boolean = false,
            isNew: Boolean = false,
            isCard: Boolean = true
        ) {
            // A new event is created on every call, and its extras are replaced wholesale below.
            val reportEvent = ReportEvent.create(10)
            // Every value is a string. Booleans become "1"/"0" and isCard chooses "card"/"page";
            // for example, isRetry=false, isNew=true, isCard=false give retry "0", newArchitecture
            // "1" and container_type "page".
            reportEvent.extras = hashMapOf(
                Pair("module", config.module),
                Pair("templateId", templateIdWithOutVersion),
                Pair("version", templateVersion),
                Pair("type", type),
                Pair("errorCode", code.toString() + ""),
                Pair("errorMsg", msg),
                Pair("retry", if (isRetry) "1" else "0"),
                Pair("newArchitecture", if (isNew) "1" else "0"),
                Pair("page_name", config.page),
                Pair("resType", config.resType),
                Pair("container_type",
                    if (isCard) "card" else "page"
                )
            )

            PreviewDebugManager.dragonReport(reportEvent)
        }

        /**
         * Without bundle report info nothing is reported, and the method returns silently.
         */
        @JvmStatic
        fun sendLoadDataException(
            bundleReportInfo: TNReportBean?,
            errorCode: Int,
            errorMsg: String?
        ) {
            if (bundleReportInfo == null) return
            val event = ReportEvent.create(11)
            val extras = hashMapOf(
                Pair("module", bundleReportInfo.module),
                Pair("templateId", bundleReportInfo.templateId),
                Pair("version", bundleReportInfo.version),
                Pair("type", EXCEPTION_TYPE_CONTAINER_LOAD_DATA),
                Pair("errorCode", errorCode.toString()),
                Pair("errorMsg", "$errorCode:$errorMsg"),
                Pair("traceId", bundleReportInfo.traceId)
            )

            //设置扩展统计参数
            val extParamsStr = bundleReportInfo.extParamsStr
            // TextUtils.isEmpty treats null as empty, so "extra" is added only for a non-empty
            // extParamsStr.
            if (!TextUtils.isEmpty(extParamsStr)) {
                extras["extra"] = extParamsStr
            }
            event.extras = extras
            PreviewDebugManager.dragonReport(event)
        }
    }
}
