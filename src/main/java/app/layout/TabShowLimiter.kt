/*
 * Keeps per-page limits and counters in SharedPreferences to decide whether a tab may be shown,
 * how often motion effects ran, and whether a scroll animation may play. Every key is prefixed
 * with pageId and an underscore. canShowTab first runs the daily reset. It then refuses if a tab
 * is already selected, if the page total has reached its limit, or if the tab has reached its own
 * limit. On success it stores that tab as selected, and callers record shows through
 * updateShowCount. Motion counters reset only through checkAndResetMotionDailyLimits, and the
 * scroll animation keeps its own date and counter.
 */
package app.layout

import android.content.SharedPreferences
import com.jd.lib.ttt.elbetix.model.TopConfigEntity
import com.jd.lib.ttt.elbetix.model.ElbeTixItem
import com.weltetia.jdsdk.utils.SharedPreferencesUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class TabShowLimiter(val tabList: List<ElbeTixItem?>, val tabConfig: TopConfigEntity, val pageId: String) {

    /**
     * Fetched once per instance; every write uses apply, so later reads in this process see the
     * new value at once.
     */
    private val sharedPreferences: SharedPreferences = SharedPreferencesUtil.getSharedPreferences()

    /**
     * 设置页面最多显示几次tab
     */
    fun setWholeMaxShowNumLimit(numLimit: Int) {
        val editor = sharedPreferences.edit()
        editor.putInt(getPageKey(pageId, "wholeMaxShowNumLimit"), numLimit)
        editor.apply()
    }

    /**
     * 获取页面最多显示几次tab
     */
    fun getWholeMaxShowNumLimit(): Int {
        // Defaults to 0, so a page with no stored limit never shows a tab, because canShowTab
        // needs the current count below the limit.
        return sharedPreferences.getInt(getPageKey(pageId, "wholeMaxShowNumLimit"), 0)
    }

    /**
     * 设置每个tab在一页面中总共最多显示几次
     */
    fun setTabMaxShowNumLimit(tabId: String, numLimit: Int) {
        val editor = sharedPreferences.edit()
        editor.putInt(getPageKey(pageId, "tabMaxShowNumLimit_$tabId"), numLimit)
        editor.apply()
    }

    /**
     * 获取每个tab在一页面中总共最多显示几次
     */
    fun getTabMaxShowNumLimit(tabId: String): Int {
        // Also 0 by default; with a limit of 2 and a count of 2, canShowTab refuses.
        return sharedPreferences.getInt(getPageKey(pageId, "tabMaxShowNumLimit_$tabId"), 0)
    }

    /**
     * 设置tab的重复次数
     */
    fun setTabRepeatCount(tabId: String, count: Int) {
        val editor = sharedPreferences.edit()
        editor.putInt("${getPageKey(pageId, "tab_repeat_count_$tabId")}", count)
        editor.apply()
    }

    /**
     * 获取tab的重复次数
     */
    fun getTabRepeatCount(tabId: String): Int {
        return sharedPreferences.getInt("${getPageKey(pageId, "tab_repeat_count_$tabId")}", 0)
    }

    /**
     * 删除tab的重复次数
     */
    fun resetTabRepeatCount(tabId: String) {
        val editor = sharedPreferences.edit()
        editor.remove("${getPageKey(pageId, "tab_repeat_count_$tabId")}")
        editor.apply()
    }

    /**
     * 递减tab的重复次数
     */
    fun decrementTabRepeatCount(tabId: String) {
        // From 0 this stores -1; nothing clamps the count at zero.
        val currentCount = getTabRepeatCount(tabId)
        setTabRepeatCount(tabId, currentCount - 1)
    }

    /**
     * 判断是否可以显示tab
     */
    fun canShowTab(tabId: String): Boolean {
        // 检查每日更新限制
        checkAndResetDailyLimits()
        // Only one tab can be chosen until the selection is cleared by the daily reset or by
        // resetSelectedTabId.
        if (getSelectedTabId() != null) {
            return false
        }
        val wholeMaxLimit = getWholeMaxShowNumLimit()
        val wholeCurrentNum = getWholeCurrentShowNum()
        // Example: a limit of 3 with a count of 3 returns false; with nothing stored, both are 0,
        // so it refuses.
        if (wholeCurrentNum >= wholeMaxLimit) {
            return false
        }
        val tabMaxLimit = getTabMaxShowNumLimit(tabId)
        val tabCurrentNum = getTabCurrentShowNum(tabId)
        // Selecting a tab does not count a show; only updateShowCount advances the counters.
        if (tabCurrentNum < tabMaxLimit) {
            setSelectedTabId(tabId)
            return true
        }
        return false
    }

    /**
     * 检查并重置每日更新限制
     */
    private fun checkAndResetDailyLimits() {
        val currentDate = getCurrentDate()
        val lastUpdateDate = sharedPreferences.getString(getPageKey(pageId, "lastUpdateDate"), "")
        // The stored date defaults to empty, so the first call for a page also resets. The date
        // uses the default time zone, so counters roll over at local midnight, and only when
        // canShowTab runs.
        if (lastUpdateDate != currentDate) {
            resetWholeCurrentShowNum()
            resetAllTabCurrentShowNums()
            resetSelectedTabId()
            val editor = sharedPreferences.edit()
            editor.putString(getPageKey(pageId, "lastUpdateDate"), currentDate)
            editor.apply()
        }
    }

    /**
     * 重置所有tab的当前标题的运营位展示次数
     */
    private fun resetAllTabCurrentShowNums() {
        tabList.forEach { tabItem ->
            tabItem?.let {
                // Keys are built from each item's name, so only counts stored under an id equal to
                // a name are cleared; the page total is cleared above regardless.
                resetTabCurrentShowNum(it.name)
            }
        }
    }

    /**
     * 重置当前标题的运营位展示次数
     */
    private fun resetTabCurrentShowNum(tabId: String) {
        setTabCurrentShowNum(tabId, 0)
    }

    /**
     * 重置整个运营位展示的总是
     */
    private fun resetWholeCurrentShowNum() {
        setWholeCurrentShowNum(0)
    }

    /**
     * 重置选择的标签id
     */
    fun resetSelectedTabId() {
        val editor = sharedPreferences.edit()
        editor.remove(getPageKey(pageId, "selectedTabId"))
        editor.apply()
    }

    /**
     * 获取整个运营位展示的总数
     */
    private fun getWholeCurrentShowNum(): Int {
        return sharedPreferences.getInt(getPageKey(pageId, "wholeCurrentShowNum"), 0)
    }

    /**
     * 获取当前标题的运营位展示次数
     */
    private fun getTabCurrentShowNum(tabId: String): Int {
        return sharedPreferences.getInt(getPageKey(pageId, "tabCurrentShowNum_$tabId"), 0)

    }

    /**
     * 设置当前标题的运营位展示次数
     */
    private fun setTabCurrentShowNum(tabId: String, showNum: Int) {
        val editor = sharedPreferences.edit()
        editor.putInt(getPageKey(pageId, "tabCurrentShowNum_$tabId"), showNum)
        editor.apply()
    }
    /**
     * 设置当前标题的运营位展示次数
     */
    private fun setMotionTabCurrentShowNum(tabId: String, showNum: Int) {
        val editor = sharedPreferences.edit()
        editor.putInt(getPageKey(pageId, "ttt_motionTabCurrentShowNum_$tabId"), showNum)
        editor.apply()
    }
    /**
     * 获取当前标题的运营位展示次数
     */
    fun getMotionTabCurrentShowNum(tabId: String): Int {
        return sharedPreferences.getInt(getPageKey(pageId, "ttt_motionTabCurrentShowNum_$tabId"), 0)

    }

    /**
     * 获取整个运营位展示的总数
     */
    fun getWholeMotionCurrentShowNum(): Int {
        // Holds the page-wide motion count, which addMotionTabCurrentShowNum increments and
        // checkAndResetMotionDailyLimits sets to zero.
        return sharedPreferences.getInt(getPageKey(pageId, "ttt_wholeMotionMaxShowNum"), 0)
    }

    /**
     * 设置整个运营位展示的总数
     */
    private fun setWholeCurrentShowNum(showNum: Int) {
        val editor = sharedPreferences.edit()
        editor.putInt(getPageKey(pageId, "wholeCurrentShowNum"), showNum)
        editor.apply()
    }
    /**
     * 设置整个运营位展示的总数
     */
    private fun setWholeMotionCurrentShowNum(showNum: Int) {
        val editor = sharedPreferences.edit()
        editor.putInt(getPageKey(pageId, "ttt_wholeMotionMaxShowNum"), showNum)
        editor.apply()
    }

    /**
     * 获取当前日期
     */
    private fun getCurrentDate(): String {
        // Two yyyy-MM-dd strings are equal exactly when the local calendar day is the same, which
        // both daily resets depend on.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return sdf.format(Date())
    }

    /**
     * 获取页面的标识
     */
    private fun getPageKey(pageId: String, key: String): String {
        // Example: page p1 with key wholeCurrentShowNum gives p1_wholeCurrentShowNum.
        return "${pageId}_$key"
    }

    /**
     * 更新tab的展示次数
     */
    fun updateShowCount(tabId: String) {
        // No limit is checked here; only canShowTab compares the counters with their limits.
        val currentWholeCurrentShowNum = getWholeCurrentShowNum()
        setWholeCurrentShowNum(currentWholeCurrentShowNum + 1)

        val currentTabShowNum = getTabCurrentShowNum(tabId)
        setTabCurrentShowNum(tabId, currentTabShowNum + 1)
    }
    /**
     * 更新tab的展示次数
     */
    fun addMotionTabCurrentShowNum(tabId: String){
        val motionTabCurrentShowNum = getMotionTabCurrentShowNum(tabId)
        setMotionTabCurrentShowNum(tabId,motionTabCurrentShowNum+1)

        val wholeMotionCurrentShowNum = getWholeMotionCurrentShowNum()
        setWholeMotionCurrentShowNum(wholeMotionCurrentShowNum+1)
    }

    /**
     * 记录用户手动点击了tab或用户滑动了banner
     */
    fun userManualSwipeOrClick() {
        // No method in this class clears this flag, including the daily reset.
        val editor = sharedPreferences.edit()
        editor.putBoolean(getPageKey(pageId, "userManualSwipeOrClick"), true)
        editor.apply()
    }

    fun getUserManualSwipeOrClick(): Boolean {
        return sharedPreferences.getBoolean(getPageKey(pageId, "userManualSwipeOrClick"), false)
    }

    /**
     * 获取选择的标签id
     */
    private fun getSelectedTabId(): String? {
        return sharedPreferences.getString(getPageKey(pageId, "selectedTabId"), null)
    }

    /**
     * 设置选择的标签id
     */
    private fun setSelectedTabId(tabId: String) {
        val editor = sharedPreferences.edit()
        editor.putString(getPageKey(pageId, "selectedTabId"), tabId)
        editor.apply()
    }

    /**
     * 检查并重置每日更新限制
     */
    fun checkAndResetMotionDailyLimits(tabId: String) {
        val currentDate = getCurrentDate()
        val lastUpdateDate = sharedPreferences.getString(getPageKey(pageId, "ttt_motionLastUpdateDate"), "")
        // Uses its own date key, separate from the tab-show reset, so motion counters roll over
        // only when this method is called.
        if (lastUpdateDate != currentDate) {
            // The given tab's motion count and those of every tab in tabList are reset.
            setMotionTabCurrentShowNum(tabId, 0)
            tabList.forEach { tabItem ->
                tabItem?.tabId?.let {
                    setMotionTabCurrentShowNum(it, 0)
                }
            }
            setWholeMotionCurrentShowNum(0)
            val editor = sharedPreferences.edit()
            editor.putString(getPageKey(pageId, "ttt_motionLastUpdateDate"), currentDate)
            editor.apply()
        }
    }


    /**
     * 增加bannertail滚动虚化动效总共显示的次数
     */
    private fun setWholeScrollAnimNumLimit() {
        val editor = sharedPreferences.edit()
        // Adds one to the stored count that getWholeScrollAnimNumLimit reads.
        editor.putInt(getPageKey(pageId, "wholeMaxScrollAnimLimit"), getWholeScrollAnimNumLimit()+1)
        editor.apply()
    }
    /**
     * 获取bannertail滚动虚化动效总共显示的次数
     */
    private fun getWholeScrollAnimNumLimit(): Int {
        return sharedPreferences.getInt(getPageKey(pageId, "wholeMaxScrollAnimLimit"), 0)
    }

    /**
     * 判断bannertail动效是否可以展示
     */
    fun canShowTabScrollAnim(): Boolean {
        // At most three plays per page in total; this counter has no daily or monthly reset.
        val wholeMaxLimit = 3
        val wholeCurrentNum = getWholeScrollAnimNumLimit()
        if (wholeCurrentNum >= wholeMaxLimit) {
            return false
        }
        //获取上次bannertail展示动效的日期
        val lastUpdateDate = sharedPreferences.getString(getPageKey(pageId, "lastScrollUpdateDate"), "")
        val currentDate = getCurrentDate()
        // 第一次直接返回 true
        if (lastUpdateDate.isNullOrEmpty()) {
            updateScrollAnimRecord(currentDate)
            return true
        }
        // 计算日期差
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        try {
            val lastDate = sdf.parse(lastUpdateDate)
            val currentDateObj = sdf.parse(currentDate)
            if (lastDate != null && currentDateObj != null) {
                // Both dates parse to local midnight, and toDays truncates. A record from 30 days
                // earlier gives 30 and plays; one from 29 days earlier returns false.
                val diff = currentDateObj.time - lastDate.time
                val days = TimeUnit.MILLISECONDS.toDays(diff)
                // 超过 30 天则更新记录并返回 true
                if (days >= 30) {
                    updateScrollAnimRecord(currentDate)
                    return true
                }
            }
        } catch (e: Exception) {
            // A stored date that fails to parse leads to false.
            e.printStackTrace()
        }
        return false
    }

    /**
     * 更新日期记录并调用计数方法
     * @param currentDate 当前日期
     */
    private fun updateScrollAnimRecord(currentDate: String) {
        // The date and the count are updated together on each play, so the 30-day gap is measured
        // from the latest play.
        val editor = sharedPreferences.edit()
        editor.putString(getPageKey(pageId, "lastScrollUpdateDate"), currentDate)
        editor.apply()
        setWholeScrollAnimNumLimit()
    }

}
