package com.jd.taronative.basic.processors

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.jd.taronative.api.interfaces.IBridgeProcessor.IBridgeCallback
import com.jd.taronative.api.interfaces.view.ITNReleaseListener
import org.json.JSONArray
import org.json.JSONObject

/**
 * A local broadcast a template listens for through TaroInfoModule's registerEvent: each broadcast
 * calls the template back with the intent's extras named in params (all extras when params is
 * null). Released by unregisterEvent or with the card.
 */
class TNBroadcastReceiver : BroadcastReceiver(), ITNReleaseListener {
    var manager: LocalBroadcastManager? = null
    var params: JSONArray? = null
    var callback: IBridgeCallback? = null
    var eventId: String? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        val extras = intent?.extras
        val result = JSONObject()
        if (extras != null) {
            val keys = params
            if (keys == null) {
                for (key in extras.keySet()) result.put(key, extras.get(key))
            } else {
                for (i in 0 until keys.length()) {
                    val key = keys.optString(i)
                    if (extras.containsKey(key)) result.put(key, extras.get(key))
                }
            }
        }
        callback?.call(result)
    }

    override fun release() {
        manager?.unregisterReceiver(this)
        manager = null
    }
}
