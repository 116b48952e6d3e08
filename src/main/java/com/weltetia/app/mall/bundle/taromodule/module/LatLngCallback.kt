/*
 * Turns a location SDK answer into the outcome of a script's promise: a fix resolves with a
 * two-entry map, and a failure rejects with one string.
 */
package com.weltetia.app.mall.bundle.taromodule.module

import com.weltetia.common.lbs.jdlocation.JDLocation
import com.weltetia.common.lbs.jdlocation.JDLocationError
import com.weltetia.common.lbs.jdlocation.JDLocationListener
import com.zenvevik.api.bridge.TaroMap
import com.zenvevik.api.bridge.TaroPromise

/** The answer of a getLatLng request: resolves `{lat, lng}`, or rejects with the SDK's error. */
class LatLngCallback(private val promise: TaroPromise?) : JDLocationListener {
    override fun onSuccess(location: JDLocation) {
        val result = TaroMap.createWritableMap()
        // For a fix at 39.9, 116.4, the promise resolves with {lat: 39.9, lng: 116.4}.
        result.putDouble("lat", location.lat)
        result.putDouble("lng", location.lng)
        promise?.resolve(result)
    }

    override fun onFail(error: JDLocationError) {
        // For code 5 and message "timeout", the rejection text is "onError:5:timeout".
        promise?.reject("onError:${error.code}:${error.msg}")
    }
}
