/*
 * Sends a keyword exposure event each time the attached ViewFlipper lays out, built from the data
 * last passed to setExpData. Until non-null data is set, layout changes send nothing. The current
 * child view's tag supplies extra parameters for each event.
 */
package app.elbetix.head

import android.view.View
import android.widget.ViewFlipper
import app.telmelix.MtaSender
import com.jd.lib.ttt.elbetix.head.model.SearchEntity
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity

class SearchWordExpoListener : View.OnLayoutChangeListener {

    private var mExpData: ExpData? = null

    fun getExtJsonParams(vf: ViewFlipper?): Map<String, Any>? {
        // Unchecked cast; a missing or non-Map tag gives null, which stops the event from being
        // sent.
        return vf?.currentView?.tag as? Map<String, Any>
    }

    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        if (mExpData == null) return

        val headEntity = mExpData!!.headEntity
        val searchEntity = mExpData!!.searchEntity
        val baseMtaData = mExpData!!.baseMtaData


        (v as? ViewFlipper)?.let {
            val extParams = getExtJsonParams(it) ?: return
            val mta = searchEntity.getSearchWordMtaExpData(
                headEntity.channelPageId, headEntity.transferParams.channelPoint, headEntity.transferParams.activityId
            )
            // The base custom MTA JSON is merged first, then the current view's tag pairs, into
            // the event's jsonParam.
            mta.jsonParam = MtaSender.addJsonParam(mta.jsonParam, baseMtaData.jsonParam)
            mta.jsonParam = MtaSender.addPairToJson(mta.jsonParam, extParams)
            MtaSender.sendTrafficMap(
                MtaSender.FlowMapParams(it, null, null, false, headEntity.moduleId), mta, "Babel_TabMainFrameKeywordExpo"
            )
        }
    }

    /**
     * Head, search and base MTA data bundled so one setExpData call replaces all three at once.
     */
    data class ExpData(val headEntity: TTTHeadEntity, val searchEntity: SearchEntity, val baseMtaData: TTTHeadEntity.CustomMtaData)

    fun setExpData(expData: ExpData?) {
        mExpData = expData
    }

}
