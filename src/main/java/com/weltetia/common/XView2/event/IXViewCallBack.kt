/*
 * Open default implementation of IXViewBaseCallBack whose methods do nothing but log a line
 * through BabelXViewLog with the tag "XView". Subclasses override only the events they care about.
 * The two methods that return values give fixed answers: true for notifyLayerCanPopStatus and null
 * for nXViewPointLocation. Methods marked @CallSuper must still call super in overrides, which
 * keeps their log line.
 */
package com.weltetia.common.XView2.event

import androidx.annotation.CallSuper
import app.xview.HostParams
import com.weltetia.common.XView2.entity.LocationEntity
import com.weltetia.common.XView2.utils.BabelXViewLog
import org.json.JSONObject

/**
 * 一般使用的话，直接实现这个就可以了
 */
open class IXViewCallBack : IXViewBaseCallBack {
    @CallSuper
    override fun onClick(layerId: String?, code: Int, jsonObject: String?) {
        // Appending this logs the callback's toString(), so output from different callback
        // instances can be told apart.
        BabelXViewLog.d("XView", "TTT---callback --->onClick 方法执行; callback：" + this + "  code = " + code + " jsonObject = " + jsonObject)
    }

    override fun onXViewRequest(request: HostParams?, layerId: String?) {
        BabelXViewLog.d("XView", "TTT---callback --->onXViewRequest 方法执行; callback：" + this + " layerId = " + layerId)
    }

    @CallSuper
    override fun layerClose(layerId: String?, reason: Int) {
        // Unlike the other logs, this one omits layerId and reason.
        BabelXViewLog.d("XView", "layerClose 方法执行; callback：" + this)
    }

    @CallSuper
    override fun layerShowSuccess(layerId: String?) {
        BabelXViewLog.d("XView", "TTT---callback --->layerShowSuccess 方法执行; callback：" + this)
    }

    override fun notifyRelease(layerId: String?) {
        BabelXViewLog.d("XView", "TTT---callback --->notifyRelease 方法执行; callback：" + this + " layerId = " + layerId)
    }

    @CallSuper
    override fun onStart(layerId: String?) {
        BabelXViewLog.d("XView", "TTT---callback --->onStart 方法执行; callback：" + this)
    }

    /**
     * Neither onComplete overload is declared in IXViewBaseCallBack, so both come from
     * CallBackWithReturnListener.
     */
    override fun onComplete() {
        BabelXViewLog.d("XView", "TTT---callback --->onComplete 方法执行; callback：" + this)
    }

    @CallSuper
    override fun onLayerLoading(layerId: String?) {
        BabelXViewLog.d("XView", "TTT---callback --->onLayerLoading 方法执行; callback：" + this)
    }

    @CallSuper
    override fun onLayerReady(layerId: String?) {
        BabelXViewLog.d("XView", "TTT---callback --->onLayerReady 方法执行; callback：" + this)
    }

    /**
     * The result is logged under the label "p0".
     */
    override fun onComplete(result: Any?) {
        BabelXViewLog.d("XView", "TTT---callback --->onComplete 方法执行; callback：" + this + " p0 = " + result)
    }

    /**
     * duration is nullable; string concatenation prints a null duration as "null".
     */
    override fun notifyStartCloseAni(layerId: String?, aniType: String?, duration: Long?) {
        BabelXViewLog.d("XView", "TTT---callback --->notifyStartCloseAni 方法执行; callback：" + this + " aniType = " + aniType + " duration = " + duration)
    }

    override fun notifyStartPopAni(layerId: String?, aniType: String?, duration: Long?) {
        BabelXViewLog.d("XView", "TTT---callback --->notifyStartPopAni 方法执行; callback：" + this + " aniType = " + aniType + " duration = " + duration)
    }

    override fun nxviewVisibleChanged(layerId: String?, info: JSONObject?) {
        BabelXViewLog.d("XView", "TTT---callback --->nxviewVisibleChanged 方法执行; callback：" + this + " layerId = " + layerId + " info = " + info)
    }

    override fun notifyEndPopAni(layerId: String?) {
        BabelXViewLog.d("XView", "TTT---callback --->notifyEndPopAni 方法执行; callback：" + this + " layerId = " + layerId)
    }

    override fun notifyEndCloseAni(layerId: String?) {
        BabelXViewLog.d("XView", "TTT---callback --->notifyEndCloseAni 方法执行; callback：" + this + " layerId = " + layerId)
    }

    override fun notifyRefreshLayerData(layerId: String?) {
        BabelXViewLog.d("XView", "TTT---callback --->notifyRefreshLayerData 方法执行; callback：" + this + " layerId = " + layerId)
    }

    override fun notifyLayerCanPopStatus(layerId: String?, obj: JSONObject?): Boolean {
        BabelXViewLog.d("XView", "TTT---callback --->notifyLayerCanPopStatus 方法执行; callback：" + this + " layerId = " + layerId + " obj = " + obj)
        // A fixed true, so a layer is reported as able to pop unless a subclass overrides this.
        return true
    }

    override fun nXViewPointLocation(layerId: String?): LocationEntity? {
        BabelXViewLog.d("XView", "TTT---callback --->nXViewPointLocation 方法执行; callback：" + this + " layerId = " + layerId)
        // Without an override, no location is supplied for any layer.
        return null
    }

    @CallSuper
    override fun onError(code: Int) {
        BabelXViewLog.d("XView", "TTT---callback --->onError 方法执行; callback：" + this + " code = " + code)
    }
}
