/*
 * Keeps the visit record for one user in memory and in shared preferences, under a key ending in
 * userPin, and forwards visit and URL calls to it. Each public method first refreshes
 * todayVisitTask through obtainTodayLocalCache, which prefers a still-valid in-memory record, then
 * a still-valid stored one. When no record exists for today, the first visit creates and saves
 * one, marking whether it was active. Later changes to taskFinish come back through
 * updateLocalCache and are written to storage.
 */
package debug

import com.jd.framework.json.JDJSON
import com.jd.framework.json.JDJSONObject
import com.jd.lib.ttt.page.task.IVisitExecute
import com.weltetia.jdsdk.utils.SharedPreferencesUtil

class VisitRecordManager(val userPin: String) : IVisitExecute {

    private var todayVisitTask: TodayVisitTaskRecord? = null

    private val spKey = "ttt_good_price_first_visit"
    private val spKeyWithPin
        get() = "${spKey}_$userPin"

    /**
     * Returns null when nothing is stored, when the JSON cannot be parsed, or when the record is
     * from an earlier day; a stale record is also erased from storage.
     */
    private fun getTodayVisitTaskFromSp(): TodayVisitTaskRecord? {
        val spValue = SharedPreferencesUtil.getString(spKeyWithPin, "")
        if (spValue?.isNotEmpty() != true) {
            DebugLog.taskLog("本地存储数据不存在：即将触发首次访问记录逻辑")
            return null
        } else {
            DebugLog.taskLog("首访记录以及任务完成状态本地存储：$spValue")
            val jsonObject = JDJSON.optParseObject(spValue) ?: return null
            val visitTaskRecord = TodayVisitTaskRecord(
                jsonObject.optLong("recordDate"),
                jsonObject.optBoolean("firstActive"),
                jsonObject.optBoolean("taskFinish")
            ).apply {
                // Hooked to updateLocalCache so that a task finish on this record gets saved.
                setUpdateListener(updateLocalCache)
            }
            if (visitTaskRecord.checkCachedValid()) {
                return visitTaskRecord
            } else {
                DebugLog.taskLog("本地存储数据已过期，删除本地数据，首访数据不存在")
                updateTodayVisitTask(null)
            }
        }
        return null
    }

    /**
     * Without a record, the URL is returned unchanged, with no visit parameters.
     */
    private fun noRecordException(taskListUrl: String?): String? {
        DebugLog.showDebugToast("本地没有缓存的访问数据，异常流程")
        return taskListUrl
    }

    private fun obtainTodayLocalCache(): TodayVisitTaskRecord? {
        // 缓存有效时，直接返回
        val todayVisitTaskRecord = todayVisitTask
        if (todayVisitTaskRecord != null) {
            val checkCacheValid = todayVisitTaskRecord.checkCachedValid()
            if (!checkCacheValid) {
                DebugLog.taskLog("本地缓存已过期，重新获取本地缓存")
                getTodayVisitTaskFromSp()?.let { return it }
            } else {
                return todayVisitTaskRecord
            }
        }
        // 缓存为空时，重新读取本地存储数据构建
        val getTodayVisitTaskFromSp = getTodayVisitTaskFromSp()
        return getTodayVisitTaskFromSp
    }

    private fun recordFirstVisit(firstActive: Boolean) {
        DebugLog.taskLog("!!!!!!!! 记录首次访问数据，是否是主访: $firstActive")
        todayVisitTask =
            TodayVisitTaskRecord(System.currentTimeMillis(), firstActive, false).apply {
                setUpdateListener(updateLocalCache)
            }
        updateTodayVisitTask(todayVisitTask)
    }

    /**
     * Saves the todayVisitTask field rather than its argument; the two match because every public
     * method assigns the field before calling into the record.
     */
    private val updateLocalCache: ((todayVisitTaskRecord: TodayVisitTaskRecord) -> Unit) = {
        updateTodayVisitTask(todayVisitTask)
    }

    private fun updateTodayVisitTask(todayVisitTask: TodayVisitTaskRecord?) {
        if (todayVisitTask != null) {
            val stringKey = spKeyWithPin
            val jdjsonObject = JDJSONObject().also {
                it.put("recordDate", todayVisitTask.recordDate)
                it.put("firstActive", todayVisitTask.firstActive)
                it.put("taskFinish", todayVisitTask.taskFinish)
            }
            SharedPreferencesUtil.putString(stringKey, jdjsonObject.toString())
        } else {
            // getTodayVisitTaskFromSp reads an empty string back as no record.
            SharedPreferencesUtil.putString(spKeyWithPin, "")
        }
    }

    override fun resetTaskListUrl(taskListUrl: String?): String? {
        todayVisitTask = obtainTodayLocalCache()
        return todayVisitTask?.resetTaskListUrl(taskListUrl) ?: noRecordException(taskListUrl)
    }

    override fun visitInHomeActive() {
        todayVisitTask = obtainTodayLocalCache()
        // recordFirstVisit runs only when there is no record for today, because the record's
        // method returns Unit, which is never null.
        todayVisitTask?.visitInHomeActive() ?: recordFirstVisit(true)
    }

    override fun visitInHomePassive() {
        todayVisitTask = obtainTodayLocalCache()
        todayVisitTask?.visitInHomePassive() ?: recordFirstVisit(false)
    }

    override fun visitOutHomePassive() {
        todayVisitTask = obtainTodayLocalCache()
        todayVisitTask?.visitOutHomePassive() ?: recordFirstVisit(false)
    }
}
