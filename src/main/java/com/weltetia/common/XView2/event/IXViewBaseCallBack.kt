/*
 * Callback contract for an XView layer, built on CallBackWithReturnListener. Almost every method
 * takes the layerId it concerns, so one instance can tell apart events from several layers. Most
 * methods are notifications with no result; only notifyLayerCanPopStatus and nXViewPointLocation
 * hand a value back to the caller.
 */
package com.weltetia.common.XView2.event

import app.xview.HostParams
import com.weltetia.common.XView2.entity.LocationEntity
import com.weltetia.common.unification.router.CallBackWithReturnListener
import org.json.JSONObject

/**
 * XView 弹层回调接口
 */
interface IXViewBaseCallBack : CallBackWithReturnListener {
    //点击事件/点击关闭按钮
    fun onClick(layerId: String?, code: Int, jsonObject: String?)
    fun onXViewRequest(request: HostParams?, layerId: String?)

    fun layerClose(layerId: String?, reason: Int)
    fun layerShowSuccess(layerId: String?)
    fun notifyRelease(layerId: String?)

    fun onStart(layerId: String?)
    fun onLayerLoading(layerId: String?)
    fun onLayerReady(layerId: String?)
    fun notifyStartCloseAni(layerId: String?, aniType: String?, duration: Long?)
    fun notifyStartPopAni(layerId: String?, aniType: String?, duration: Long?)

    fun nxviewVisibleChanged(layerId: String?, info: JSONObject?)

    fun notifyEndPopAni(layerId: String?)
    fun notifyEndCloseAni(layerId: String?)

    fun notifyRefreshLayerData(layerId: String?)
    /**
     * Boolean reply about whether the layer may pop, given the passed JSON.
     */
    fun notifyLayerCanPopStatus(layerId: String?, obj: JSONObject?): Boolean
    /**
     * Nullable, so an implementation may report no location.
     */
    fun nXViewPointLocation(layerId: String?): LocationEntity?
}
