/*
 * Connects the Taro "Map" component to JDMapView. It creates the view, maps props from setProperty
 * onto typed setters, and runs string commands from receiveCommand. It sends events back to JS on
 * the main thread through the view's event emitter. Child count, child lookup, add and remove are
 * first offered to the map view, and the base manager handles any the map declines. The manager
 * keeps no state of its own beyond constants, so per-map state lives in JDMapView. JDMapView gets
 * this manager at construction, runs onDestroy before the base drop logic, and gets
 * onAfterUpdateTransaction after the base has handled each update batch.
 */
package com.weltetia.app.mall.bundle.taromodule.component.map

import android.content.Context
import android.util.Pair
import android.view.View
import com.weltetia.sdk.oklog.OKLog
import com.weltetia.sdk.threadpool.ThreadManager
import com.zenvevik.api.bridge.TaroArray.ReadableArray
import com.zenvevik.api.bridge.TaroMap.ReadableMap
import com.zenvevik.api.bridge.TaroMap.WritableMap
import com.zenvevik.api.component.TaroEventEmitter
import com.zenvevik.api.component.TaroViewGroupManager

class MapViewManager: TaroViewGroupManager<JDMapView>() {

    companion object{

        /**
         * Returned from getName as the component name.
         */
        const val NAME = "Map"

        /**
         * Log tag, used only when OKLog.D is on.
         */
        private const val TAG = "MapViewManager"
        // Constants exposed to JS

        const val EVENT_ON_TAP = "onTap"
        /**
         * Event name strings as passed to sendCustomEvent; EVENT_ON_CALL_OUT_TAP and
         * EVENT_ON_CALLOUT_TAP differ only in letter case and are two distinct names.
         */
        const val EVENT_ON_MARKER_TAP = "onMarkerTap"
        const val EVENT_ON_POI_TAP = "onPoiTap"
        const val EVENT_ON_LABEL_TAP = "onLabelTap"
        const val EVENT_ON_CONTROL_TAP = "onControlTap"
        const val EVENT_ON_CALL_OUT_TAP = "onCallOutTap"
        const val EVENT_ON_CALLOUT_TAP = "onCalloutTap"
        const val EVENT_ON_UPDATED = "onUpdated"
        const val EVENT_ON_REGION_CHANGE = "onRegionChange"
        const val EVENT_ON_ANCHOR_POINT_TAP = "onAnchorPointTap"
        const val EVENT_ON_POLYLINE_TAP = "onPolylineTap"
        const val EVENT_ON_PANEL_TAP = "onPanelTap"

        //JS端的事件定义
        const val EVENT_ON_ABILITY_SUCCESS  = "onAbilitySuccess"
        const val EVENT_ON_AUTH_SUCCESS  = "onAuthSuccess"
        const val EVENT_ON_ERROR = "onError"
        const val EVENT_ON_ABILITY_FAILED = "onAbilityFailed"
        const val EVENT_ON_INTERPOLATE_POINT = "onInterpolatePoint"
        const val EVENT_ON_INIT_COMPLETE = "onInitComplete"

        /**
         * Prop keys; only some of them have a branch in setProperty, and keys such as controls,
         * theme or polygons fall through to its final false.
         */
        const val PROPERTY_MARKERS = "markers"
        const val PROPERTY_SHOW_COMPASS = "showCompass"
        const val PROPERTY_ENABLE_BUILDING = "enableBuilding"
        const val PROPERTY_ENABLE_OVERLOOKING = "enableOverlooking"
        const val PROPERTY_ENABLE_3D = "enable3D"
        const val PROPERTY_ENABLE_SATELLITE = "enableSatellite"
        const val PROPERTY_ENABLE_TRAFFIC = "enableTraffic"
        const val PROPERTY_SHOW_SCALE = "showScale"
        const val PROPERTY_ENABLE_ZOOM = "enableZoom"
        const val PROPERTY_MAX_SCALE = "maxScale"
        const val PROPERTY_MIN_SCALE = "minScale"
        const val PROPERTY_SHOW_LOCATION = "showLocation"
        const val PROPERTY_ENABLE_ROTATE = "enableRotate"
        const val PROPERTY_ENABLE_SCROLL = "enableScroll"
        const val PROPERTY_CONTROLS = "controls"
        const val PROPERTY_THEME = "theme"
        const val PROPERTY_ENABLE_POI = "enablePoi" //是否显示底图可点的 poi 点
        const val PROPERTY_LATITUDE = "latitude"
        const val PROPERTY_LONGITUDE = "longitude"
        const val PROPERTY_INCLUDE_POINTS = "includePoints"
        const val PROPERTY_POLYGON = "polygon"
        const val PROPERTY_POLYGONS = "polygons"
        const val PROPERTY_CIRCLES = "circles"
        const val PROPERTY_PANELS = "panels"
        const val PROPERTY_ENABLE_AUTO_MAX_OVERLOOKING = "enableAutoMaxOverlooking"
        const val PROPERTY_POLYLINE = "polyline"
        const val PROPERTY_INCLUDE_PADDING = "includePadding"
        const val PROPERTY_GROUND_OVERLAYS = "groundOverlays"
        const val PROPERTY_CUSTOM_MAP_STYLE = "customMapStyle"
        const val PROPERTY_LAYER_STYLE = "layerStyle" //普通地图、卫星地图
        const val PROPERTY_COVERS = "covers"
        const val PROPERTY_SETTING = "setting"
        const val PROPERTY_ROTATE = "rotate"
        const val PROPERTY_SCALE = "scale"
        const val PROPERTY_SLOT = "slot"
        const val PROPERTY_SUBKEY = "subkey" //用于多 key 的区分标志
        const val PROPERTY_TILE_OVERLAY = "tileOverlay"
        const val PROPERTY_OPTIMIZE = "optimize"
        const val PROPERTY_MARKER_ID = "markerId"

        /**
         * Handled in setProperty only when the value is a String.
         */
        const val INSTALL_TYPE = "installType"

        const val COMMAND_ANIMATE_TO = 1
        const val COMMAND_FIT_TO_ELEMENTS = 2
        const val COMMAND_FIT_TO_SUPPLIED_MARKERS = 3
        const val COMMAND_FIT_TO_COORDINATES = 4
        const val COMMAND_SET_CAMERA = 5
    }


    override fun getName(): String {
        return NAME
    }

    override fun invalidate() {

    }

    /**
     * The view gets this manager as its third argument, so it holds a reference back to the
     * manager that created it, and gets no attribute set.
     */
    override fun createView(reactContext: Context): JDMapView {
        val nativeView: JDMapView = JDMapView(reactContext, null, this)
        return nativeView

    }

    // Lets the map view answer child requests from the native side itself.
    override fun shouldOverrideGetChildCount(parent: JDMapView?): Pair<Boolean?, Int?> {
        // A null parent, a null result, or a result whose first is false all give (false, null),
        // which leaves the count to the default path; the map's count is passed on only when first
        // is true.
        val childCountResult = parent?.shouldOverrideGetChildCount()
        if (childCountResult != null) {
            if (childCountResult.first) {
                return Pair(true, childCountResult.second)
            }
        }
        return Pair(false, null)
    }

    override fun shouldOverrideGetChildAt(parent: JDMapView?, i: Int): Pair<Boolean?, View?> {
        // Same rule as the child count: the map's view for index i is used only when its result's
        // first is true, otherwise (false, null) is returned.
        val childAtResult = parent?.shouldOverrideGetChildAt(i)
        if (childAtResult != null) {
            if (childAtResult.first) {
                return Pair(true, childAtResult.second)
            }
        }
        return Pair(false, null)
    }

    override fun shouldOverrideAddView(parent: JDMapView?, child: View?, index: Int): Boolean {
        // True means the map took the child itself, so the base manager does not add it; a null
        // parent or a declined add goes to the base logic.
        if (parent != null && parent.shouldOverrideAddView(child, index)) {
            return true
        }
        return super.shouldOverrideAddView(parent, child, index)
    }

    override fun shouldOverrideRemoveViewAt(parent: JDMapView?, index: Int): Boolean {
        // Same pattern as adding: the base removal runs only when the map does not consume the
        // index.
        if (parent != null && parent.shouldOverrideRemoveViewAt(index)) {
            return true
        }
        return super.shouldOverrideRemoveViewAt(parent, index)
    }

    override fun onDropViewInstance(view: JDMapView?) {
        // The map view is torn down first, then the base manager drops the instance; a null view
        // goes straight to the base call.
        view?.onDestroy()
        super.onDropViewInstance(view)
    }

    override fun onAfterUpdateTransaction(view: JDMapView?) {
        // The base update runs first, then the view's own hook, so the view acts after the base
        // has handled the batch.
        super.onAfterUpdateTransaction(view)
        view?.onAfterUpdateTransaction();
    }

    /**
     * Posts to the main handler, so callers may run on any thread and the event goes out later,
     * not before this returns; the emitter is looked up at dispatch time and, if it is null, the
     * event is dropped without notice.
     */
    fun sendCustomEvent(view: JDMapView, event: String, data: WritableMap) {
        // 在主线程派发事件
        ThreadManager.getMainHandler().post {
            if (OKLog.D) {
                OKLog.d(TAG, "sendCustomEvent: event=$event, eventData=$data")
            }
            val reactEventEmitter: TaroEventEmitter? = getTaroEventEmitter(view)
            reactEventEmitter?.sendCustomEvent(event, data)
        }
    }

    /**
     * Dispatches on string command ids; any id other than addMarkers, removeMarkers or
     * includePoints is ignored, as is a null id.
     */
    override fun receiveCommand(root: JDMapView?, commandId: String?, args: ReadableArray?) {
        if (OKLog.D) {
            OKLog.d(TAG, "receiveCommand:commandId=$commandId, args=$args")
        }
        when (commandId) {
            "addMarkers" -> {
                // args must have at least one element and that first element must be a
                // ReadableMap, otherwise the command returns with no effect; for example
                // [{markers:[...], clear:true}] ends in setMarkers(markers, true).
                val nativeArgs: ReadableMap = args?.takeIf { it.size() >= 1 }?.getAny(0) as? ReadableMap ?: return
                val markers: ReadableArray? = nativeArgs.getAny("markers") as? ReadableArray
                // A missing or non-Boolean clear becomes null and is passed through as null.
                val clear = nativeArgs.getAny("clear") as? Boolean?;
                if (markers != null) {
                    root?.setMarkers(markers, clear);
                }
            }
            "removeMarkers" -> {
                val nativeArgs: ReadableMap = args?.takeIf { it.size() >= 1 }?.getAny(0) as? ReadableMap ?: return
                // Without a markerIds array nothing is removed.
                val markerIds: ReadableArray? = nativeArgs.getAny("markerIds") as? ReadableArray
                if (markerIds != null) {
                    root?.removeMarkers(markerIds)
                }
            }
            "includePoints" -> {
                val nativeArgs: ReadableMap = args?.takeIf { it.size() >= 1 }?.getAny(0) as? ReadableMap ?: return
                val points: ReadableArray? = nativeArgs.getAny("points") as? ReadableArray
                // padding is optional and is passed as null when absent or not an array.
                val padding: ReadableArray? = nativeArgs.getAny("padding") as? ReadableArray?
                if (points != null) {
                    root?.setIncludePoints(points, padding)
                }
            }
            else -> {}

        }
    }

    /**
     * Returns true only when the key has a branch and the value has the type that branch expects;
     * a known key with a wrong-typed value falls through to false, just like an unknown key, and a
     * null view or key returns false before anything is logged.
     */
    override fun setProperty(view: JDMapView?, propertyKey: String?, propertyValue: Any?): Boolean {
            if (view == null || propertyKey == null) {
                return false
            }
        if (OKLog.D) {
            OKLog.d(TAG, "setProperty: $propertyKey=$propertyValue")
        }
        when (propertyKey) {
            // As a prop, includePoints gets no padding, unlike the includePoints command, which
            // can pass one.
            PROPERTY_INCLUDE_POINTS -> {
                if (propertyValue is ReadableArray) {
                    view.setIncludePoints(propertyValue, null)
                    return true
                }
            }
            PROPERTY_SHOW_COMPASS -> {
                if (propertyValue is Boolean) {
                    view.setShowCompass(propertyValue)
                    return true
                }
            }
            PROPERTY_ENABLE_BUILDING -> {
                if (propertyValue is Boolean) {
                    view.setEnableBuilding(propertyValue)
                    return true
                }
            }
            PROPERTY_SHOW_LOCATION -> {
                if (propertyValue is Boolean) {
                    view.setShowLocation(propertyValue)
                    return true
                }
            }
            PROPERTY_ENABLE_OVERLOOKING -> {
                if (propertyValue is Boolean) {
                    view.setEnableOverlooking(propertyValue)
                    return true
                }
            }
            PROPERTY_ENABLE_3D -> {
                if (propertyValue is Boolean) {
                    view.setEnable3D(propertyValue)
                    return true
                }
            }
            PROPERTY_ENABLE_SATELLITE -> {
                if (propertyValue is Boolean) {
                    view.setEnableSatellite(propertyValue)
                    return true
                }
            }
            PROPERTY_ENABLE_TRAFFIC -> {
                if (propertyValue is Boolean) {
                    view.setEnableTraffic(propertyValue)
                    return true
                }
            }
            PROPERTY_ENABLE_POI -> {
                if (propertyValue is Boolean) {
                    view.setEnablePoi(propertyValue)
                    return true
                }
            }
            PROPERTY_SHOW_SCALE -> {
                if (propertyValue is Boolean) {
                    view.setShowScale(propertyValue)
                    return true
                }
            }
            PROPERTY_ENABLE_ZOOM -> {
                if (propertyValue is Boolean) {
                    view.setEnableZoom(propertyValue)
                    return true
                }
            }
            PROPERTY_MAX_SCALE -> {
                // Any Number is truncated by toInt, so 18.7 becomes 18; minScale below does the
                // same.
                if (propertyValue is Number) {
                    view.setMaxScale(propertyValue.toInt())
                    return true
                }
            }
            PROPERTY_MIN_SCALE -> {
                if (propertyValue is Number) {
                    view.setMinScale(propertyValue.toInt())
                    return true
                }
            }

            PROPERTY_ENABLE_ROTATE -> {
                if (propertyValue is Boolean) {
                    view.setEnableRotate(propertyValue)
                    return  true
                }
            }

            PROPERTY_ENABLE_SCROLL -> {
                if (propertyValue is Boolean) {
                    view.setEnableScroll(propertyValue)
                    return true
                }
            }

            INSTALL_TYPE -> {
                if (propertyValue is String) {
                    view.setInstallType(propertyValue)
                    return true
                }
            }
            // The prop path calls setMarkers with only the array, while the addMarkers command
            // also passes clear.
            PROPERTY_MARKERS -> {
                if (propertyValue is ReadableArray) {
                    view.setMarkers(propertyValue)
                    return  true
                }
            }
            PROPERTY_LATITUDE -> {
               // An Int such as 39 is widened to 39.0; longitude below is handled the same way.
               if (propertyValue is Number) {
                   view.setLatitude(propertyValue.toDouble())
                   return true
               }
            }
            PROPERTY_LONGITUDE -> {
                if (propertyValue is Number) {
                    view.setLongitude(propertyValue.toDouble())
                    return true
                }
            }
            PROPERTY_ROTATE -> {
                // rotate and scale accept any Number and pass it on as a Float.
                if (propertyValue is Number) {
                    view.setRotate(propertyValue.toFloat())
                    return true
                }
            }
            PROPERTY_SCALE -> {
                if (propertyValue is Number) {
                    view.setScale(propertyValue.toFloat())
                    return true
                }
            }
            PROPERTY_POLYLINE -> {
                if (propertyValue is ReadableArray) {
                    view.setPolylines(propertyValue)
                    return true
                }
            }
        }
        // Reached for unknown keys and for known keys whose value had the wrong type.
        return false
    }


}
