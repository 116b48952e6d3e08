/*
 * Hosts a map SDK view as a Taro bridge component. Props such as center, zoom, gesture flags and
 * layers are kept in fields and pushed onto the map when it exists. The inner map view is built
 * either during construction or later by a plugin install task started from
 * onAfterUpdateTransaction. Marker and polyline arrays are cached while the map has not loaded or
 * while callout cover views are unmeasured, then replayed by initAfterMapReady or by a one-shot
 * layout listener. Map clicks, camera moves, marker, polyline and info-window taps become custom
 * events sent through the weakly held MapViewManager. Child drawing order and touch dispatch are
 * overridden, and every registered delegate is torn down together in onDestroy.
 */
package com.weltetia.app.mall.bundle.taromodule.component.map

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.mapconfig.MapConfig
import mapconfig.MarkerOptions
import com.airbnb.lottie.LottieAnimationView
import com.weltetia.app.mall.bundle.jdmap.CameraUpdateFactory
import com.weltetia.app.mall.bundle.jdmap.JDMap
import com.weltetia.app.mall.bundle.jdmap.JDMapManager
import com.weltetia.app.mall.bundle.jdmap.MapOptions
import com.weltetia.app.mall.bundle.jdmap.MapRenderLayer
import com.weltetia.app.mall.bundle.jdmap.MapView
import com.weltetia.app.mall.bundle.jdmap.model.BitmapDescriptorFactory
import com.weltetia.app.mall.bundle.jdmap.model.CameraPosition
import com.weltetia.app.mall.bundle.jdmap.model.Circle
import com.weltetia.app.mall.bundle.jdmap.model.LatLng
import com.weltetia.app.mall.bundle.jdmap.model.Marker
import com.weltetia.app.mall.bundle.jdmap.model.MyLocationStyle
import com.weltetia.app.mall.bundle.jdmap.model.Polygon
import com.weltetia.app.mall.bundle.jdmap.model.Polyline
import com.weltetia.app.mall.bundle.jdmap.model.PolylineOptions
import com.weltetia.app.mall.bundle.taromodule.R
import com.weltetia.app.mall.bundle.taromodule.component.map.delegate.BaseDelegate
import com.weltetia.app.mall.bundle.taromodule.component.map.delegate.CoverViewDelegate
import com.weltetia.app.mall.bundle.taromodule.component.map.delegate.ImageDelegate
import com.weltetia.app.mall.bundle.taromodule.component.map.delegate.JdMapSDKInstallDelegate
import com.weltetia.app.mall.bundle.taromodule.component.map.delegate.JdMapViewOperationDelegate
import com.weltetia.app.mall.bundle.taromodule.component.map.delegate.LocationDelegate
import com.weltetia.app.mall.bundle.taromodule.component.map.delegate.MapCameraDelegate
import com.weltetia.app.mall.bundle.taromodule.component.map.delegate.MarkerImageWaitDelegate
import com.weltetia.sdk.jdcrashreport.JdCrashReport
import com.weltetia.sdk.oklog.OKLog
import com.weltetia.sdk.threadpool.ThreadManager
import com.weltetia.sdk.utils.DPIUtil
import com.zenvevik.api.bridge.TaroArray
import com.zenvevik.api.bridge.TaroMap
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

/**
 * Construction runs init, which creates the map-independent delegates and then builds the map
 * immediately or stores installTask. On the deferred path nothing is built until the host calls
 * onAfterUpdateTransaction.
 */
class JDMapView(
    context: Context,
    set: AttributeSet?,
    manager: MapViewManager
) : JdMapFrameLayout<MapView>(context) {
    var mapRenderLayer: MapRenderLayer? = null
    private var mapOptions : MapOptions? = null
    /**
     * Held weakly, so once the manager is collected every event send and pointer-events call
     * becomes a no-op through the ?.get()? chains.
     */
    var viewManagerRef: WeakReference<MapViewManager>? = null
    /**
     * This is the last array given to setMarkers. isMarkerReady scans it for customCallout entries
     * to decide whether cover views must be ready first.
     */
    private var markers: TaroArray.ReadableArray? = null
    /**
     * Replayed by initAfterMapReady or pendingMarkersTask and set back to null after a completed
     * setMarkers pass. A call with clear=false appends to it instead of replacing it.
     */
    private var pendingMarkers: TaroArray.ReadableArray? = null  // 缓存待设置的 markers
    /**
     * Replayed once by initAfterMapReady after the map reports loaded.
     */
    private var pendingLines: TaroArray.ReadableArray? = null  // 缓存待设置的 polylines
    /**
     * A value of exactly 0.0 in either coordinate counts as unset: updateMapCenter,
     * updateCameraPosition and setupMapSettings all skip their camera moves in that case.
     */
    private var longitude = 0.0
    private var latitude = 0.0
    /**
     * Zoom level used by setScale and by every full camera build in updateCameraPosition.
     */
    private var scale = DEFAULT_SCALE
    private var rotate = 0F
    private var skew = 0F
    private var minScale = MIN_SCALE
    private var maxScale = MAX_SCALE
    private var enableZoom = true
    private var enableScroll = true
    private var showScale = true
    private var enableRotate = false
    private var showCompass = false
    private var enableSatellite = false
    private var enablePoi = true
    private var enableBuilding = true
    private var enableTraffic = false
    private var setAutoScaleEnable = false
    private var enable3D = false

    private var showLocation = false
    /**
     * Created in initMapView and set to null in onDestroy. dispatchTouchEvent forwards every touch
     * to it.
     */
    private var mapView: JdInnerMapView? = null
    /**
     * Stays null until initMapView runs, so each setter before that only stores its field, and
     * setupMapSettings later applies the stored values.
     */
    private var tencentMap: JDMap? = null
    /**
     * Set to true only by handleOnMapLoaded. isMapReady returns it, and marker and polyline
     * setters cache their input until it is true.
     */
    private var isMapInitSuccess = false
    /**
     * Makes onAuthSuccess and onInitComplete fire at most once, even if handleOnMapLoaded runs on
     * both load paths.
     */
    private var hadSendAuthSuccess = false
    private var locationDelegate: LocationDelegate? = null
    private var viewOperationDelegate: JdMapViewOperationDelegate? = null
    private var coverViewDelegate: CoverViewDelegate? = null
    private var imageDelegate: ImageDelegate? = null
    private var installDelegate: JdMapSDKInstallDelegate? = null
    /**
     * Set to true just before cached markers are replayed after their callout images have loaded,
     * and cleared at the end of setMarkers. The customCallout check in isMarkerReady therefore
     * passes only during that replay.
     */
    private var isCoverViewReady = false
    /**
     * Read when installTask runs, so setInstallType affects the install only if it is called
     * before onAfterUpdateTransaction.
     */
    private var installType: String = JdMapSDKInstallDelegate.INSTALL_TYPE_WITH_PAGE
    // 地图绘制的相关列表
    private val markerList = ArrayList<Marker>()
    /**
     * Each Marker in markerList carries its MarkerOptions as tag, which removeMarkers, info-window
     * clicks and tap events read the id from.
     */
    private val polylineList = ArrayList<Polyline>()
    private val circleList = ArrayList<Circle>()
    private val polygonList = ArrayList<Polygon>()
    // 业务纯逻辑部分
    private var zoomDelegate: MapCameraDelegate? = null
    /**
     * Non-null only when init deferred the plugin install. onAfterUpdateTransaction runs it once
     * and then sets it to null, so repeated calls do nothing.
     */
    private var installTask: (() -> Unit)? = null
    /**
     * Every entry here gets onDestroy at teardown. Entries may be null, and onDestroy skips them
     * through its ?. call.
     */
    private val delegateList = ArrayList<BaseDelegate?>()
    /**
     * Recorded only when debug logging is on, and used as the base for elapsed-time log values.
     */
    var mapInitStartMs: Long = 0

    companion object {
        const val DEFAULT_SCALE = 13F
        const val MAX_SCALE = 20
        const val MIN_SCALE = 1
        const val TAG = "JDMapView"
        /**
         * Key under which region-change events nest their center, scale and skew.
         */
        private const val KEY_DETAIL = "detail"

        /** Fits the camera to markers again unless every marker already shown is in bounds. */
        @JvmStatic
        fun updateWithList(view: JDMapView, markers: List<MarkerOptions>) {
            // If zoomDelegate is null, the comparison null != true holds but the next call is a
            // no-op. Padding is a third of the shorter side: a 1080x1920 view gives 1080/3 = 360.
            if (view.zoomDelegate?.areAllMarkersInBounds(view.markerList) != true) {
                view.zoomDelegate?.cameraUpdate(markers, minOf(view.mapView?.width ?: 0, view.mapView?.height ?: 0) / 3, true)
            }
        }
    }
    /**
     * Read once per instance. When it is false, setShowLocation returns before storing or applying
     * anything.
     */
    private val showLocationEnable = MapConfig.showLocationEnable

    /**
     * Forwards the host activity's resume and pause to the map. initMapView registers it only when
     * the current activity is a LifecycleOwner, and onDestroy removes it.
     */
    val mapContextLifecycleObserver: DefaultLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            this@JDMapView.onResume()
        }
        override fun onPause(owner: LifecycleOwner) {
            this@JDMapView.onPause()
        }
    }

    /**
     * initBeforeSDKInstall always runs. The map is built here only when the async flag is off and
     * the plugin is already prepared; otherwise the install is wrapped in installTask.
     */
    init {

        initBeforeSDKInstall(manager)
        if (!MapConfig.asyncPluginPreparedEnable && JDMapManager.mapPluginPrepared()) {
            initAfterSDKInstall(manager)
        } else {
            // The closure creates the install delegate and registers it for teardown. On success
            // it posts initAfterSDKInstall to the main handler, so the inner view is created on
            // the main thread whatever thread reports success.
            installTask = {
                val installDelegate = JdMapSDKInstallDelegate()
                this@JDMapView.installDelegate = installDelegate
                delegateList.add(installDelegate)
                installDelegate.installMapPlugin(installType, object : JdMapSDKInstallDelegate.ResultListener {
                    // On failure the map is never built, so later prop setters only store their
                    // values. The error reaches JS as onError with msg and is also posted to the
                    // crash reporter.
                    override fun onFailure(e: Exception?) {
                        if (OKLog.E) OKLog.e(TAG, e.toString())
                        sendErrorEvent(
                            createDetailKeyMap(
                                TaroMap.createWritableMap().apply { putString("msg", e?.message) }
                            )
                        )
                        JdCrashReport.postCaughtException(Exception("Failed to installMapPlugin:${e?.message}"),"taro_sdk")
                   }
                    override fun onSuccess() {
                        if (OKLog.D) {
                            OKLog.d(TAG, "onSuccess | installMapPlugin1, Thread: ${Thread.currentThread().name}")
                        }
                        ThreadManager.getMainHandler().post {
                            initAfterSDKInstall(manager)
                        }

                    }
                })
            }
        }
    }

    /**
     * Builds the map view once the plugin is available, either directly from init or from the
     * install success callback.
     */
    fun initAfterSDKInstall(manager: MapViewManager) {
        initMapView()
    }

    /**
     * Sets up everything that does not need a map instance, so cover views and location handling
     * can be registered before the map exists.
     */
    private fun initBeforeSDKInstall(manager: MapViewManager) {
        // Without this, the framework would not consult the getChildDrawingOrder override below,
        // and Lottie children would not be moved to the end of the draw order.
        setChildrenDrawingOrderEnabled(true)
        setViewManger(manager)
        viewOperationDelegate = JdMapViewOperationDelegate()
        delegateList.run {
            coverViewDelegate = CoverViewDelegate()
            locationDelegate = LocationDelegate()
            imageDelegate = ImageDelegate()

            this.add(coverViewDelegate)
            this.add(locationDelegate)
            this.add(imageDelegate)
            this.add(viewOperationDelegate)
            this.add(installDelegate)
        }
    }

    private fun logPerf(phase: String, detail: String) {}

    /**
     * Creates the options, inner view, map handle and camera delegate, registers the load
     * callback, and applies stored settings, listeners and the info-window adapter. It then adds
     * the view and starts the map. Any exception is reported as onError, and the lifecycle
     * observer is attached after the try block whether or not creation succeeded.
     */
    private fun initMapView() {

        if (OKLog.D) {
            mapInitStartMs = System.currentTimeMillis()
        }

        try {
            if (OKLog.D) {
                OKLog.d(TAG, "initMapView start, Thread: ${Thread.currentThread().name}")
            }

            mapOptions = MapOptions()
            mapOptions?.isDisallowInterceptTouchEvent = true
            mapView = JdInnerMapView(context,mapOptions)
            tencentMap = mapView?.map
            // Created here because it needs the map instance, and it must exist before pending
            // markers are replayed.
            val zoomDelegate = MapCameraDelegate(tencentMap)
            this.zoomDelegate = zoomDelegate
            delegateList.add(zoomDelegate)

            (tencentMap)?.addOnMapLoadedCallback(MapLoadedCallback(this@JDMapView))

            setupMapSettings()
            setupMapListeners()
            setupMapInfoWindow()
            // The inner map view also goes through shouldOverrideAddView. When interception is
            // enabled, the view operation delegate can take over this add instead of the frame
            // layout.
            if (!shouldOverrideAddView(mapView, 0)) {
                // Index 0 places the map first among the children, below views added later in the
                // default order.
                addView(mapView, 0)
            }
            // With this flag on, the map counts as loaded right after creation and
            // MapLoadedCallback skips its handling. With it off, only the SDK's loaded callback
            // triggers handleOnMapLoaded.
            if (MapConfig.handleOnMapLoadedEnable) {
                handleOnMapLoaded(this@JDMapView)
            }
            
            tencentMap?.onStart()
        } catch (e: Exception) {
            OKLog.e(TAG, "initMapView failed: ${e.message}")
            sendErrorEvent(
                createDetailKeyMap(
                    TaroMap.createWritableMap().apply { putString("msg", e.message) }
                )
            )
        }
        // This runs after the try/catch, so the observer is attached even if map creation threw.
        val context = getCurrentActivity()
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(mapContextLifecycleObserver)
        }

    }

    /**
     * Walks weak references from manager to Taro context to activity. It returns null if any link
     * has been collected or is missing.
     */
    private fun getCurrentActivity(): Activity? {
        return viewManagerRef?.get()?.taroContextRef?.get()?.currentActivity
    }

    /**
     * Holds the view only through a WeakReference, so the map SDK keeping this callback does not
     * keep the JDMapView reachable. A collected view makes onMapLoaded return early.
     */
    class MapLoadedCallback(mapView: JDMapView) : JDMap.OnMapLoadedCallback {

        private val mapViewRef: WeakReference<JDMapView> = WeakReference(mapView)

        // 地图加载完成的回调
        override fun onMapLoaded() {
            val mapView = mapViewRef.get() ?: return
            if (OKLog.D) {
                val now = System.currentTimeMillis()
                mapView.logPerf("map_loaded", "cost_ms=${now - mapView.mapInitStartMs}" + "|t=$now")
            }
            // This is the mirror of the check in initMapView: exactly one of the two paths calls
            // handleOnMapLoaded for a given flag value.
            if (!MapConfig.handleOnMapLoadedEnable) {
                mapView.handleOnMapLoaded(mapView)
            }
        }

    }

    /**
     * Detaches the layout listener from the previous cover root and resets the cover view delegate
     * before registering the new callout container. The listener then reruns pendingMarkersTask
     * once the new container has been laid out and measured.
     */
    fun addCoverViewCallout(coverView: ViewGroup, index: Int) {
        (coverViewDelegate?.coverViewRoot?.get() as? ViewGroup)?.let {
            it.removeOnLayoutChangeListener(mOnLayoutChangeListenerCallout)
        }

        coverViewDelegate?.clear()
        coverViewDelegate?.addCoverViewCallout(coverView, index)
        coverView.addOnLayoutChangeListener(mOnLayoutChangeListenerCallout)
    }

    /**
     * Does nothing unless markers are cached. Otherwise it waits for images inside the cover views
     * to load, then posts the replay to this view's queue. The replay sets isCoverViewReady so
     * isMarkerReady lets customCallout arrays through.
     */
    val pendingMarkersTask: Runnable = Runnable {
        if (pendingMarkers != null) {
            val applyPendingMarkers = Runnable {
                pendingMarkers?.let {
                    isCoverViewReady = true
                    setMarkers(it)
                }
            }
            // A fresh wait delegate is created and registered on every run, so each layout pass
            // with cached markers adds another entry to delegateList.
            val waitDelegate = MarkerImageWaitDelegate()
            delegateList.add(waitDelegate)
            val startMs = System.currentTimeMillis()
            waitDelegate.waitForImageLoadAndFix(coverViewDelegate?.coverViewMap) {
                if (OKLog.D) {
                    logPerf("waitForImageLoadAndFixed", "cost_ms=${System.currentTimeMillis() - startMs}" + "|t=$startMs")
                }
                post { applyPendingMarkers.run() }
            }
        }
    }

    /**
     * Runs the pending-marker task on every layout change of the view it is attached to. It is
     * attached both to callout containers and to mapView, but it removes itself only from mapView;
     * on a callout container it stays until addCoverViewCallout or onDestroy removes it.
     */
    val mOnLayoutChangeListenerCallout : View.OnLayoutChangeListener = object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            this@JDMapView.pendingMarkersTask.run()
            val coverView = mapView
            coverView?.removeOnLayoutChangeListener(this)
        }
    }

    /**
     * An Int id stays an integer. Other Number types are written as doubles, so a Long 7 becomes
     * 7.0. A null id leaves the key absent.
     */
    private fun putMarkerID(map: TaroMap.WritableMap, numberId: Number?) {
        when (numberId) {
            is Int -> map.putInt("markerId", numberId)
            null -> {
                // numberId为null时不设置值
            }
            else -> map.putDouble("markerId", numberId.toDouble())
        }
    }

    /**
     * Returns the given map unchanged, or a new empty map when it is null. No detail key is added.
     */
    internal fun createDetailKeyMap(detailMap: TaroMap.WritableMap?): TaroMap.WritableMap {
        return detailMap ?: TaroMap.createWritableMap()
    }

    // 设置地图的相关参数，该方法必须在地图初始化后调用，把初始化参数设置到地图上
    private fun setupMapSettings() {
        enablePointerEvents(this, false)
        tencentMap?.apply {
            // The satellite flag selects between two fixed map type codes, the same choice
            // setEnableSatellite makes.
            setMapType(if (enableSatellite) 1011 else 1000)
            val uiSettings = this.uiSettings
            uiSettings.setZoomGesturesEnabled(enableZoom)
            setPoisEnabled(enablePoi)
            showBuilding(enableBuilding)
            setBuilding3dEffectEnable(enable3D)
            uiSettings.setScrollGesturesEnabled(enableScroll)
            uiSettings.setRotateGesturesEnabled(enableRotate)
            uiSettings.setCompassEnabled(showCompass)
            uiSettings.setScaleViewEnabled(showScale)
            setMaxZoomLevel(maxScale)
            setMinZoomLevel(minScale)
            setTrafficEnabled(enableTraffic)
            // Both coordinates must be non-zero: a stored center of (0.0, 39.9) skips the move.
            if (longitude != 0.0 && latitude != 0.0) {
                moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), scale))
            }
            // Moves the camera again, this time with rotate and skew, which newLatLngZoom does not
            // carry.
            updateCameraPosition()
            setShowLocation(showLocation)
        }
    }

    /**
     * Builds the camera from all stored fields: target, zoom, bearing from rotate, and tilt from
     * skew. Because it returns while either coordinate is 0.0, setRotate and setSkew before a
     * center is set only store their values.
     */
    private fun updateCameraPosition() {
        if (this@JDMapView.longitude == 0.0 || this@JDMapView.latitude == 0.0) {
            return
        }
        val cameraPosition = CameraPosition.Builder()
            .target(LatLng(this@JDMapView.latitude, this@JDMapView.longitude))
            .zoom(this@JDMapView.scale)
            .bearing(this@JDMapView.rotate)
            .tilt(this@JDMapView.skew)
            .build()
        this@JDMapView.tencentMap?.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
    }

    /**
     * Passed straight to the map and not stored, so setupMapSettings does not reapply it.
     */
    fun enableAutoMaxOverlooking(enableAutoMaxOverlooking: Boolean) {
        tencentMap?.enableAutoMaxSkew(enableAutoMaxOverlooking)
    }

    private fun setupMapListeners() {
        tencentMap?.run {
            setOnMapClickListener { latLng -> notifyMapTap(latLng) }
            setOnMarkerClickListener { marker -> notifyMarkerTap(marker) }
            // Both callbacks send onRegionChange with the same payload shape, differing only in
            // type "begin" or "end". Detail holds centerLocation, scale from zoom and skew from
            // tilt; bearing is not included.
            setOnCameraChangeListener(object : JDMap.OnCameraChangeListener {
                override fun onCameraChange(cameraPosition: CameraPosition) {
                    val event = TaroMap.createWritableMap().apply {
                        putString("type", "begin")
                        val detail = TaroMap.createWritableMap()
                        val centerLocation = TaroMap.createWritableMap()
                        centerLocation.putDouble("longitude", cameraPosition.target.longitude)
                        centerLocation.putDouble("latitude", cameraPosition.target.latitude)
                        detail.putMap("centerLocation", centerLocation)
                        detail.putDouble("scale", cameraPosition.zoom.toDouble())
                        detail.putDouble("skew", cameraPosition.tilt.toDouble())
                        putMap(KEY_DETAIL, detail)
                    }
                    viewManagerRef?.get()?.sendCustomEvent(
                        this@JDMapView,
                        "onRegionChange",
                        event
                    )
                }

                override fun onCameraChangeFinished(cameraPosition: CameraPosition) {
                    val event = TaroMap.createWritableMap().apply {
                        putString("type", "end")
                        val detail = TaroMap.createWritableMap()
                        val centerLocation = TaroMap.createWritableMap()
                        centerLocation.putDouble("longitude", cameraPosition.target.longitude)
                        centerLocation.putDouble("latitude", cameraPosition.target.latitude)
                        detail.putMap("centerLocation", centerLocation)
                        detail.putDouble("scale", cameraPosition.zoom.toDouble())
                        detail.putDouble("skew", cameraPosition.tilt.toDouble())
                        putMap(KEY_DETAIL, detail)
                    }
                    viewManagerRef?.get()?.sendCustomEvent(
                        this@JDMapView,
                        "onRegionChange",
                        event
                    )
                }
            })
            // Reports the polyline's first point rather than the tapped latLng. A polyline without
            // points yields an empty detail.
            setOnPolylineClickListener(object : JDMap.OnPolylineClickListener {
                override fun onPolylineClick(polyline: Polyline?, latLng: LatLng?) {
                    val detail = TaroMap.createWritableMap().apply {
                        val points = polyline?.points
                        if (points != null && points.isNotEmpty()) {
                            putDouble("longitude", points[0].longitude)
                            putDouble("latitude", points[0].latitude)
                        }
                    }
                    val event = createDetailKeyMap(detail)
                    viewManagerRef?.get()?.sendCustomEvent(
                        this@JDMapView,
                        "onPolylineTap",
                        event
                    )
                }
            })
        }
    }

    /**
     * The tapped latLng is not forwarded: onTap always carries an empty map.
     */
    private fun notifyMapTap(latLng: LatLng?) {
        val detail = TaroMap.createWritableMap()
        viewManagerRef?.get()?.sendCustomEvent(
            this@JDMapView,
            "onTap",
            detail
        )
    }

    /**
     * Reads the id from the marker's MarkerOptions tag, so a marker without that tag sends
     * onMarkerTap with no markerId. It returns true to the click listener in every case.
     */
    fun notifyMarkerTap(marker: Marker): Boolean {
        val detail = TaroMap.createWritableMap().apply {
            val tagData = (marker.tag as? MarkerOptions)
            putMarkerID(this, tagData?.id)
        }

        val event = createDetailKeyMap(detail)
        viewManagerRef?.get()?.sendCustomEvent(
            this@JDMapView,
            "onMarkerTap",
            event
        )
        return true
    }

    /**
     * Info windows are the wrapped custom callout views stored in MarkerOptions.infoWindowView by
     * addCustomCalloutView; getInfoContents is unused. Both initMapView and initAfterMapReady call
     * this, and each call installs a new adapter and a new click map.
     */
    private fun setupMapInfoWindow() {
        tencentMap?.enableMultipleInfowindow(true)
        tencentMap?.setInfoWindowAdapter(object : JDMap.InfoWindowAdapter {
            override fun getInfoWindow(marker: Marker?): View? {
                val markerOptions = marker?.tag as? MarkerOptions
                val infoWindowView = markerOptions?.infoWindowView
                if (OKLog.D) {
                    if (markerOptions != null) {
                        OKLog.d(TAG, "getInfoWindow id=${markerOptions.stringId} w=${infoWindowView?.width} h=${infoWindowView?.height}")
                    }
                }
                if (OKLog.D) {
                    val t = System.currentTimeMillis()
                    markerOptions?.let { mo ->
                        val dt = t - mapInitStartMs
                        logPerf("getInfoWindow", "id=${mo.stringId}|t=$t|dt=$dt")
                    }
                }
                return infoWindowView
            }

            override fun getInfoContents(marker: Marker?): View? {
                return null
            }
        })

        // Two callbacks fill this shared map: markerId plus width, height, x and y make 5 keys.
        // The event goes out only after both have fired, in either order. Example: the location
        // callback first gives 4 keys and nothing is sent; the click then adds markerId, reaching
        // 5, and the event is sent.
        val infoWindowClickMap = HashMap<String, Any?>()
        tencentMap?.setOnInfoWindowClickListener(object : JDMap.OnInfoWindowClickListener {
            override fun onInfoWindowClick(marker: Marker?) {
                infoWindowClickMap.apply {
                    // A marker without an id still stores the markerId key with a null value,
                    // which counts toward the size of 5.
                    this["markerId"] = (marker?.tag as? MarkerOptions)?.id?.toDouble()?.let {
                        it.smartConvert()
                    }
                }
                if (OKLog.D) {
                    OKLog.d("JDMapView", "size: ${infoWindowClickMap.size}")
                }
                if (infoWindowClickMap.size >= 5) {
                    sendCalloutTapEvent(infoWindowClickMap)
                }
            }
            override fun onInfoWindowClickLocation(width: Int, height: Int, x: Int, y: Int) {
                infoWindowClickMap.run {
                    this["width"] = width
                    this["height"] = height
                    this["x"] = x
                    this["y"] = y
                }
                if (OKLog.D) {
                    OKLog.d("JDMapView", "size: ${infoWindowClickMap.size}")
                }
                if (infoWindowClickMap.size >= 5) {
                    sendCalloutTapEvent(infoWindowClickMap)
                }
            }
        })
    }

    /**
     * The map is cleared after sending so the next tap has to collect all five keys again.
     */
    internal fun sendCalloutTapEvent(infoWindowClickMap: HashMap<String, Any?>) {
        viewManagerRef?.get()?.sendCustomEvent(
            this@JDMapView,
            "onCalloutTap",
            createDetailKeyMap(
                TaroMap.createWritableMap(infoWindowClickMap)
            )
        )
        infoWindowClickMap.clear()
    }

    /**
     * Maps the boolean onto the "AUTO" and "NONE" pointer-event values understood by the manager.
     */
    fun enablePointerEvents(v: View, enable: Boolean) {
        viewManagerRef?.get()?.setPointerEvents(v, if (enable) "AUTO" else "NONE")
    }

    /**
     * Zooms immediately, even without a stored center. The stored value feeds later full camera
     * builds.
     */
    fun setScale(scale: Float) {
        this.scale = scale
        tencentMap?.moveCamera(CameraUpdateFactory.zoomTo(scale))
    }

    fun setLongitude(longitude: Double) {
        this.longitude = longitude
        updateMapCenter()
    }

    fun setLatitude(latitude: Double) {
        this.latitude = latitude
        updateMapCenter()
    }

    /**
     * Changes only the target and keeps the current zoom. Setting longitude and then latitude from
     * a 0.0 start moves the camera once, on the second call.
     */
    private fun updateMapCenter() {
        if (longitude != 0.0 && latitude != 0.0) {
            tencentMap?.moveCamera(CameraUpdateFactory.newLatLng(LatLng(latitude, longitude)))
        }
    }

    fun setMinScale(minScale: Int) {
        this.minScale = minScale
        tencentMap?.setMinZoomLevel(minScale)
    }

    fun setMaxScale(maxScale: Int) {
        this.maxScale = maxScale
        tencentMap?.setMaxZoomLevel(maxScale)
    }

    fun setRotate(rotate: Float) {
        this.rotate = rotate
        updateCameraPosition()
    }

    fun setSkew(skew: Float) {
        this.skew = skew
        updateCameraPosition()
    }

    fun setEnableTraffic(enableTraffic: Boolean) {
        this.enableTraffic = enableTraffic
        tencentMap?.setTrafficEnabled(enableTraffic)
    }

    /**
     * Stores the array and refreshes the cover views. While markers are not ready, it caches the
     * input, arms the layout listener and returns. Otherwise it converts the entries to
     * MarkerOptions, optionally fits the camera and clears old markers, adds each new one, disarms
     * the listener and resets the pending state. Exceptions are only logged.
     */
    fun setMarkers(markerArray: TaroArray.ReadableArray?, clear: Boolean? = true) {
        markers = markerArray
        if (OKLog.D) OKLog.d(TAG, "setMarkers size=${markerArray?.size()}, markers=$markerArray")
        coverViewDelegate?.update()

        try {
            if (!isMarkerReady()) {
                // Example: 2 markers are cached and a call with clear=false brings 3 more, giving
                // a new array of 5. With clear null or true, the cache is simply replaced.
                pendingMarkers = if (clear != true && pendingMarkers != null) {
                    TaroArray.createWritableArray().apply {
                        (0 until (pendingMarkers?.size() ?: 0)).forEach { i ->
                            pushMap(pendingMarkers?.getMap(i))
                        }
                        (0 until (markerArray?.size() ?: 0)).forEach { i ->
                            pushMap(markerArray?.getMap(i))
                        }
                    }
                } else {
                    markerArray
                }
                // The next layout of mapView reruns pendingMarkersTask, which retries this call
                // once images have loaded.
                mapView?.addOnLayoutChangeListener(mOnLayoutChangeListenerCallout)
                return
            }

            coverViewDelegate?.enableCoverViewPointerEventsRecursive(false, this@JDMapView, null)
            val markers = MarkerConverter.convertToMarkerOptions(context, markerArray, imageDelegate)
            if (clear==true) {
                // With the out-of-bounds flag off, the camera fits the new markers before the old
                // ones are cleared, padded by a third of the shorter side. With it on, fitting
                // happens per marker through updateWithList below.
                if (!MapConfig.cameraUpdateOutBoundsEnable) {
                    zoomDelegate?.cameraUpdate(markers,minOf(this.mapView?.width ?: 0, this.mapView?.height ?: 0) / 3,true)
                }
                clearMarkers()
            }
            markers.forEach { markerOptions ->
                addMarker(markerOptions)
                if (MapConfig.cameraUpdateOutBoundsEnable) {
                    // One post per marker, so 10 markers queue 10 checks. Each check reads
                    // markerList when it runs, and image-backed markers may not have been added
                    // yet at that moment.
                    post { updateWithList(this, markers) }
                }
            }

            mapView?.removeOnLayoutChangeListener(mOnLayoutChangeListenerCallout)

            pendingMarkers = null
            // Reset so the next array containing customCallout entries waits for cover views
            // again.
            isCoverViewReady=false
        } catch (e: Exception) {
            if (OKLog.E) OKLog.e(TAG, e.message)
        }
    }

    /**
     * Runs the deferred plugin install at most once. With the async flag on, the task runs from a
     * post to the light thread pool rather than on the calling thread.
     */
    fun onAfterUpdateTransaction(){
        if (!MapConfig.asyncPluginPreparedEnable) {
            installTask?.invoke()
            installTask = null
        } else {
            ThreadManager.light().post {
                installTask?.invoke()
                installTask = null
            }
        }

    }

    /**
     * A null or empty iconPath gets a generated default dot bitmap and is added at once. Otherwise
     * the image is loaded at the marker's width and height, and only a non-null bitmap enables the
     * info window and adds the marker; a null bitmap adds nothing.
     */
    private fun addMarker(marker: MarkerOptions?) {
        if (marker?.iconPath.isNullOrEmpty()) {
            marker?.icon(
                BitmapDescriptorFactory.fromBitmap(
                    imageDelegate?.generateDefaultMapDotBitmap()
                )
            )
            addMarkerSync(marker)
            return
        }
        imageDelegate?.displayImage(
            marker?.iconPath,
            marker?.width?.toFloat(),
            marker?.height?.toFloat(),
            object : ImageDelegate.LoadingListener() {
                override fun onLoadingComplete(
                    imageUri: String?,
                    view: View?,
                    loadedImage: Bitmap?
                ) {
                    if (loadedImage != null) {
                        marker?.setInfoWindowEnable(true)
                        marker?.icon(BitmapDescriptorFactory.fromBitmap(loadedImage))
                        addMarkerSync(marker)
                    }

                }
            })
    }

    private fun clearMarkers() {
        for (marker in markerList) {
            forceRemove(marker)
        }
        markerList.clear()
    }

    /**
     * Ids are compared as doubles, so 3 and 3.0 match, and non-numeric entries are ignored.
     * Removal goes through the iterator, so the list is not modified behind the loop.
     */
    fun removeMarkers(markerIds: TaroArray.ReadableArray) {
        val ids = (0 until markerIds.size()).mapNotNull { (markerIds.getAny(it) as? Number)?.toDouble() }
        val iterator = markerList.iterator()
        while (iterator.hasNext()) {
            val marker = iterator.next()
            val id = (marker.tag as? MarkerOptions)?.id?.toDouble()
            if (id != null && ids.contains(id)) {
                forceRemove(marker)
                iterator.remove()
            }
        }
    }

    /**
     * Clears a non-empty title before removing the marker from the map.
     */
    private fun forceRemove(marker: Marker) {
        if (!marker.title.isNullOrEmpty()) {
            marker.setTitle("")
        }
        val data = marker.tag as? MarkerOptions
        if (OKLog.D) {
            if (OKLog.D) OKLog.d(TAG, "Removing marker id=" + data?.id)
        }
        marker.remove()
    }

    /**
     * The callback runs once any custom callout is wrapped. It first removes existing markers with
     * the same id; a null id becomes -1.0 and removes markers whose id is -1. It then adds the
     * marker, tags it with its options, records and clicks it, and shows the info window when
     * enabled.
     */
    internal fun addMarkerSync(marker: MarkerOptions?) {
        addCustomCalloutView(marker) {
            val removeList = TaroArray.createWritableArray()
            val markerID = marker?.id?.toDouble() ?: -1.0
            removeList.pushDouble(markerID)
            this@JDMapView.removeMarkers(removeList)
            if (marker?.infoWindowEnable == true) {
                if (MapConfig.viewInfoWindowEnable) {
                    marker.viewInfoWindow(true)
                }
            }
            tencentMap?.addMarker(marker)?.run {
                OKLog.d(TAG, "add marker id=" + marker?.id + ", title=" + marker?.title)

                this.tag = marker
                markerList.add(this)
                setClickable(true)
                if (marker?.infoWindowEnable == true) {
                    setInfoWindowEnable(true)
                    showInfoWindow()
                }
            }
        }
    }

    /**
     * Without customCallout, function runs immediately. With one, it runs only if the cover view
     * exists and has been measured to a positive width and height; that view is moved into a
     * same-size FrameLayout set as infoWindowView. An unmeasured callout adds no marker.
     */
    private fun addCustomCalloutView(marker: MarkerOptions?, function: (() -> Unit)?) {
        if (OKLog.D) {
            OKLog.d(TAG, "addNewMarker: ${marker?.stringId}" + ", ${coverViewDelegate?.coverViewMap?.size}")
            val customCallout = marker?.customCallout
            val coverViewMap = coverViewDelegate?.coverViewMap
            OKLog.d(TAG, "addNewMarker: $customCallout" + ", $coverViewMap")
        }
        if (marker?.customCallout != null) {
            val customCalloutView =
                coverViewDelegate?.getCustomCalloutView(marker)
            if (OKLog.D) {
                val w = customCalloutView?.width
                val h = customCalloutView?.height
                val markerTag = marker!!.stringId
                if (OKLog.D) OKLog.d(TAG, "getCustomCalloutView markerTag: $markerTag w=$w h=$h")
            }
            if (customCalloutView != null && customCalloutView.width > 0 && customCalloutView.height > 0) {
                val customCallout = if (customCalloutView.width > 0 && customCalloutView.height > 0) customCalloutView else null
                if (customCallout != null) {
                    // 获取customCallout的父布局
                    val customCalloutWrapper = FrameLayout(customCallout.context)
                    val parentView = customCallout.parent as? ViewGroup
                    // The wrapper is fixed to the callout's measured pixel size.
                    customCalloutWrapper.layoutParams = FrameLayout.LayoutParams(customCalloutView.width, customCalloutView.height)
                    // 如果父布局不为null，移除customCallout
                    if (OKLog.D) {
                        OKLog.d(TAG, "Marker Callout Wrapper5 ${marker!!.stringId} ${parentView}")
                    }
                    // A view can have only one parent, and addView throws IllegalStateException
                    // otherwise, so the callout is detached from its cover container first.
                    if (parentView != null && parentView.indexOfChild(customCalloutView) != -1) {
                        parentView.removeView(customCalloutView)
                    }
                    if (OKLog.D) {
                        OKLog.d(TAG, "Marker Callout Wrapper6 ${marker!!.stringId} ${customCalloutView.width}* ${customCalloutView.height}")
                    }
                    // 添加新的布局到customCalloutWrapper
                    customCalloutWrapper.addView(customCalloutView)
                    marker!!.infoWindowView = customCalloutWrapper
                    function?.invoke()
                }
            }
        } else {
            function?.invoke()
        }

    }

    /**
     * Each of these setters stores its flag and applies it only if the map exists. The stored
     * values are reapplied by setupMapSettings once the map is created.
     */
    fun setEnableZoom(enableZoom: Boolean) {
        this.enableZoom = enableZoom
        tencentMap?.uiSettings?.setZoomGesturesEnabled(enableZoom)
    }

    fun setEnableScroll(enableScroll: Boolean) {
        this.enableScroll = enableScroll
        tencentMap?.uiSettings?.setScrollGesturesEnabled(enableScroll)
    }

    fun setShowScale(showScale: Boolean) {
        this.showScale = showScale
        tencentMap?.uiSettings?.setScaleViewEnabled(showScale)
    }

    fun setEnableRotate(enableRotate: Boolean) {
        this.enableRotate = enableRotate
        tencentMap?.uiSettings?.setRotateGesturesEnabled(enableRotate)
    }

    fun setShowCompass(showCompass: Boolean) {
        this.showCompass = showCompass
        tencentMap?.uiSettings?.setCompassEnabled(showCompass)
    }

    fun setEnableSatellite(enableSatellite: Boolean) {
        this.enableSatellite = enableSatellite
        tencentMap?.setMapType(if (this.enableSatellite) 1011 else 1000)
    }

    fun setEnablePoi(enablePoi: Boolean) {
        this.enablePoi = enablePoi
        tencentMap?.setPoisEnabled(enablePoi)
    }

    fun setEnableBuilding(enableBuilding: Boolean) {
        this.enableBuilding = enableBuilding
        tencentMap?.showBuilding(enableBuilding)
    }

    fun setEnable3D(enable3D: Boolean) {
        this.enable3D = enable3D
        tencentMap?.setBuilding3dEffectEnable(enable3D)
    }

    /**
     * Tilts by 45 or 0 through setSkew, so the change reaches the camera only once a center is
     * set.
     */
    fun setEnableOverlooking(enableOverlooking: Boolean) {
        val skew = if (enableOverlooking) 45f else 0f
        setSkew(skew)
    }

    /**
     * When showing, the location delegate becomes the location source, the style is set to type 1,
     * and the location layer and button are enabled. When hiding, or when no delegate exists, the
     * layer and button are disabled and the delegate is deactivated.
     */
    fun setShowLocation(showLocation: Boolean) {
        if (!showLocationEnable) return
        // 使用类的属性
        this.showLocation = showLocation
        val map = tencentMap
        if (map != null) {
            val locationDelegate = this.locationDelegate
            if (showLocation && locationDelegate != null) {
                map.setLocationSource(locationDelegate)
                map.setMyLocationStyle(MyLocationStyle().myLocationType(1))
                map.setMyLocationEnabled(true)
                map.uiSettings.setMyLocationButtonEnabled(true)
            } else {
                map.setMyLocationEnabled(false)
                map.uiSettings.setMyLocationButtonEnabled(false)
                if (locationDelegate != null) {
                    locationDelegate.deactivate()
                }
            }
        }
    }

    fun onResume() {
        tencentMap?.onResume()
    }

    fun onPause() {
        tencentMap?.onPause()
    }

    /**
     * Removes the layout listener, clears markers, polylines and polygons while the map is still
     * alive, then destroys the map, drops the view, runs onDestroy on every registered delegate
     * and unregisters the lifecycle observer.
     */
    fun onDestroy() {

        (coverViewDelegate?.coverViewRoot?.get() as? ViewGroup)?.let {
            it.removeOnLayoutChangeListener(mOnLayoutChangeListenerCallout)
        }
        mapView?.removeOnLayoutChangeListener(mOnLayoutChangeListenerCallout)
        clearMarkers()
        clearPolylines()
        clearPolygons()
        tencentMap?.onDestroy()
        
        mapView = null
        for (baseDelegate in delegateList) {
            baseDelegate?.onDestroy()
        }
        // 移除生命周期观察者
        (getCurrentActivity() as? LifecycleOwner)?.lifecycle?.let { lifecycle ->
            lifecycle.removeObserver(mapContextLifecycleObserver)
        }
    }

    /**
     * Caches the array until the map has loaded. After that, each call replaces all polylines, and
     * entries that are not maps are skipped.
     */
    fun setPolylines(polylineArray: TaroArray.ReadableArray?) {
        try {
            if (!isMapReady()) {
                pendingLines = polylineArray
                return
            }
            clearPolylines()
            polylineArray?.let { array ->
                for (i in 0 until array.size()) {
                    val polyline = array.getAny(i)
                    if (polyline is TaroMap.ReadableMap) {
                        addPolyline(polyline)
                    }
                }
            }
        } catch (e: Exception) {
            e.message?.let { OKLog.e("setPolylines", it) }
        }
    }

    /**
     * Points missing either coordinate are dropped. Color, width and border are optional, and
     * widths are converted from dp to px. dottedLine applies a fixed dash pattern, and arrowLine
     * toggles arrows.
     */
    private fun addPolyline(polyline: TaroMap.ReadableMap) {
        val points = polyline.getArray("points")
        val latLngPoints = ArrayList<LatLng>()
        points?.let {
            for (i in 0 until it.size()) {
                val point = it.getMap(i)
                val latitude = point?.safeGetDouble("latitude")
                val longitude = point?.safeGetDouble("longitude")
                if (latitude != null && longitude != null) {
                    latLngPoints.add(LatLng(latitude, longitude))
                }
            }
        }

        val options = PolylineOptions()
        options.addAll(latLngPoints)

        polyline.safeGetColor( "color")?.let { color ->
            options.color(color.toInt())
        }
        polyline.safeGetFloat("width")?.let { width ->
            options.width(DPIUtil.dip2px(width.toFloat()))
        }
        val dottedLine = polyline.safeGetBoolean("dottedLine")
        if (dottedLine == true) {
            options.pattern(listOf(35, 20))
        }
        val arrowLine = polyline.safeGetBoolean("arrowLine") == true
        options.arrow(arrowLine)
        val arrowIconPath: String? = polyline.getString("arrowIconPath")

        polyline.safeGetColor("borderColor")?.let { borderColor ->
            options.borderColor(borderColor.toInt())
        }
        polyline.safeGetFloat("borderWidth")?.let { borderWidth ->
            options.borderWidth(DPIUtil.dip2px(borderWidth.toFloat()))
        }

        // Recorded only when the map returns a polyline, so clearPolylines removes exactly what
        // was drawn.
        tencentMap?.addPolyline(options)?.also { polylineList.add(it) }
    }

    private fun clearPolylines() {
        polylineList.forEach { it.remove() }
        polylineList.clear()
    }

    private fun clearCircles() {
        circleList.forEach { it.remove() }
        circleList.clear()
    }

    private fun clearPolygons() {
        polygonList.forEach { it.remove() }
        polygonList.clear()
    }

    fun setIncludePoints(points: TaroArray.ReadableArray, padding: TaroArray.ReadableArray?) {
        zoomDelegate?.setIncludePoints(points = points, padding = padding)
    }

    fun setViewManger(manager: MapViewManager) {
        this.viewManagerRef = WeakReference(manager)
    }

    /**
     * Reapplies stored settings and the info-window adapter, then replays cached polylines and
     * markers. The marker replay can cache again if callout cover views are still unmeasured.
     */
    private fun initAfterMapReady() {
        setupMapSettings()
        setupMapInfoWindow()
        pendingLines?.let {
            setPolylines(it)
        }
        pendingMarkers?.let {
            setMarkers(it)
        }
    }

    internal fun sendErrorEvent(detail: TaroMap.WritableMap) {
        viewManagerRef?.get()?.sendCustomEvent(
            this@JDMapView,
            "onError",
            detail
        )
    }


    fun setInstallType(installType: String) {
        this.installType = installType
    }

    /**
     * Recomputed on every call. Children whose subtree holds a Lottie view are drawn after all
     * others, each group in index order. Example: children [map, lottieHolder, plain] give normal
     * [0,2] and lottie [1], so drawing positions 0, 1 and 2 map to 0, 2 and 1. Any exception falls
     * back to the default order.
     */
    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
        try {
            lottieViewIndices.clear()
            normalViewIndices.clear()
            if (childCount <= 0) {
                return super.getChildDrawingOrder(childCount, drawingPosition)
            }
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                val lottieView = findLottieAnimationView(child)
                if (lottieView != null) {
                    // FIT_XY is forced on the found Lottie view every time the draw order is
                    // computed.
                    updateLottieAnimationViewProps(lottieView)
                    lottieViewIndices.add(i)
                } else {
                    normalViewIndices.add(i)
                }
            }
            val normalViewCount = normalViewIndices.size
            val index = when {
                drawingPosition < normalViewCount -> normalViewIndices[drawingPosition]
                drawingPosition - normalViewCount < lottieViewIndices.size -> lottieViewIndices[drawingPosition - normalViewCount]
                else -> return super.getChildDrawingOrder(childCount, drawingPosition)
            }
            return index
        } catch (e: Exception) {
            // 捕获所有异常，以便调试
           if (OKLog.E)  e.message?.let { android.util.Log.e(TAG, it) }
            return super.getChildDrawingOrder(childCount, drawingPosition)
        }
    }

    private fun updateLottieAnimationViewProps(lottieView: LottieAnimationView) {
        lottieView.scaleType = ImageView.ScaleType.FIT_XY
    }

    /**
     * Scratch lists cleared and refilled inside each getChildDrawingOrder call.
     */
    val lottieViewIndices: MutableList<Int> = java.util.ArrayList<Int>()
    val normalViewIndices: MutableList<Int> = java.util.ArrayList<Int>()

    // DFS 查找子树中的 LottieAnimationView
    private fun findLottieAnimationView(view: View?): LottieAnimationView? {
        // Depth-first, returning the first match, so a child holding several Lottie views reports
        // and rescales only the first one found.
        if (view == null) return null
        if (view is LottieAnimationView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val res = findLottieAnimationView(view.getChildAt(i))
                if (res != null) return res
            }
        }
        return null
    }

    /**
     * Asks the parent not to intercept on every event and forwards the event only to the inner map
     * view. Other children get no touches through this path, and the result is false when mapView
     * is null.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        parent?.requestDisallowInterceptTouchEvent(true)
        if (mapView?.dispatchTouchEvent(ev)==true) {
            return true
        }
        return false
    }

    /**
     * Example: markers [{id:1}, {id:2, customCallout:{}}] contain a callout, so they pass only
     * while isCoverViewReady is true. Without any customCallout, readiness depends on the map
     * having loaded alone.
     */
    fun isMarkerReady(): Boolean {
        val hasCustomCallout = (0 until (markers?.size() ?: 0)).any {
            markers?.getMap(it)?.getMap("customCallout") != null
        }

        val isCoverViewReadyOrNoCustomCallout = !hasCustomCallout || isCoverViewReady

        if (OKLog.D) {
            if (OKLog.D) OKLog.d(TAG, "isMarkerReady hasCustomCallout $hasCustomCallout,isCoverViewReady $isCoverViewReady,isMapReady ${isMapReady()}")
        }

        return isMapReady() && isCoverViewReadyOrNoCustomCallout
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun isMapReady(): Boolean {
        return isMapInitSuccess
    }

    /**
     * Callout cover views are registered as a side effect whatever this returns. The return value
     * is true only when interception is enabled and the view operation delegate claims the add.
     */
    fun shouldOverrideAddView(child: View?, index: Int): Boolean {
        val coverViewProps = child?.getTag(R.id.td_view_tag_cover_view_props)
        if (OKLog.D) {
            val childStr = child.toString()
            val propsStr = coverViewProps.toString()
            if (OKLog.D) OKLog.d(TAG, "shouldOverrideAddView: $childStr, props=$propsStr")
        }

        // 是否拦截 JDMapView的subview
        val interceptEnable = MapConfig.viewOperationInterceptEnable
        val isViewEvenOperation =
            interceptEnable && viewOperationDelegate?.shouldOverrideAddView(child, index) == true

        if (child is ViewGroup && child.isCoverView()) {
            // The slot name is read from the cover-view props tag, and a missing slot becomes ""
            // and is ignored.
            val slotName = (child.getTag(R.id.td_view_tag_cover_view_props) as? Map<*, *>)?.get("slot") as? String ?: ""
            if (slotName=="callout"){
                addCoverViewCallout(child,index)
            }
        }


        return isViewEvenOperation
    }

    /**
     * When the interception flag is off, these overrides report Pair(false, null), meaning the
     * normal ViewGroup behavior applies. When it is on, they return the delegate's answer, which
     * is null if no delegate exists.
     */
    fun shouldOverrideRemoveViewAt(index: Int): Boolean {
        return MapConfig.viewOperationInterceptEnable && viewOperationDelegate?.shouldOverrideRemoveViewAt(index) == true
    }

    fun shouldOverrideGetChildCount(): Pair<Boolean, Int?>? {
        return if (MapConfig.viewOperationInterceptEnable) {
            viewOperationDelegate?.shouldOverrideGetChildCount()
        } else {
            Pair(false, null)
        }
    }

    fun shouldOverrideGetChildAt(index: Int): Pair<Boolean, View?>? {
        return if (MapConfig.viewOperationInterceptEnable) {
            viewOperationDelegate?.shouldOverrideGetChildAt(index)
        } else {
            Pair(false, null)
        }
    }

    /**
     * The readiness check passes right after the flag is set, so each call reruns
     * initAfterMapReady. The auth and init-complete events are guarded by hadSendAuthSuccess and
     * go out only once per view.
     */
    private fun handleOnMapLoaded(mapView: JDMapView) {
        mapView.isMapInitSuccess = true
        if (mapView.isMapReady()) {
            mapView.initAfterMapReady()
        }
        if (!mapView.hadSendAuthSuccess) {
            // 发送地图授权成功事件
            val authCludeMap = TaroMap.createWritableMap()
            mapView.viewManagerRef
                ?.get()
                ?.sendCustomEvent(
                    mapView,
                    "onAuthSuccess",
                    mapView.createDetailKeyMap(authCludeMap)
                )
            mapView.viewManagerRef
                ?.get()
                ?.sendCustomEvent(
                    mapView,
                    "onInitComplete",
                    TaroMap.createWritableMap()
                )
            mapView.hadSendAuthSuccess = true
        }
    }

}
