/*
 * Shows an H5 layer described by a view model and limits how often it may be shown for a given
 * key. startCallWithCallBack checks the URL and checks the counter for the "bizId-bizType" key. It
 * then appends any dynamic urlParams as query parameters and passes the final URL to
 * XViewH5CallTools. The callback it passes records a daily show count in shared preferences and
 * reports the result to the IXViewShowStatus caller. callStatus, inherited from AbstractXViewCall,
 * moves through CALLING, ERROR, SUCCESS or CLOSE, and goes back to NONE on removal.
 */
package babel.xview

import android.net.Uri
import android.text.TextUtils
import com.jd.jdlite.lib.home.model.entity.BabelXViewModel
import com.jd.jdlite.lib.home.view.xview.EnumXViewCallStatus
import com.jd.jdlite.lib.home.view.xview.IBabelXViewCall
import com.jd.jdlite.lib.home.view.xview.IXViewShowStatus
import com.jd.jdlite.lib.home.view.xview.XViewH5CallTools
import com.weltetia.app.mall.bundle.babeltools.depend.BabelLog
import com.weltetia.app.mall.bundle.babeltools.depend.BabelSpUtil
import com.weltetia.common.BaseActivity
import com.weltetia.common.XView2.event.IXViewCallBack
import frequency.FrequencyCounter
import org.json.JSONException
import org.json.JSONObject

class BabelXViewH5Call : AbstractXViewCall() {

    /**
     * Must be assigned before startCallWithCallBack or removeCallWithCallBack runs, because
     * reading it unset throws UninitializedPropertyAccessException.
     */
    lateinit var activity: BaseActivity

    override fun getXViewCallIndex(): Int {
        return 0
    }

    override fun getXViewCallStatus(): EnumXViewCallStatus {
        return callStatus
    }

    /**
     * Returns this so the call can be chained; a null model makes startCallWithCallBack fail with
     * an empty URL and report onFailed.
     */
    override fun initWithXViewModel(xviewModel: BabelXViewModel?): IBabelXViewCall {
        this.xViewModel = xviewModel
        return this
    }

    @Throws(JSONException::class)
    override fun onDestory() {
        BabelLog.d("BabelFloatManager", "BabelXViewH5Call-触发 onDestory  fromCache ： ${xViewModel?.fromCache} ")
        removeCallWithCallBack()
    }

    @Throws(JSONException::class)
    override fun removeCallWithCallBack() {
        val url = xViewModel?.xviewH5Model?.url
        val activityId = xViewModel?.activityId
        // When the model has no URL, nothing is closed and callStatus keeps its previous value.
        if (url != null) {
            val isShowCloseButtonSwitch = xViewModel?.xviewH5Model?.isShowCloseButtonSwitch ?: ""
            XViewH5CallTools.closeXViewH5(
                activity,
                url,
                activityId,
                isShowCloseButtonSwitch,
                null,
                object : IXViewCallBack() {

                })
            callStatus = EnumXViewCallStatus.XVIEWCALLSTATUS_NONE
            BabelLog.d("BabelFloatManager", "BabelXViewH5Call 调用 removeCallWithCallBack" + " - closeXViewH5 + " + "url = :$url")
        }

    }

    override fun startCallWithCallBack(callback: IXViewShowStatus?, priority: Int) {
        callStatus = EnumXViewCallStatus.XVIEWCALLSTATUS_CALLING
        val xviewH5Model = xViewModel?.xviewH5Model
        val activityId = xViewModel?.activityId
        val appendUrlParamsArgs = xViewModel?.xviewH5Model?.appendUrlParamsArgs
        val isShowCloseButtonSwitch = xViewModel?.xviewH5Model?.isShowCloseButtonSwitch ?: ""

        // 弹窗频次限制
        val triggerScreenFrequencyNumber = xViewModel?.xviewH5Model?.triggerScreenFrequencyNumber ?: 0
        val bizType = xViewModel?.xviewH5Model?.bizType ?: ""
        // A missing bizId falls back to normal-h5, so with no bizType the frequency key becomes
        // "normal-h5-".
        val bizId = xViewModel?.xviewH5Model?.bizId ?: "normal-h5"

        val url = xviewH5Model?.url

        if (TextUtils.isEmpty(url)) {
            callStatus = EnumXViewCallStatus.XVIEWCALLSTATUS_ERROR
            callback?.xviewShowStatus("onFailed")
            return
        }
        //生成调用key
        val frequencyKey = "$bizId" + "-" + bizType

        // A limit of zero or less turns the check off; otherwise a count already at the limit, for
        // example 3 of 3, ends the call with ERROR and onFailed before anything is shown.
        if (triggerScreenFrequencyNumber > 0) {
            val now = System.currentTimeMillis()
            val countTimes = FrequencyCounter.getCountTimes(now, frequencyKey)
            BabelLog.d("BabelFloatManager", "👀发现当前次数为 countTimes = $countTimes, maxCount = $triggerScreenFrequencyNumber")
            if (countTimes >= triggerScreenFrequencyNumber) {
                BabelLog.d("BabelFloatManager", "🚫调用弹窗频次限制啦 key = $frequencyKey")
                callStatus = EnumXViewCallStatus.XVIEWCALLSTATUS_ERROR
                callback?.xviewShowStatus("onFailed")
                return
            }
        }

        val equityDeliveryData = xViewModel?.equityDeliveryData
        val dynamicDataJson = equityDeliveryData?.optJSONObject("dynamicData")
        dynamicDataJson?.optInt("umcType", -1)


        //1.动态参数处理
        val urlParams = dynamicDataJson?.optJSONObject("urlParams")
        var realEncodeUrl: String? = null
        // Each urlParams entry is appended with its value turned into a string, and
        // appendQueryParameter adds duplicate keys rather than replacing ones already in the URL.
        if (urlParams != null) {
            if (url != null) {
                val json = urlParams.toJSONString()
                val urlBuilder = Uri.parse(url).buildUpon()
                try {
                    val data = JSONObject(json)
                    val keys: MutableIterator<String> = data.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        var value: Any? = data.opt(key)
                        value = value?.toString() ?: ""
                        value = value.toString()
                        urlBuilder.appendQueryParameter(key, value)
                    }
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
                realEncodeUrl = urlBuilder.build().toString()
            }
            BabelLog.d("BabelFloatManager", "🚄调用弹窗组装之后的 url = $realEncodeUrl")
        } else {
            // Without urlParams the original URL is used unchanged.
            realEncodeUrl = url
        }
        // If no URL results, no layer is shown and the caller's callback is never invoked.
        if(!TextUtils.isEmpty(realEncodeUrl)){
            val layerCallback = object : IXViewCallBack() {

                override fun layerShowSuccess(requestId: String?) {
                    super.layerShowSuccess(requestId)
                    //更新调用次数
                    val currentTime = System.currentTimeMillis()
                    val ms_Count_key = "$frequencyKey" + "_Set_Time"
                    val day_Count_key = "$frequencyKey" + "_Set_Count"
                    // The count is kept per UTC day: a timestamp is floored to a multiple of
                    // 86,400,000 ms, so 90,000,000 maps to 86,400,000.
                    val lastSetTime: Long = BabelSpUtil.getLong(ms_Count_key, 0)
                    val ms_time = 24 * 60 * 60 * 1000L
                    val currentDayTime = currentTime - (currentTime % ms_time)
                    val sp = BabelSpUtil.getSharedPreferences()
                    val editor = sp.edit()
                    // On the same day the count goes up but stops at the limit, so 2 of 3 becomes
                    // 3 and then stays 3; with a limit of 0 it never goes up. On a new or unset
                    // day the day start is stored and the count restarts at 1.
                    if (lastSetTime > 0 && lastSetTime - (lastSetTime % ms_time) == currentDayTime) {
                        val count = BabelSpUtil.getInt(day_Count_key, 0)
                        if (count < triggerScreenFrequencyNumber) {
                            editor.putInt(day_Count_key, count + 1)
                            editor.apply()
                        }
                    } else {
                        //如果是第二天的话
                        editor.putLong(ms_Count_key, currentDayTime)
                        editor.putInt(day_Count_key, 1)
                        editor.apply()
                    }
                    BabelLog.d("BabelFloatManager", "❤️调用弹窗展示成功&记录频次Key= $frequencyKey 当前次数 = " + FrequencyCounter.getCountTimes(System.currentTimeMillis(), frequencyKey))
                    callStatus = EnumXViewCallStatus.XVIEWCALLSTATUS_SUCCESS
                    callback?.xviewShowStatus("onSuccess")
                }

                // Closing also reports onSuccess, with status CLOSE instead of SUCCESS.
                override fun layerClose(requestId: String?, status: Int) {
                    super.layerClose(requestId, status)
                    callStatus = EnumXViewCallStatus.XVIEWCALLSTATUS_CLOSE
                    callback?.xviewShowStatus("onSuccess")
                }
            }

            // The status stays CALLING until one of the layer callbacks runs.
            XViewH5CallTools.showXViewH5(
                activity,
                realEncodeUrl,
                activityId,
                isShowCloseButtonSwitch,
                appendUrlParamsArgs,
                layerCallback
            )
        }
    }
}
