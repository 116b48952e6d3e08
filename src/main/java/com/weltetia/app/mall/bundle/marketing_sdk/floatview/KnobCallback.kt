package com.weltetia.app.mall.bundle.marketing_sdk.floatview

import com.jd.framework.json.JDJSONObject
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.entity.TaskBackViewEntity
import com.weltetia.common.BaseActivity
import java.lang.ref.WeakReference

/**
 * The answer to apKnobInit: the back-to-task float view ("data") is laid over the page that asked, on its main thread,
 * while that page is still open.
 */
class KnobCallback(baseActivity: BaseActivity?) {

    private val activityRef = WeakReference(baseActivity)

    fun onResult(json: JDJSONObject?) {
        val data = json?.optJSONObject("data") ?: return
        val entity = data.toJavaObject(TaskBackViewEntity::class.java) ?: return
        val activity = activityRef.get() ?: return
        activity.runOnUiThread {
            if (!activity.isFinishing) {
                TaskFloatViewHelper.taskViewManager.show(activity, entity)
            }
        }
    }
}
