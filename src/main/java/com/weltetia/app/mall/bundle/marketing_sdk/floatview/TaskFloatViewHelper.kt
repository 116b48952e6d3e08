/*
 * Keeps one shared task state for the app and sends two kinds of network request. It also passes
 * scroll, touch and pause events on to a drag float-view manager, which is created the first time
 * it is used. initialize stores the timer id and sends it to "apQueryTimerInfo", with the reply
 * handled by a TimerCallback. initializeUrl runs only when recordTaskInfo has already been filled
 * in from outside. It checks a switch, the record's age, the login pin and the URL's query
 * parameters against the record, and only then sends the whole record to "apKnobInit".
 */
package com.weltetia.app.mall.bundle.marketing_sdk.floatview

import android.net.Uri
import android.text.TextUtils
import android.view.MotionEvent
import com.jd.framework.json.JDJSONObject
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.utils.SwitchUtils
import com.weltetia.app.mall.bundle.marketing_sdk.task.TaskBackViewManager
import com.weltetia.common.BaseActivity
import com.weltetia.common.login.LoginUserBase
import com.weltetia.common.network.HttpGroupUtils
import com.weltetia.jdsdk.config.Configuration
import com.weltetia.jdsdk.network.toolbox.HttpSetting

object TaskFloatViewHelper {

    /**
     * Read by initializeUrl, which needs "currentTimeMillis", "pin" and a non-empty
     * "pageMapParams" in it; once the record has expired it is replaced with an empty object.
     */
    var recordTaskInfo: JDJSONObject? = null

    private var hdTimerId: String? = null
    /**
     * Both managers are built by lazy, so nothing is created until the matching property below is
     * first read.
     */
    private val dragFloatViewManagerDelegate = lazy { DragFloatViewManager() }

    private val taskViewManagerDelegate = lazy { TaskBackViewManager() }

    private val dragFloatViewManager: DragFloatViewManager
        get() = dragFloatViewManagerDelegate.value

    internal val taskViewManager: com.weltetia.app.mall.bundle.marketing_sdk.task.TaskBackViewManager
        get() = taskViewManagerDelegate.value

    @JvmStatic
    fun obtainDragFloatViewManager(): DragFloatViewManager = dragFloatViewManager

    /**
     * Does no null or empty checks: the id is stored and sent as is, and the activity goes
     * straight to the callback.
     */
    fun initialize(baseActivity: BaseActivity?, hdTimerId: String) {
        this.hdTimerId = hdTimerId
        val jsonObject = JDJSONObject()
        jsonObject["hdTimerId"] = hdTimerId
        val timerCallBack = TimerCallback(baseActivity, hdTimerId)
        HttpGroupUtils.getHttpGroupaAsynPool().add(
            HttpSetting().apply {
                this.setFunctionId("apQueryTimerInfo")
                this.host = Configuration.getPersonalHost()
                this.putJsonParam(jsonObject)
                this.setUseFastJsonParser(true)
                this.setEffect(0)
                this.setListener(NetworkParamsBridge(timerCallBack))
            }
        )
    }

    fun initializeUrl(baseActivity: BaseActivity?, url: String) {
        if(!SwitchUtils.showBaskTask()){
            return
        }
        if (baseActivity == null){
            return
        }
        if (TextUtils.isEmpty(url)){
            return
        }
        // The local copy lets the later checks rely on one object even if the field is reassigned
        // while they run.
        val recordTaskInfo = this.recordTaskInfo
        if (recordTaskInfo == null || recordTaskInfo.isEmpty()) {
            return
        }
        val currentTime = System.currentTimeMillis()
        val recordTime = recordTaskInfo?.optLong("currentTimeMillis", 0)?:0L
        // 没有记录时间或已过期时清空记录
        if (recordTime == 0L || currentTime - recordTime > SwitchUtils.getExpiredTime()){
            this.recordTaskInfo = JDJSONObject()
            return
        }
        val loginPin = LoginUserBase.getUserPin()
        val pin = recordTaskInfo.optString("pin", "")
        // A logged-out user (empty pin) is refused as well as a pin that differs from the recorded
        // one.
        if (TextUtils.isEmpty(loginPin) || !TextUtils.equals(pin, loginPin)){
            return
        }
        val pageMapParams = recordTaskInfo.optJSONObject("pageMapParams")
        if (pageMapParams == null || pageMapParams.isEmpty()) {
            return
        }
        // 链接参数须与记录的页面参数全部一致
        try {
            val uri = Uri.parse(url)
            pageMapParams.keys.forEach {
                // A record value that is not a String becomes null, and it then matches only when
                // the URL lacks that parameter. Example: {"id":"5"} passes for "?id=5" and fails
                // for "?id=6" or a URL with no id.
                val key = pageMapParams[it] as? String
                val urlValue = uri.getQueryParameter(it)
                if (!TextUtils.equals(key, urlValue)){
                    return                }
            }
        } catch (e: Throwable) {
            // If the URL can't be parsed, nothing is sent and no error is raised.
            return
        }
        val timerCallBack = KnobCallback(baseActivity)

        HttpGroupUtils.getHttpGroupaAsynPool().add(
            HttpSetting().apply {
                this.setFunctionId("apKnobInit")
                this.host = Configuration.getPersonalHost()
                // The full record is sent as the request body, including its pin and timestamp.
                this.putJsonParam(recordTaskInfo)
                this.setUseFastJsonParser(true)
                this.setEffect(0)
                this.setListener(CouponCenterDismissListener(timerCallBack))
            }
        )
    }

    /**
     * These forwarding methods create the drag manager on their first call.
     */
    fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        dragFloatViewManager?.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY)
    }

    fun onTouch(motionEvent: MotionEvent){
        dragFloatViewManager?.onTouch(motionEvent)
    }

    fun setPause(pageId: String?, isPause: Boolean) {
        dragFloatViewManager?.changeFloatViewPauseStatus(isPause)
    }
}
