/*
 * Decides per activity whether page views are reported natively and whether web-view SPM
 * parameters are forwarded, then sends the native page view. Each decision reads an ids list and a
 * blackIds list from the babel mobile config, under mSPMHolder for web-view forwarding and under
 * mSPM for native reporting. The blacklist is checked before the ids list. isNativeReportPV takes
 * a flag the caller has already computed and also requires page param and spm on the url. reportPV
 * packs page param, url and spm into a PvInterfaceParam and hands it to JDMtaUtils.
 */
package com.jd.lib.ttt.page.utils

import android.content.Context
import android.text.TextUtils
import androidx.core.graphics.k
import com.weltetia.app.mall.bundle.babeltools.BabelURLUtils
import com.weltetia.jdma.minterface.PvInterfaceParam
import com.weltetia.jdsdk.mta.JDMtaUtils
import org.json.JSONObject
import java.net.URLEncoder

object BabelPvReporter {

    /**
     * A blacklist hit wins: with blackIds "all", the result is false even when ids is also "all".
     * An empty value in either list counts as no hit.
     */
    fun setMtaWebViewParam(activityId: String?): Boolean {
        val blackIds = BabelStartupTasks.getConfigChecked(BabelSwitches.BABEL, "mSPMHolder", "blackIds", "")
        // Matching is a substring test on the raw config string, so with blackIds "1001,1002" an
        // activityId of "100" also counts as listed.
        if (containsActivityId(blackIds, activityId)) return false
        val ids = BabelStartupTasks.getConfigChecked(BabelSwitches.BABEL, "mSPMHolder", "ids", "")
        return containsActivityId(ids, activityId)
    }

    private fun nativeReportPV(): Boolean =
        k.e(BabelSwitches.BABEL, "mSPM", "nativeReportPV", "", "1")

    private fun babelNativeReportPV(activityId: String?): Boolean {
        val blackIds = BabelStartupTasks.getConfigChecked(BabelSwitches.BABEL, "mSPM", "blackIds", "")
        if (containsActivityId(blackIds, activityId)) return false
        val ids = BabelStartupTasks.getConfigChecked(BabelSwitches.BABEL, "mSPM", "ids", "")
        return containsActivityId(ids, activityId)
    }

    /**
     * The no-arg nativeReportPV() must be true first; a bizType of "NewProduct_Main" then skips
     * the mSPM id lists entirely.
     */
    fun nativeReportPV(bizType: String?, activityId: String?): Boolean =
        nativeReportPV() && (TextUtils.equals("NewProduct_Main", bizType) || babelNativeReportPV(activityId))

    /** ids 为 all/All 时全部命中，否则判断是否包含 activityId */
    private fun containsActivityId(switch: String, activityId: String?): Boolean =
        !TextUtils.isEmpty(switch) &&
            (switch == "all" || switch == "All" ||
                (!activityId.isNullOrEmpty() && switch.contains(activityId)))

    fun isNativeReportPV(url: String?, nativeReportPV: Boolean): Boolean {
        if (url == null) return false
        if (nativeReportPV) {
            val spm = BabelURLUtils.getQueryParameter(url, "spm")
            val pageParam = BundleUtils.pageParam(url)
            // All three must be non-empty, so a url without an spm query parameter, or with an
            // empty page param, is never reported natively.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(pageParam) && !TextUtils.isEmpty(spm)) {
                return true
            }
        }
        return false
    }

    fun mtaSpmParams(page: Any?, webViewContainer: Any?, activityId: String?) {
        if (setMtaWebViewParam(activityId)) {
            JDMtaUtils.setMtaWebViewParam(page, webViewContainer)
        }
    }

    fun reportPV(context: Context?, page: Any?, url: String?, pageId: String?, sourceUrl: String?) {
        val pvParam = PvInterfaceParam()
        pvParam.page_param = getPageParam(url, sourceUrl)
        // A null pageId falls back to the fixed id "Babel_Native".
        pvParam.page_id = pageId ?: "Babel_Native"
        pvParam.spm = BabelURLUtils.getQueryParameter(url, "spm")
        JDMtaUtils.sendSPMPvData(context, page, pvParam, null)
    }

    private fun getPageParam(url: String?, sourceUrl: String?): String {
        val pageParam = JSONObject()
        // An exception from any put or from the encoding skips the remaining keys, but it is
        // caught, so the JSON built up to that point is still returned.
        try {
            pageParam.put("page_param", BundleUtils.pageParam(url))
            pageParam.put("url", URLEncoder.encode(url))
            pageParam.put("source_url", sourceUrl)
            pageParam.put("babelChannel", BabelURLUtils.getQueryParameter(url, "babelChannel"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return pageParam.toString()
    }
}
