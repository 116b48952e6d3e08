package com.jd.xview.core

import android.content.Context
import android.view.View
import com.jd.xview.JDXViewDelegate

/**
 * 视图状态快照
 */
class ViewStateSnapshot(
    private val context: Context,
    private val delegate: JDXViewDelegate?,
    private val rootView: View?,
    private val stateData: Map<String, Any> = mutableMapOf()
)
