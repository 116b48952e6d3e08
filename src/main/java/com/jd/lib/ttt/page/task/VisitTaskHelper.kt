/*
 * Records visits for one configured channel's "today visit" task. The constructor compares the
 * configured task mTabId with the page's tab id to set needRecord, and every recording path
 * returns early when it is false. Each visit method first sets the everyVisit flag, then refreshes
 * a per-user VisitRecordManager through updateLocalCache and forwards the call to it.
 * visitSceneInit holds the scene from the first load, while visitSceneEvery follows later reloads.
 * resetTaskListUrl writes both everyVisit and visitSceneEvery into the task-list URL.
 */
package com.jd.lib.ttt.page.task

import androidx.fragment.app.Fragment
import com.jd.lib.ttt.page.utils.BundleUtils
import com.weltetia.app.mall.bundle.babeltools.BabelURLUtils
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig
import com.weltetia.common.login.LoginUserBase
import com.weltetia.sdk.oklog.OKLog
import debug.DebugLog
import debug.VisitRecordManager

/**
 * 今日访问任务帮助类
 */
class VisitTaskHelper(url: String?, mTabId: String?, topOfHomePage: Boolean) : IVisitExecute {
    /**
     * Set to "1" by an active home visit and to "0" by passive visits, then sent as the everyVisit
     * query value.
     */
    private var everyVisit = "0"
    private var cacheHelper: VisitRecordManager? = null
    private val needRecord: Boolean
    private val topOfHomePage: Boolean

    /* 初次进入时传的visitScene值 */
    private var visitSceneInit: String?

    /* 每次进入时传的visitScene值 */
    private var visitSceneEvery: String?
    private val taskMTabId: String?
    private fun endRecordWithoutUserPin() {
        DebugLog.taskLog("未登录，不在记录，流程结束")
    }

    /**
     * Keeps cacheHelper tied to the current login: it is cleared when logged out and rebuilt when
     * the pin changes, so records never carry over between accounts.
     */
    private fun updateLocalCache() {
        val userPin = LoginUserBase.getUserPin()
        DebugLog.taskLog("userPin: $userPin --> 准备开始初始化本地缓存访问页面数据")
        if (userPin.isNullOrEmpty()) {
            cacheHelper = null
            DebugLog.taskLog("未登录，流程结束-----> ")
            return
        }
        if (cacheHelper == null) {
            cacheHelper = VisitRecordManager(userPin)
        } else if (userPin != cacheHelper!!.userPin) {
            DebugLog.taskLog("用户登录PIN发生改变，重置本地缓存")
            cacheHelper = VisitRecordManager(userPin)
        }
    }

    fun getVisitSceneEvery(): String {
        return visitSceneEvery ?: ""
    }

    fun initLoadUrl(fragment: Fragment?) {
        if (!needRecord) {
            return
        }
        val bundle = fragment?.arguments
        val url = bundle?.getString("url")
        val mTabId: String? = BundleUtils.getMTabId(url)
        // Only URLs of the task's own channel update the scenes; URLs of other tabs are ignored.
        if (taskMTabId == mTabId) {
            val visitScene = BabelURLUtils.getQueryParameter(url, "visitScene")
            DebugLog.taskLog("初始化进入的visitScene: $visitScene url: $url")
            visitSceneInit = visitScene
            visitSceneEvery = visitScene
        }
    }

    /**
     * Unlike initLoadUrl, this changes only the per-entry scene and keeps visitSceneInit for
     * visitInHomeFromSource.
     */
    fun refreshLoadUrl(url: String) {
        if (!needRecord) {
            return
        }
        val mTabId: String? = BundleUtils.getMTabId(url)
        if (taskMTabId == mTabId) {
            val visitScene = BabelURLUtils.getQueryParameter(url, "visitScene")
            DebugLog.taskLog("重新赋值每次进入的visitScene：$visitScene url: $url")
            visitSceneEvery = visitScene
        }
    }

    /**
     * The everyVisit and visitScene parameters are added even when needRecord is false. visitScene
     * is skipped when the scene is null or empty.
     */
    override fun resetTaskListUrl(url: String?): String? {
        val evert = BabelURLUtils.putQueryParameter(url, "everyVisit", everyVisit)
        val scene = visitSceneEvery
        val finalUrl = if (!scene.isNullOrEmpty()) {
            BabelURLUtils.putQueryParameter(evert, "visitScene", scene)
        } else {
            evert
        }
        DebugLog.taskLog("finalUrl evert:$finalUrl")
        if (!needRecord) {
            return finalUrl
        }
        DebugLog.taskLog("--------拼接参数 start--------")
        updateLocalCache()
        // With no logged-in user, cacheHelper is null and the untouched input url is returned,
        // without the added parameters.
        return cacheHelper?.resetTaskListUrl(finalUrl) ?: url
    }

    override fun visitInHomeActive() {
        // The flag is updated before the needRecord check, so it reaches resetTaskListUrl even
        // when nothing is recorded.
        everyVisit = "1"
        if (!needRecord) {
            return
        }
        DebugLog.taskLog("++++++++首页 主动 访问触发++++++++")
        updateLocalCache()
        cacheHelper?.visitInHomeActive() ?: endRecordWithoutUserPin()
    }

    fun visitInHomeFromSource(sourceMark: String?) {
        if (!needRecord) {
            return
        }
        DebugLog.taskLog("--------根据楼层配置来源判断是否是主访 scene$visitSceneInit ++ sourceMark:$sourceMark--------")
        if (!topOfHomePage) {
            DebugLog.taskLog("非首页，强制非主访问，流程结束")
            return
        }
        // For example, with sourceMark "a,b" and an initial scene of "b", the split gives [a, b],
        // which matches, so the visit counts as an active home visit.
        if (!visitSceneInit.isNullOrEmpty() && !sourceMark.isNullOrEmpty()) {
            val sceneArray = sourceMark.split(",")
            if (sceneArray.isEmpty()) {
                return
            }
            if (sceneArray.contains(visitSceneInit)) {
                DebugLog.taskLog("首页且链接匹配上配置的visitScene，算作首页主访")
                visitInHomeActive()
            }
        }
    }

    override fun visitInHomePassive() {
        everyVisit = "0"
        if (!needRecord) {
            return
        }
        DebugLog.taskLog("--------首页 非主动 访问触发--------")
        updateLocalCache()
        cacheHelper?.visitInHomePassive() ?: endRecordWithoutUserPin()
    }

    override fun visitOutHomePassive() {
        everyVisit = "0"
        if (!needRecord) {
            return
        }
        DebugLog.taskLog("--------非首页 非主动 访问触发--------")
        updateLocalCache()
        cacheHelper?.visitOutHomePassive() ?: endRecordWithoutUserPin()
    }

    companion object {
        const val TAB_ID_DEFAULT = "2LcucMHYX7aXz92Qh7JBHBo6DACH"
    }

    init {
        this.topOfHomePage = topOfHomePage
        taskMTabId = JDMobileConfig.getInstance().getConfig(
            "babel",
            "TodayVisitTask",
            "mTabId",
            TAB_ID_DEFAULT
        )
        // An explicit mTabId wins over the one taken from the URL; if neither exists, the target
        // is "", which can never match a non-empty task id.
        val target = if (!mTabId.isNullOrEmpty()) mTabId else BundleUtils.extractMTabId(url) ?: ""
        // An empty configured id turns off all recording.
        needRecord = !taskMTabId.isNullOrEmpty() && taskMTabId == target
        if (OKLog.D) {
            DebugLog.taskLog("默认URL:url")
            DebugLog.taskLog("needRecord: $needRecord --> task: $taskMTabId --> current: $target")
            val visitMTabId: String? = BundleUtils.getMTabId(url)
            if (visitMTabId != mTabId) {
                DebugLog.taskLog("默认链接的URL非主频道活动-----------------")
            }
        }
        // Builds the user's record manager up front so that later calls find it ready.
        if (needRecord) {
            updateLocalCache()
        }
        /* 取url中visitScene值 */
        visitSceneInit = BabelURLUtils.getQueryParameter(url, "visitScene")
        visitSceneEvery = visitSceneInit
    }
}
