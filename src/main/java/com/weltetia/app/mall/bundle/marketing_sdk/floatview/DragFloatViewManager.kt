package com.weltetia.app.mall.bundle.marketing_sdk.floatview

import android.view.MotionEvent
import android.view.ViewGroup
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.entity.TaskFloatViewEntity
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.view.DragFloatView
import com.weltetia.common.BaseActivity

/**
 * Holds the timer task float view of the page last shown and passes the page's scrolls, touches and pauses to it.
 */
class DragFloatViewManager {

    private var floatView: DragFloatView? = null

    /** Lays a float view for the timer over the activity's content. */
    fun show(activity: BaseActivity, entity: TaskFloatViewEntity, hdTimerId: String) {
        val parent = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        floatView = DragFloatView(activity, parent, entity, hdTimerId).also { it.onCreate() }
    }

    fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        floatView?.handleScroll(scrollX, scrollY, oldScrollX, oldScrollY)
    }

    fun onTouch(motionEvent: MotionEvent) {
        floatView?.handleTouch(motionEvent)
    }

    fun changeFloatViewPauseStatus(isPause: Boolean) {
        floatView?.onPauseStatusChanged(isPause)
    }
}
