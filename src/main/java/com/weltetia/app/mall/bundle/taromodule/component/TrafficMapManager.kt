/*
 * Provides the view manager named "JDTrafficMap". It creates TrafficMapView instances and turns
 * the "trafficMapInfo" property map into a FlowMapInterfaceBean on the view. It registers itself
 * with EventBus the first time it creates a view and unregisters in invalidate. Between those two
 * calls, click enable and disable events set a boolean field on the root view through reflection.
 * The root view is supplied by onFoundRootView and is only asked for while none is held.
 */
package com.weltetia.app.mall.bundle.taromodule.component

import android.content.Context
import android.view.View
import com.weltetia.cleanmvp.common.BaseEvent
import com.weltetia.jdma.minterface.FlowMapInterfaceBean
import com.zenvevik.api.bridge.TaroArray
import com.zenvevik.api.bridge.TaroMap
import com.zenvevik.api.component.TaroViewManager
import de.greenrobot.event.EventBus

class TrafficMapManager : TaroViewManager<TrafficMapView>(), ITrafficMapDelegate {
    override fun getName(): String {
        return NAME
    }

    override fun createView(context: Context): TrafficMapView {
        // createView runs once per view, so the check keeps this manager from being registered
        // more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return TrafficMapView(context, this)
    }

    override fun receiveCommand(view: TrafficMapView?, commandName: String?, args: TaroArray.ReadableArray?) {

    }

    override fun setProperty(view: TrafficMapView?, propName: String?, value: Any?): Boolean {
        // Returns true only for "trafficMapInfo" with a map value. This holds even when view is
        // null and nothing is assigned.
        val flag= when(propName) {
            "trafficMapInfo"->{
                val mapValue=value as? TaroMap.ReadableMap
                mapValue?.let {
                    view?.trafficMapInfo=getTrafficMapInfo(it)
                }
                mapValue != null
            }
            else->{
                false
            }
        }
        return flag
    }

    /**
     * Only the keys present in the map are copied; for a missing key the bean keeps its own
     * default value for that field.
     */
    private fun getTrafficMapInfo(map: TaroMap.ReadableMap): FlowMapInterfaceBean {
        val bean = FlowMapInterfaceBean()
        if (map.containsKey(PAGE_ID)) {
            bean.pageId = map.getString(PAGE_ID)
        }
        if (map.containsKey(EVENT_ID)) {
            bean.setEventId(map.getString(EVENT_ID))
        }
        if (map.containsKey(FLOOR_ID)) {
            bean.floorId = map.getString(FLOOR_ID)
        }
        if (map.containsKey(EXT_FLOOR_ID)) {
            bean.setExtFloorId(map.getString(EXT_FLOOR_ID))
        }
        if (map.containsKey(POSITION_ID)) {
            bean.positionId = map.getString(POSITION_ID)
        }
        if (map.containsKey(MATERIAL_ID)) {
            bean.materialId = map.getString(MATERIAL_ID)
        }
        if (map.containsKey(MATERIAL_NAME)) {
            bean.materialName = map.getString(MATERIAL_NAME)
        }
        if (map.containsKey(SPM)) {
            bean.spm = map.getString(SPM)
        }
        if (map.containsKey(BIZ_TYPE)) {
            bean.bizType = map.getString(BIZ_TYPE)
        }
        if (map.containsKey(SPM_FILTER)) {
            bean.spmFilter = map.getString(SPM_FILTER)
        }
        if (map.containsKey(SPM_MATNAME)) {
            bean.spmMaterialName = map.getString(SPM_MATNAME)
        }
        return bean
    }

    private var mRootView: View? = null
    /**
     * The field is looked up only among the declared fields of the root view's runtime class, not
     * its superclasses. Any failure, such as the field being missing, is ignored, so the flag just
     * stays as it was.
     */
    private fun setRootViewClickable(clickable: Boolean) {
        if (mRootView != null) {
            val c: Class<*> = mRootView!!.javaClass
            try {
                val mShouldDispatchJSTouchEventField =
                    c.getDeclaredField("shouldDispatchJSTouchEvent")
                mShouldDispatchJSTouchEventField.isAccessible = true
                mShouldDispatchJSTouchEventField.setBoolean(mRootView, clickable)
            } catch (ignored: Exception) {
            }
        }
    }

    override fun onFoundRootView(rootView: View) {
        mRootView = rootView
    }

    override fun shouldFindRootView(): Boolean {
        // Once a root view is held, the search stops, so the first root view found is kept until
        // this manager is gone.
        return mRootView == null
    }

    override fun invalidate() {
        // Ends the event delivery started in createView; after this, click events no longer reach
        // the root view.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Under greenrobot EventBus naming, this method is called on the main thread. Event types
     * other than the two below are ignored.
     */
    fun onEventMainThread(event: BaseEvent?) {
        if (event == null) {
            return
        }
        when (event.type) {
            "rn_click_enable" -> setRootViewClickable(
                true
            )
            "rn_click_disable" -> setRootViewClickable(
                false
            )
        }
    }

    companion object {
        const val NAME = "JDTrafficMap"

        /**流量图属性*/
        private const val PAGE_ID = "page_id"
        private const val EVENT_ID = "event_id"
        private const val FLOOR_ID = "floor_id"
        private const val EXT_FLOOR_ID = "ext_floor_id"
        private const val POSITION_ID = "position_id"
        private const val MATERIAL_ID = "material_id"
        private const val MATERIAL_NAME = "material_name"
        private const val SPM = "spm"
        private const val BIZ_TYPE = "biz_type"
        private const val SPM_FILTER = "spm_filter"
        private const val SPM_MATNAME = "spm_matname"
    }
}
