/*
 * Builds an ErrorReport from a TNContext and its template info, then routes it by template module.
 * Every sendRenderException overload reads templateInfo and traceId from the context, which may be
 * null, and delegates to sendRenderExceptionWithInfo. For the "Preview" module, the report goes
 * back over the context's web socket as a "Log" command. Otherwise it goes to the controller's
 * exceptionHandler and, when logging is on, to the negative log. The constants are the type
 * strings, numeric codes, message texts, stage names and extras keys that callers pass in.
 */
package com.jd.taronative.utils

import android.text.TextUtils
import com.jd.taronative.api.TaroNative
import com.jd.taronative.base.TNContext
import com.jd.taronative.litho.beans.TNTemplateInfo
import com.jd.taronative.litho.beans.TNTrackingLogBean
import app.image.live.ErrorReport
import org.json.JSONObject
import com.jd.taronative.utils.TaroNativeUtils as PreviewDebugManager

class RenderExceptionReporter {

    companion object {
        /**
         * Type strings end up in ErrorReport.type.
         */
        const val EXCEPTION_TYPE_CORE_LOAD_FAIL = "coreTNMtaReporterError"
        const val EXCEPTION_TYPE_DRAW = "drawError"
        const val EXCEPTION_TYPE_DRAW_OF_IMAGE = "drawErrorOfImage"
        const val EXCEPTION_TYPE_PUT_JSON_FAIL = "putJsonError"
        const val EXCEPTION_TYPE_PARSE_JSON_FAIL = "tnJsonError"
        const val EXCEPTION_TYPE_IMAGE_FAIL = "imageError"
        const val EXCEPTION_TYPE_TREE_OPERATE_FAIL = "treeOperateError"
        const val EXCEPTION_TYPE_PARSE_COLOR_FAIL = "parseColorError"
        const val EXCEPTION_TYPE_HAND_IMG_FAIL = "handImageSpan"
        const val EXCEPTION_TYPE_PARSE_NODE_FAIL = "parseNodeError"
        const val EXCEPTION_TYPE_CONTEXT = "contextError"
        const val EXCEPTION_TYPE_ATTR_PARSER = "attributeParserError"
        const val EXCEPTION_TYPE_REQUIRED_ATTR = "requiredAttributeError"
        const val EXCEPTION_TYPE_LOGIC_CALL_BACK = "componentLogicError"
        const val EXCEPTION_TYPE_MEASURE_CUSTOM = "measureCustomError"
        const val EXCEPTION_TYPE_GET_ROOT_VIEW = "getRootViewError"
        const val EXCEPTION_TYPE_GET_ROOT_VIEW_TIMEOUT = "getRootViewTimeout"
        const val EXCEPTION_TYPE_ENV_SET_ERROR = "envSetError"
        const val EXCEPTION_TYPE_TOO_MANY_ELEMENT_JOBS = "tooManyElementJobs"
        const val EXCEPTION_TYPE_THREAD_POOL_REJECTED_EXECUTION = "threadPoolRejectedExecution"
        const val EXCEPTION_SPAN_OVERFLOW = "spanOverflow1"
        const val EXCEPTION_SPAN_OVERFLOW_2 = "spanOverflow2"


        /**
         * Numeric codes are copied into ErrorReport.code unchanged.
         */
        const val EXCEPTION_CODE_CREATE = 10
        const val EXCEPTION_CODE_PARSE = 11
        const val EXCEPTION_CODE_LOAD = 12
        const val EXCEPTION_CODE_EVENT_CALLBACK = 13
        const val EXCEPTION_CODE_DRAW = 14
        const val EXCEPTION_CODE_GET_ROOT_VIEW = 15
        const val EXCEPTION_CODE_HANDLE_COMMAND = 16
        const val EXCEPTION_TOO_MANY_ELEMENT_JOBS = 17
        const val EXCEPTION_UNZIP_PRE_DOWNLOAD = 18

        const val EXCEPTION_CODE_DATA_UPDATE = 100
        const val DATA_CHANGE_ERROR = 106
        const val EXCEPTION_CODE_JSON_UPDATE = 101
        const val EXCEPTION_CODE_JSON_REQUEST = 102
        const val EXCEPTION_CODE_JSON_INPUT = 103
        const val EXCEPTION_CODE_ENV = 104
        const val RECORD_DROP_LOAD = 105

        /**
         * 具体异常信息类型
         */
        const val EXCEPTION_MSG_LEGO_LOAD_ERROR = "乐高图加载失败，不展示"
        /**
         * Message texts are passed as msg, and msg goes into both the report and the tracking
         * bean.
         */
        const val EXCEPTION_MSG_LITHO_MEASURE_ERROR = "LithoView measure异常"
        const val EXCEPTION_MSG_CUSTOM_CREATOR_NULL = "自定义组件creator为空"
        const val EXCEPTION_MSG_IMAGE_LOAD_ERROR = "获取图片加载器异常"
        const val EXCEPTION_MSG_SRC_NULL = "图片src为空"
        const val EXCEPTION_MSG_ATTR_NULL = "attr为空"
        const val EXCEPTION_MSG_CHILDREN_NULL = "children为空"
        const val EXCEPTION_MSG_COMPONENT_CONTEXT_NULL = "componentContext为空"
        const val EXCEPTION_MSG_CONTEXT_DESTROY = "tnContext已销毁"
        const val EXCEPTION_MSG_TYPE_FAIL = "类型校验失败"


        /**
         * 环节
         */
        const val LOG_STATE_CREATE = "create"
        /**
         * Stage names are passed as subState, which only the tracking bean records.
         */
        const val LOG_STATE_PARSE_DATA = "parseData"
        const val LOG_STATE_LOAD = "load"
        const val LOG_STATE_EVENT_CALLBACK = "eventCallback"
        const val LOG_STATE_DRAW = "draw"
        const val LOG_STATE_DEFINE_BOUNDS = "onBoundsDefined"
        const val LOG_STATE_PARSE_JSON = "parseJson"
        const val LOG_STATE_MOUNT = "onMount"
        const val LOG_STATE_MEASURE = "measure"

        /**
         * 包信息
         */
        const val SDK_VERSION = "sdkVersion"
        /**
         * These are the keys of the extras map attached to each report.
         */
        const val VERSION = "version"
        const val CURRENT_THREAD = "currentThread"
        const val CURRENT_TIME = "currentTime"

        /**
         * 上报异常信息用于定位单次渲染流程上是否有异常
         */
        @JvmStatic
        fun sendRenderException(tnContext: TNContext?, code: Int, type: String, msg: String?) {
            // A null context still produces a report, with null template info and trace id and an
            // empty subState.
            val ti = tnContext?.templateInfo()
            sendRenderExceptionWithInfo(
                ti,
                tnContext,
                code,
                "",
                type,
                msg,
                null,
                tnContext?.traceId
            )
        }

        /**
         * 上报异常信息用于定位单次渲染流程上是否有异常
         */
        @JvmStatic
        fun sendRenderException(tnContext: TNContext?, code: Int, source : String, subState: String, type: String, msg: String) {
            // The source is prefixed to the message. For example, source "img" and msg "fail"
            // become "img:fail".
            val ti = tnContext?.templateInfo()
            sendRenderExceptionWithInfo(
                ti,
                tnContext,
                code,
                subState,
                type,
                "$source:$msg",
                null,
                tnContext?.traceId
            )
        }

        /**
         * 上报异常信息用于定位单次渲染流程上是否有异常
         */
        @JvmStatic
        fun sendRenderException(tnContext: TNContext?, code: Int, subState :String?, type: String, msg: String?, t : Throwable?) {
            // Here subState and the throwable pass through unchanged.
            val ti = tnContext?.templateInfo()
            sendRenderExceptionWithInfo(ti, tnContext, code, subState,type, msg, t,tnContext?.traceId)
        }

        /**
         * 上报异常信息用于定位单次渲染流程上是否有异常
         */
        @JvmStatic
        fun sendRenderException(tnContext: TNContext?, code: Int, subState :String, type: String, exception: Throwable?) {
            val ti = tnContext?.templateInfo()
            // The message is taken from the exception. It is null when the exception or its
            // message is null.
            sendRenderExceptionWithInfo(ti, tnContext, code, subState,type, exception?.message, exception, tnContext?.traceId)
        }

        @JvmStatic
        fun sendRenderException(tnContext: TNContext?, code: Int, type: String, exception: Throwable?) {
            val ti = tnContext?.templateInfo()
            // This is the same as the previous overload but with an empty subState.
            sendRenderExceptionWithInfo(ti, tnContext, code, "", type, exception?.message, exception, tnContext?.traceId)
        }

        /**
         * 使用给定的模板信息上报异常
         */
        @JvmStatic
        fun sendRenderExceptionWithInfo(ti: TNTemplateInfo?, tnContext : TNContext?, code: Int, subState : String?, type: String, msg: String? = null, exception: Throwable? = null, traceId: String?= null){
            // The extras are strings. Time is epoch milliseconds, and the thread is the caller's
            // thread name.
            val tmp = HashMap<String, String?>()
            tmp[SDK_VERSION] = TaroNative.getSdkVersion()
            // Kotlin string interpolation turns a missing version into the text "null".
            tmp[VERSION] = "${ti?.version}"
            tmp[CURRENT_THREAD] = Thread.currentThread().name
            tmp[CURRENT_TIME] = "${System.currentTimeMillis()}"
            tmp["page_name"] = tnContext?.pageName ?: ""
            // archType is "1" only when the context reports the new architecture. A null context
            // gives "0".
            val archType = if (tnContext?.isNewArchitecture == true) "1" else "0"
            val bizId = ti?.module
            val tid = ti?.templateId
            // The report version is the same string stored under VERSION in extras.
            val bizVersion = tmp[VERSION]
            val errorReport = ErrorReport()
            errorReport.code = code
            errorReport.extras = tmp
            errorReport.errorInfo = exception
            errorReport.errorMsg = msg
            errorReport.templateId = tid
            errorReport.module = bizId
            errorReport.type = type
            errorReport.eventName = null
            errorReport.traceId = traceId
            errorReport.version = bizVersion
            errorReport.newArch = archType
            errorReport.pageName = tnContext?.pageName
            // A null context or a non-page context is reported as "card".
            errorReport.pageType = if (tnContext?.isPage == true) "page" else "card"
            // The tracking bean is built every time but used only in the non-preview branch when
            // logging is on.
            val trackingBN =
                TNTrackingLogBean.create(ti).level("error").state("render").subState(subState)
                    .message(msg)
            // Preview reports are serialized with toString as the detail of a warning log and skip
            // the exceptionHandler. Any failure while building or sending is swallowed.
            if (TextUtils.equals(ti?.module, "Preview")) {
                try {

                    val sendJSON = JSONObject()
                    val payloadJSON = JSONObject()
                    payloadJSON.put("type", "warning")
                    payloadJSON.put("detail", errorReport.toString())
                    sendJSON.put("payload", payloadJSON)
                    sendJSON.put("command", "Log")
                    tnContext?.webSocketSend(sendJSON.toString())
                } catch (e : Exception){
                }

            } else {
                //外部用户设置过上报异常监听，调用自己的业务
              TaroNative.controller?.basicConfig?.exceptionHandler?.handle(errorReport)
                // The exceptionHandler has already been given the report above. This extra local
                // log depends only on openLog.
                if (PreviewDebugManager.openLog()) {
                    PreviewDebugManager.negativeLog(trackingBN, exception)
                }
            }
        }
    }

}
