/*
 * Preloads the templates listed for one module and sends a single report event. For each template
 * it asks ApkInnerTnTemplateManager for a status code, sorts the template id into one bucket by
 * that code, and then reports the buckets together with the elapsed time. A module is marked done
 * after reporting, so later calls for it return early. An empty or unknown module list is not
 * marked, so it can be retried once the config has data.
 */
package template.preload

import app.image.live.ReportEvent
import com.google.gson.Gson
import com.jd.taronative.api.interfaces.template.preload.ITemplatePreLoadConfig
import com.jd.taronative.api.interfaces.template.preload.ITemplatePreloadManager
import com.jd.taronative.basic.sourcemanager.manager.ApkInnerTnTemplateManager
import com.jd.taronative.utils.TaroNativeUtils

class TemplatePreloadManager : ITemplatePreloadManager {
    /**
     * Only true is ever stored; it marks modules already preloaded and reported.
     */
    private val preloadResultMap = mutableMapOf<String,Boolean>()
    /**
     * The success and fail parameters are reported as existingList and missingList, while
     * successList and failList become successfulList and failTemplates.
     */
    private fun reportPreUnzipResult(
        coastTotalTime: Long, allSuccess: Boolean, successList: List<String>, failList: List<String>,
        success: List<String>, fail: List<String>) {
        val reporter = ReportEvent.create(40)
        val extras = HashMap<String,String>()
        // "1" only when no template reached the else branch below.
        extras["success"] = if (allSuccess) "1" else "0"
        extras["missingList"] = Gson().toJson(fail)
        extras["existingList"] = Gson().toJson(success)
        extras["successfulList"] = Gson().toJson(successList)
        extras["failTemplates"] = Gson().toJson(failList)
        extras["coastTotalTime"] = coastTotalTime.toString()
        reporter.extras = extras
        TaroNativeUtils.dragonReport(reporter)
    }
    override fun preLoadTemplate(moduleName: String, templateConfig: ITemplatePreLoadConfig) {
        if (moduleName.isEmpty()) return
        if (preloadResultMap[moduleName] == true) {
            return
        }
        val preLoadTemplateList = templateConfig.getPreLoadTemplateList(moduleName)
        if (preLoadTemplateList.isNullOrEmpty()) return
        val startTime = System.currentTimeMillis()
        val successList = mutableListOf<String>()
        val failList = mutableListOf<String>()
        val missingList = mutableListOf<String>()
        val unableList = mutableListOf<String>()
        var success = true
        for (template in preLoadTemplateList) {
            val infoRes = ApkInnerTnTemplateManager.getTemplateResultAndErrorInfo(template)
            // The second element of the returned pair is the status code used for bucketing.
            val result = infoRes.second
            // 1: 成功; 2: 缺失; 4: 已存在; 其他: 失败
            when (result) {
                // Code 4 ids go into missingList, which is passed as the success argument and so
                // appear under existingList; code 2 ids go into unableList and appear under
                // missingList.
                4 -> {
                    missingList.add(template.templateId)
                }
                1 -> {
                    successList.add(template.templateId)
                }
                2 -> {
                    unableList.add(template.templateId)
                }
                else -> {
                    // Any code other than 1, 2 or 4 marks the whole run as unsuccessful.
                    success = false
                    failList.add(template.templateId)
                }
            }
        }
        val endTime = System.currentTimeMillis()
        // Elapsed wall-clock milliseconds; for example, a start of 1000 and an end of 1250 report
        // "250".
        reportPreUnzipResult(endTime-startTime,success,successList,failList,missingList,unableList)
        // Set only after the report, so a module whose list was empty never gets here.
        preloadResultMap[moduleName] = true
    }


}
