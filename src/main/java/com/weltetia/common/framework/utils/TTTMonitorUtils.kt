/*
 * Sends custom monitoring events to the performance reporting library, each tagged with one of
 * three page types and a numeric code. Every reporter funnels into report. It returns at once when
 * the global monitor switch is off, and it wraps the whole send in runCatching so that a failed
 * report never throws to the caller.
 */
package com.weltetia.common.framework.utils

import android.content.Context

import com.weltetia.common.ActivityManagerUtil
import com.weltetia.common.BaseFrameUtil
import com.weltetia.jdsdk.JdSdk

import java.util.HashMap

import app.openlink.BabelSwitches

import performance.jd.jdreportperformance.JDReportInterface
import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam

object TTTMonitorUtils {

    const val TYPE_BABEL_PAGE = "type_babel_page"
    const val TYPE_PAGER_M = "type_m_page"
    const val TYPE_MULTI_TAB = "type_multi_tab"

    /**
     * Error codes for the code parameter; BabelBaseMFragment sends CODE_VIEW_NULL both for a null
     * view and for a thrown error.
     */
    const val CODE_ACTIVITY_STATE = 101
    const val CODE_VIEW_EXCEPTION = 102
    const val CODE_VIEW_NULL = 103
    const val CODE_CATCH_EXCEPTION = 104
    const val CODE_OPEN_FLOOR_EXCEPTION = 105
    const val CODE_OTHER = 404

    fun notSupportMonitor(): Boolean {
        return BabelSwitches.closeAllMonitorReport()
    }

    fun report(type: String, code: Int = 0, msg: String?, extra: String? = null, url: String? = null) {
        if (notSupportMonitor()) return

        runCatching {
            val mActivity = ActivityManagerUtil.getScreenManager().currentActivity()
            val mCurrentActivity = BaseFrameUtil.getInstance().currentMyActivity
            // Names the page after the current activity's class, or uses a fixed placeholder when
            // no activity is tracked.
            val pageId = if (mCurrentActivity != null) mCurrentActivity.javaClass.simpleName else "no activity"
            val applicationContext: Context = JdSdk.getInstance().applicationContext
            val bizParam: BizMonitorParam = BizMonitorParam()
            bizParam.bizId = "586"
            bizParam.page = pageId
            val params = HashMap<String, String>()
            params["type"] = type
            params["code"] = "$code"
            // Null strings become empty, so all five keys are present in every report.
            params["errorMsg"] = msg ?: ""
            params["extra"] = extra ?: ""
            params["url"] = url ?: ""
            JDReportInterface.reportCustomData(applicationContext, bizParam, params)
        }
    }

    fun reportBabel(code: Int = 0, msg: String?, extra: String? = null, url: String? = null) {
        report(TYPE_BABEL_PAGE, code, msg, extra, url)
    }

    fun reportMPage(code: Int = 0, msg: String?, extra: String? = null, url: String? = null) {
        report(TYPE_PAGER_M, code, msg, extra, url)
    }

    fun reportMPageE(code: Int = 0, error: Throwable?, extra: String? = null, url: String? = null) {
        // With trace reporting on, the full stack trace is sent, otherwise just the message; a
        // null error gives a null message, which report turns into an empty string.
        val msg = if (BabelSwitches.supportReportTrace()) {
            error?.stackTraceToString()
        } else {
            error?.message
        }

        report(TYPE_PAGER_M, code, msg, extra, url)
    }

    fun reportMulti(code: Int = 0, msg: String?, extra: String? = null, url: String? = null) {
        report(TYPE_MULTI_TAB, code, msg, extra, url)
    }
}
