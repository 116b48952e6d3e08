/*
 * Implements the data-operator callback with a body that only reads a view field, and offers two
 * static helpers: one builds a single-string Bundle and one writes a debug log line, which
 * XWidgetRender calls before its bridge queries.
 */
package com.jd.libs.xwin.interfaces.plugin

import android.os.Bundle
import com.jd.libs.xwin.Log
import com.jd.taronative.api.interfaces.ITNDataOperator
import com.weltetia.app.mall.bundle.nortenor.floors.CashierTnCardContainerView
import org.json.JSONArray

class TnDataOperator : ITNDataOperator  {
    override fun dataChange(array: JSONArray) {
        // The field is only read; its value is not used.
        CashierTnCardContainerView.defaultState
    }
    companion object {
        @JvmStatic
        fun makeBundle(key: String, value: String): Bundle {
            val bundle = Bundle()
            bundle.putString(key, value)
            return bundle
        }
        @JvmStatic
        fun logMessage(value: String, parameterName: String, prefix: String, message: String, tag: String) {
            // The logged text is prefix followed directly by message, with no separator.
            Log.d(tag, "$prefix$message")
        }
    }
}
