/*
 * Collects millisecond timestamps and load details for one web fragment into a concurrent map and
 * exposes them as JSON. The fragment calls fragmentCreate first, which stamps creation, registers
 * this helper as a lifecycle observer so onResume stamps completion, and looks up a view model
 * shared across the activity. Web callbacks then add load data. On page start, if the shared data
 * names a container type, the parent's timings are merged in and getFullLinkData begins returning
 * the map; with the close switch on nothing is recorded.
 */
package com.weltetia.common.framework.utils

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider

import com.jd.framework.json.JDJSONObject
import com.weltetia.common.framework.interfaces.IFullLinkData
import com.weltetia.common.framework.viewmodel.DataShareViewModel

import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

import app.openlink.BabelSwitches

class FullLinkDataHelper(
    private val fragment: Fragment,
    private val logD: (String) -> Unit
) : DefaultLifecycleObserver, IFullLinkData {
    private val dataMap = ConcurrentHashMap<String, Any>()

    private val closeReportFullLinkData = BabelSwitches.closeReportFullLinkData()

    private var dataViewModel: DataShareViewModel? = null

    /**
     * Stays false until a page start finds a non-empty container type, so earlier calls to
     * getFullLinkData get an empty object.
     */
    private var supportGet = false

    private var hasPageFinish = false

    private fun initViewMode() {
        if (dataViewModel == null) {
            // If the fragment has no activity yet, requireActivity throws; the failure is
            // swallowed and the view model stays null, so page starts skip the parent data.
            runCatching {
                dataViewModel =
                    ViewModelProvider(fragment.requireActivity()).get(DataShareViewModel::class.java)
            }
        }
    }

    /**
     * Falls back to 0 for anything unparsable: "1500" becomes 1500, while null or "abc" become 0.
     */
    private fun parseLong(timeValue: Any?): Long {
        if (timeValue == null) {
            return 0
        } else if (timeValue is Long) {
            return timeValue
        } else {
            var time = 0L
            runCatching {
                time = timeValue.toString().toLong()
            }
            return time
        }
    }

    private fun recordData(key: String, value: Any) {
        if (closeReportFullLinkData) return
        dataMap[key] = value
    }

    /**
     * 记录源头数据，严格记录时间
     */
    private fun recordDataFromParent(dataShare: HashMap<String, Any?>, containerType: String?) {
        /**
         * 容器拆分：不管是何原因，都以容器创建时机为基准
         */
        val multiTabSource =
            fragment.arguments?.getBoolean("multiTabClick") != false
        // A missing multiTabClick argument counts as true, so only an explicit false with
        // container type "3" takes the non-first-tab path.
        if (!multiTabSource && containerType == "3") {
            logD("多TAB，但是非首个TAB")
            recordNoFirstTab()
            return
        }

        //容器创建点：以enter的时机为基准
        val enter = parseLong(dataShare["ttt_enter_page"])
        recordData("tttEnter", enter)

        val pageOnCreate = parseLong(dataShare["ttt_page_onCreate"])
        // Clamps creation to the enter time: with enter 1000 and onCreate 1200 the container
        // create is recorded as 1000, while an onCreate of 900 is kept.
        val realOnCreate = if (pageOnCreate > enter) {
            logD("预创建场景，pageOnCreate = enterPage")
            enter
        } else {
            pageOnCreate
        }
        recordData("tttContainerCreate", realOnCreate)

        val pageOnResume = parseLong(dataShare["ttt_page_onResume"])
        // A value of 0 or less falls back to the create time, so with onResume 0 and create 1000
        // the done time is 1000.
        val realOnResume = if (pageOnResume <= 0) {
            logD("外层容器还没有可见，pageOnResume = pageOnCreate")
            realOnCreate
        } else {
            pageOnResume
        }
        recordData("tttContainerDone", realOnResume)

        val tttSource = dataShare["ttt_page_source"] ?: "other"
        recordData("tttSource", tttSource)
    }

    /**
     * 记录处于第二个TAB的场景
     */
    private fun recordNoFirstTab() {
        recordData("tttSource", "multiTabClick")

        // This tab's own fragment timings stand in for the parent's; if no creation time was
        // recorded, the enter and container fields are left unset.
        val tttwebCreate = parseLong(dataMap["tttwebCreate"])
        if (tttwebCreate <= 0) {
            logD("异常逻辑，pageStart时机早于Web容器Create")
            return
        }
        val tttwebCreateDone = parseLong(dataMap["tttwebCreateDone"])
        val realTttwebCreateDone = if (tttwebCreateDone <= 0) tttwebCreate else tttwebCreateDone

        recordData("tttEnter", tttwebCreate)
        recordData("tttContainerCreate", tttwebCreate)
        recordData("tttContainerDone", realTttwebCreateDone)
    }

    fun fragmentCreate() {
        if (closeReportFullLinkData) return
        recordData("tttwebCreate", System.currentTimeMillis())
        fragment.lifecycle.addObserver(this)
        initViewMode()
    }

    override fun getFullLinkData(): JDJSONObject {
        if (!closeReportFullLinkData && supportGet) {
            return JDJSONObject(dataMap)
        } else {
            return JDJSONObject()
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        recordData("tttwebCreateDone", System.currentTimeMillis())
        super.onResume(owner)
    }

    fun recordLoadStart() {
        recordData("tttwebLoadStart", System.currentTimeMillis())
    }

    fun recordPageFinished() {
        hasPageFinish = true
    }

    fun recordPageStarted(cacheWebView: Boolean, url: String?) {
        recordData("tttwebPreLoad", (if (cacheWebView) "1" else "0"))
        recordData("tttwebLoadUrl", url ?: "")

        dataViewModel?.let {
            val dataShare = it.linkData
            val containerType = dataShare["ttt_page_container_type"] as? String?
            if (containerType is String && containerType.isNotEmpty()) {
                supportGet = true
                recordData("tttContainerType", containerType)
                recordDataFromParent(dataShare, containerType)
            }
        }
    }

}
