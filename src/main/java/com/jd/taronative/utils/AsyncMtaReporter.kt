package com.jd.taronative.utils

import android.view.View
import com.jd.taronative.api.interfaces.AsyncTaskExecutor
import com.jd.taronative.api.interfaces.IMtaReporter
import app.taro.MtaReportUtil
import org.json.JSONObject
import app.image.live.ReportEvent

/**
 * Hands every report to [executor] before passing it on to [reporter].
 * Only [trafficMap] is forwarded on the calling thread.
 */
class AsyncMtaReporter(private val reporter: IMtaReporter, private val executor: AsyncTaskExecutor) : IMtaReporter {

    override fun click(eventId: String?, eventParam: String?, pageId: String?, pageName: String?, pageParam: String?, nextPageName: String?, jsonParam: String?, params: JSONObject?) {
        // The lambda holds references to params, not copies, so changes the caller makes before
        // the task runs reach the report.
        executor.postRunnable {
            reporter.click(eventId, eventParam, pageId, pageName, pageParam, nextPageName, jsonParam, params)
        }
    }

    override fun pv(page: Any?, pageParam: String?, pageId: String?, params: JSONObject?) {
        executor.postRunnable {
            reporter.pv(page, pageParam, pageId, params)
        }
    }

    override fun exposure(eventId: String?, eventParam: String?, pageId: String?, pageName: String?, pageParam: String?, nextPageName: String?, jsonParam: String?, params: JSONObject?) {
        executor.postRunnable {
            reporter.exposure(eventId, eventParam, pageId, pageName, pageParam, nextPageName, jsonParam, params)
        }
    }

    override fun exposure(eventId: String?, json: JSONObject?) {
        executor.postRunnable {
            reporter.exposure(eventId, json)
        }
    }

    override fun system(eventId: String?, eventParam: String?, pageId: String?, pageName: String?, pageParam: String?, jsonParam: String?, shopId: String?, orderId: String?, skuTag: String?, ext: HashMap<String, String>?, propertyMap: HashMap<String, String>?) {
        executor.postRunnable {
            reporter.system(eventId, eventParam, pageId, pageName, pageParam, jsonParam, shopId, orderId, skuTag, ext, propertyMap)
        }
    }

    override fun trafficMap(view: View?, eventId: String?, params: JSONObject?) {
        // Runs on the calling thread, unlike the other full reports, so the view reaches reporter
        // without a thread switch.
        reporter.trafficMap(view, eventId, params)
    }

    override fun dragon(data: ReportEvent) {
        // Remember the caller's thread, since the report itself runs on the executor.
        val originThreadName = Thread.currentThread().name
        // A null extras map is replaced so the thread name below can always be stored; this
        // changes the caller's ReportEvent in place.
        if (data.extras == null) {
            data.extras = HashMap<String, String>()
        }
        data.extras["originThreadName"] = originThreadName
        // The extras entry is written before posting, so reporter.dragon always sees it, whichever
        // thread runs the task.
        executor.postRunnable {
            reporter.dragon(data)
        }
    }

    override fun exposureShort(pageId: String?, eventId: String?) {
        // Passing this rather than reporter sends anything MtaReportUtil reports through this
        // wrapper, and so through the executor.
        MtaReportUtil.reportExposure(this, pageId, eventId)
    }

    override fun clickShort(pageId: String?, eventId: String?) {
        MtaReportUtil.reportClick(this, pageId, eventId)
    }

    override fun pvShort(page: Any?, pageId: String?, bundleJson: String?) {
        MtaReportUtil.reportPv(this, page, pageId, bundleJson)
    }

    override fun systemShort(pageId: String?, eventId: String?) {
        MtaReportUtil.reportSystem(this, pageId, eventId)
    }

    override fun trackSys(params: JSONObject?) {
        executor.postRunnable { submitReport(this, params) }
    }

    override fun trackOrder(params: JSONObject?) {
        executor.postRunnable { reporter.trackOrder(params) }
    }

    companion object {
        /** The posted system-track report: the wrapped reporter sends it. */
        @JvmStatic
        fun submitReport(asyncReporter: AsyncMtaReporter, params: JSONObject?) {
            asyncReporter.reporter.trackSys(params)
        }
    }
}
