/*
 * Collects timing points and extra values for one fragment page and passes them to PerfMonitor
 * once, keyed by the fragment's class name. record stores each point's elapsed time from a start
 * set either by POINT_ON_CREATE or by homeStart, and forwards create, enter and resume events to
 * an activity-scoped DataShareViewModel. recordDuration and recordExtra store values directly.
 * report then flushes both maps plus the pause, resume and destroy-view counts. Every public
 * method does nothing unless SwitchConfig2.supportRecordTTTTrace() returns true.
 */
package app.layout

import androidx.lifecycle.ViewModelProvider
import app.fulllink.FullLinkEnterData
import com.jd.lib.ttt.frame.page.BaseMultiPageFragment
import com.weltetia.common.framework.viewmodel.DataShareViewModel
import com.weltetia.sdk.perfmonitor.PerfMonitor

class PageTrace(private val fragment: BaseMultiPageFragment) {

    companion object {
        private const val EXTRA_HOME_START_ERROR = "hasHomeStartErrorNew"

        const val EXTRA_HOME_DELAY = "homeDelay"
        const val EXTRA_IS_SERIAL_LOAD = "isSerialLoad"
        const val EXTRA_CHECK_TYPE = "checkType"
        const val EXTRA_IN_OPEN_LIGHTING = "inOpenLighting"
        const val EXTRA_IN_LIGHTING = "inLighting"
        const val EXTRA_IN_LIGHTING_REAL = "inLightingReal"
        const val EXTRA_ACTIVITY_TYPE = "activityType"
        const val EXTRA_DELAY_USE = "delayUSeCache"

        const val POINT_ON_CREATE = "onCreate"
        const val POINT_ON_INTERCEPT_NO_ADD = "interceptNoAdd"
        const val POINT_ON_LOAD = "loadUrl"
        const val POINT_ON_CACHE = "cacheEnd"
        const val POINT_ON_REQUEST = "requestEnd"
        const val POINT_ON_FIRST_PAGE = "firstPage"
        const val POINT_ON_FINISH = "onPageFinish"
        const val POINT_ON_PAUSE = "onPause"
        const val POINT_ON_RESUME = "onResume"
        const val POINT_ON_DESTROY_VIEW = "onDestroyView"
        const val POINT_ON_RECORD_START = "recordStart"
        const val POINT_ON_RECORD_END = "recordEnd"
        const val POINT_ON_HOME_SHOW_CACHE_DURATION = "homeLightCacheDuration"
        const val POINT_ON_FIRST_LOAD_CHECK = "firstLoadCheck";
        const val POINT_ON_FIRST_LOAD = "firstLoad";
        const val POINT_ON_FIRST_LOAD_CHECK_START = "firstLoadCheck1"
        const val POINT_ON_FIRST_LOAD_CHECK_END = "firstLoadCheck2"
        const val POINT_ON_FIRST_LOAD_DELAY = "firstLoadDelay";
    }

    /**
     * The runtime class name, so every instance of the same fragment class reports under the same
     * key.
     */
    private val pageKey = fragment.javaClass.name

    private var pauseTimes = 0
    private var resumeTimes = 0;
    private var destroyViewTimes = 0;

    /**
     * Elapsed or supplied milliseconds per point key; report sends each entry as a trace time.
     */
    private val endTimes = HashMap<String, Long>()
    private val extraInfo = HashMap<String, String>()

    private var hasHomeStart = false
    private var hasReport = false
    private var startTime = 0L
    private var createTime = 0L

    private var pageSource = "other"

    private var hasContainerResume = false

    private var dataViewModel: DataShareViewModel? = null

    /**
     * Runs on the first and on each repeated occurrence of a point, so pause, resume, pause gives
     * pauseTimes 2 while endTimes keeps only the first pause time.
     */
    private fun countRecyclerTimes(key: String) {
        if (POINT_ON_PAUSE == key) {
            pauseTimes++;
        }
        if (POINT_ON_RESUME == key) {
            resumeTimes++;
        }
        if (POINT_ON_DESTROY_VIEW == key) {
            destroyViewTimes++;
        }
    }

    /**
     * runCatching absorbs a failure of requireActivity, for example when the fragment is not
     * attached; dataViewModel then stays null and the record helpers skip their safe calls.
     */
    private fun initViewMode() {
        if (dataViewModel == null) {
            runCatching {
                dataViewModel = ViewModelProvider(fragment.requireActivity()).get(DataShareViewModel::class.java)
            }
        }
    }

    private fun recordCreate() {
        dataViewModel?.recordCreate()
    }

    private fun recordEnter() {
        dataViewModel?.recordEnter(FullLinkEnterData(startTime, "3", pageSource))
    }

    private fun recordResume() {
        dataViewModel?.recordResume()
        hasContainerResume = true
    }

    private fun reportExceptionIfNotStart(key: String) {
    }

    /**
     * homeStart does not call initViewMode, so the view model calls here only reach it if
     * record(POINT_ON_CREATE) ran first. Moving startTime here makes later points measure from the
     * home start instead of from create.
     */
    fun homeStart() {
        if (!SwitchConfig2.supportRecordTTTTrace()) return
        if (hasReport) return
        startTime = System.currentTimeMillis()
        hasHomeStart = true
        pageSource = "homeEmbed"
        recordDuration("createResumeDuration", startTime - createTime)
        recordEnter()
        recordCreate()
    }

    fun record(pointKey: String) {
        if (!SwitchConfig2.supportRecordTTTTrace()) return
        // Resume reaches the view model only once, and this runs before the hasReport check, so it
        // still happens after report.
        if (!hasContainerResume && POINT_ON_RESUME == pointKey) {
            recordResume()
        }
        if (hasReport) return
        // Only the first occurrence of a key keeps its time: with startTime 1000, a first loadUrl
        // at 1250 stores 250 and later loadUrl calls are only counted.
        if (endTimes.containsKey(pointKey)) {
            countRecyclerTimes(pointKey);
            return
        } else {
            // Create is never stored in endTimes, so a repeated create resets startTime and
            // restarts the measurement.
            if (POINT_ON_CREATE == pointKey) {
                startTime = System.currentTimeMillis()
                createTime = System.currentTimeMillis()
                pageSource = "commonJump"
                initViewMode() // 普通跳转统一使用activity共享的viewModel
                recordEnter()
                recordCreate()
            } else {
                reportExceptionIfNotStart(pointKey)
                countRecyclerTimes(pointKey);
                endTimes[pointKey] = System.currentTimeMillis() - startTime
            }
        }
    }

    fun recordDuration(pointKey: String, duration: Long) {
        if (!SwitchConfig2.supportRecordTTTTrace()) return
        // Overwrites any earlier value for the key and is not stopped by hasReport, so values
        // written after report are never sent.
        endTimes[pointKey] = duration
    }

    fun recordExtra(pointKey: String, value: Any?) {
        if (!SwitchConfig2.supportRecordTTTTrace()) return
        // Null values are dropped; Booleans are stored as "1" or "0".
        value?.apply {
            extraInfo[pointKey] = if (value is Boolean) {
                if (value) "1"
                else "0"
            } else {
                value.toString()
            }
        }
    }

    /**
     * Sends everything collected so far exactly once; afterwards record and homeStart stop adding
     * points.
     */
    fun report() {
        if (!SwitchConfig2.supportRecordTTTTrace()) return
        if (hasReport) return
        endTimes.forEach {
            PerfMonitor.getInstance().addTraceTime(pageKey, it.key, it.value)
        }
        extraInfo.forEach {
            PerfMonitor.getInstance().addExtraStr(pageKey, it.key, it.value)
        }
        PerfMonitor.getInstance().addExtraStr(pageKey, "pauseTimes", pauseTimes.toString())
        PerfMonitor.getInstance().addExtraStr(pageKey, "resumeTimes", resumeTimes.toString())
        PerfMonitor.getInstance().addExtraStr(pageKey, "destroyViewTimes", destroyViewTimes.toString())
        hasReport = true
    }
}
