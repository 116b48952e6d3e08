/*
 * Holds one day's visit state: when the record was made, whether the day's first visit was active,
 * and whether the task is finished. resetTaskListUrl passes the two flags to the task list as URL
 * parameters. Only an active home visit after a passive first visit sets taskFinish, and that
 * change is reported through the listener from setUpdateListener so the owner can persist it.
 */
package debug

import android.text.TextUtils
import com.jd.lib.ttt.page.task.IVisitExecute
import com.weltetia.app.mall.bundle.babeltools.BabelURLUtils
import com.weltetia.common.babelrn.utils.M2BabelUtil
import com.weltetia.common.web.util.WebUtils
import java.util.Calendar

/**
 * 当天任务获取首次访问主访的记录 以及 任务的完成状态
 */
class TodayVisitTaskRecord(val recordDate: Long, val firstActive: Boolean, var taskFinish: Boolean = false) :
    IVisitExecute {

    private var updateLocalCache: ((todayVisitTaskRecord: TodayVisitTaskRecord) -> Unit)? = null

    /**
     * 判断本地缓存是否有效
     */
    private fun isToday(time: Long): Boolean {
        // Compares calendar day, month and year in the default time zone, so a record made at
        // 23:59 is no longer valid at 00:00.
        val nowCalendar = Calendar.getInstance()
        val nowDate = nowCalendar.get(Calendar.DAY_OF_MONTH)
        val nowMonth = nowCalendar.get(Calendar.MONTH)
        val nowYear = nowCalendar.get(Calendar.YEAR)
        val calendar = Calendar.getInstance().apply { timeInMillis = time }
        val date = calendar.get(Calendar.DAY_OF_MONTH)
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)
        return nowDate == date && nowMonth == month && nowYear == year
    }

    fun checkCachedValid(): Boolean {
        return isToday(recordDate)
    }

    /**
     * Flags map to 1 or 0: firstActive=true and taskFinish=false give initiativeVisit=1 and
     * finishStatus=0.
     */
    override fun resetTaskListUrl(oldTaskListUrl: String?): String? {
        DebugLog.taskLog("拼接首访任务参数- firstActive: $firstActive ---- taskFinish: $taskFinish")
        var url = BabelURLUtils.putQueryParameter(
            oldTaskListUrl, "initiativeVisit",
            (if (firstActive) 1 else 0).toString()
        )
        url = BabelURLUtils.putQueryParameter(url, "finishStatus", (if (taskFinish) 1 else 0).toString())

        // 增加给bundle页面传递babelParam参数
        val redirectUrl = M2BabelUtil.getBabelParam(oldTaskListUrl)
        if (!TextUtils.isEmpty(redirectUrl)) {
            url = WebUtils.mergeUrlAndQuery(url, "tttparams", redirectUrl)
        }
        DebugLog.taskLog("finalUrl : $url")
        return url
    }

    fun setUpdateListener(updateLocalCache: (todayVisitTaskRecord: TodayVisitTaskRecord) -> Unit) {
        this.updateLocalCache = updateLocalCache
    }

    override fun toString(): String {
        return "TodayVisitTaskRecord(本地时间=$recordDate, 首次访问是否主访=$firstActive, 任务是否完成=$taskFinish)"
    }


    /**
     * 主动访问，首页今日任务
     */
    override fun visitInHomeActive() {
        val stringBuilder: String
        when {
            // 第一种场景： 任务已经完成不可见
            taskFinish -> stringBuilder = "当天任务已经完成，不在变更当天状态"
            // 第二种场景： 首访不是主访，主动访问时任务完成
            !firstActive -> {
                DebugLog.showDebugToast("主动访问任务完成，状态变更")
                // This is the only state change in this class; the listener saves it, and the
                // return skips the log below.
                taskFinish = true
                updateLocalCache?.invoke(this)
                return
            }

            // 第三种场景： 首访是主访，则一直不可见
            else -> {
                stringBuilder = "任务不可见，当天恒定不可见"
            }
        }
        DebugLog.taskLog(stringBuilder)
    }

    /**
     * Once a record exists, passive visits leave it unchanged.
     */
    override fun visitInHomePassive() {
        DebugLog.taskLog("非首次且非主访不改变任务状态")
        return
    }

    override fun visitOutHomePassive() {
        DebugLog.taskLog("非首次且非首页且非主访不改变任务状态")
        return
    }
}
