/*
 * Entry point that sets up layout support and hands XView creation to JDXViewRender. init only
 * calls YogaLayoutManager.init, while createXView and createXViewSync pass their arguments
 * straight through, the first reporting its outcome through a callback and the second returning
 * the view or null.
 */
package com.jd.xview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.jd.xview.core.JDXViewRender
import com.jd.xview.core.YogaLayoutManager
import com.jd.xview.view.JDXViewUIComponentBaseView

object JDXViewModule {

    private const val TAG = "JDXViewModule"

    fun init(context: Context) {
        // Initialize YogaLayoutManager
        YogaLayoutManager.init()
        
        // Has no effect at runtime, because every JDXViewLog method has an empty body.
        JDXViewLog.i(TAG, "JDXViewModule initialized successfully")
    }

    fun createXView(dsl: String?, mContext: Context?, params: MutableMap<String, Any?>, delegate: JDXViewDelegate?, callback: (isSuccess: Boolean, code: Int, msg: String?, data: Map<String, Any>?, xView: JDXViewUIComponentBaseView?) -> Unit) {
        JDXViewRender.createXViewAsync(dsl, mContext, params, delegate, callback)
    }

    fun createXViewSync(dsl: String?,container: ViewGroup?,params: MutableMap<String, Any?>,delegate: JDXViewDelegate?): View? {
        return JDXViewRender.createXViewSync(dsl, container, params, delegate)
    }

}
