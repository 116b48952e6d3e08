/*
 * Fits and moves the camera of the JDMap held in tencentMap around sets of points, with helpers
 * for centres and bounds checks. Points arrive either as MarkerOptions or as bridge ReadableArray
 * maps wrapped in ReadableMapPoint. calculateBounds reduces them to a MapBounds (corners,
 * midpoint, zoom, padding). cameraUpdate or createCameraUpdateBoundsRect then turns that into a
 * CameraUpdate for moveCamera. When tencentMap is null, most of these methods return null or
 * false, or do nothing.
 */
package com.weltetia.app.mall.bundle.taromodule.component.map.delegate

import com.weltetia.app.mall.bundle.jdmap.CameraUpdate
import com.weltetia.app.mall.bundle.jdmap.CameraUpdateFactory
import com.weltetia.app.mall.bundle.jdmap.JDMap
import com.weltetia.app.mall.bundle.jdmap.model.LatLng
import com.weltetia.app.mall.bundle.jdmap.model.LatLngBounds
import com.weltetia.app.mall.bundle.jdmap.model.Marker
import com.weltetia.app.mall.bundle.taromodule.component.map.model.IJdPoint
import com.weltetia.app.mall.bundle.taromodule.component.map.safeGetDouble
import com.weltetia.sdk.oklog.OKLog
import com.weltetia.sdk.utils.DPIUtil
import com.zenvevik.api.bridge.TaroArray.ReadableArray
import com.zenvevik.api.bridge.TaroMap.ReadableMap
import kotlin.math.max
import kotlin.math.min
import mapconfig.MarkerOptions

/**
 * 地图相机管理器
 * 提供相机移动、缩放、地图范围调整等功能
 */
class MapCameraDelegate(private var tencentMap: JDMap?) : BaseDelegate() {
    
    
    /**
     * Adapts one bridge map to IJdPoint; when safeGetDouble gives null, that coordinate becomes
     * 0.0, so the point still counts toward the bounds.
     */
    private class ReadableMapPoint(private val map: ReadableMap) : IJdPoint {
        override fun getPointLatitude(): Double {
            return map.safeGetDouble("latitude") ?: 0.0
        }

        override fun getPointLongitude(): Double {
            return map.safeGetDouble("longitude") ?: 0.0
        }
    }

    /**
     * leftUpper holds the largest latitude with the smallest longitude, and rightDown the smallest
     * latitude with the largest longitude; clampedZoomLevel may be null, and padding is only
     * carried through for createCameraUpdateBoundsRect.
     */
    data class MapBounds(
        val leftUpper: LatLng,
        val rightDown: LatLng,
        val center: LatLng,
        val clampedZoomLevel: Float?,
        val padding: ReadableArray?,
    )

    
    override fun onDestroy() {
    }
    
    /**
     * 计算两点中心
     */
    fun calculateCenter(point1: LatLng, point2: LatLng): LatLng {
        // Plain coordinate average, e.g. (30, 120) and (32, 122) give (31, 121).
        val centerLat = (point1.latitude + point2.latitude) / 2.0
        val centerLng = (point1.longitude + point2.longitude) / 2.0
        return LatLng(centerLat, centerLng)
    }
    
    /**
     * 计算地图上多点的中心点
     */
    fun calculateCenter(points: List<LatLng>): LatLng? {
        // Returning null here avoids dividing by a zero count below.
        if (points.isEmpty()) return null
        
        var centerLat = 0.0
        var centerLng = 0.0
        
        points.forEach { point ->
            centerLat += point.latitude
            centerLng += point.longitude
        }
        
        // Arithmetic mean, e.g. latitudes 10, 20 and 30 give 20.
        centerLat /= points.size
        centerLng /= points.size
        
        return LatLng(centerLat, centerLng)
    }

    
    /**
     * 检查所有标记点是否在地图视野范围内
     * @param markers 标记点列表
     * @return 所有点是否都在视野范围内
     */
    fun areAllMarkersInBounds(markers: List<Marker>?): Boolean {
        // A null or empty list counts as fully visible, while a missing map gives false.
        if (markers.isNullOrEmpty()) return true
        
        val projection = tencentMap?.projection ?: return false
        val visibleRegion = projection.visibleRegion
        val bounds = visibleRegion.latLngBounds
        
        // Tested against the region visible right now, so the answer changes whenever the camera
        // moves.
        return markers.all { marker ->
            bounds.contains(marker.position)
        }
    }
    
    /**
     * 计算地图边界
     */
    fun <T: IJdPoint> calculateBounds(points: List<T>, padding: ReadableArray? = null): MapBounds? {
        // Returns null for no points or no map, which callers treat as "do not move".
        if (points.isEmpty() || tencentMap == null) {
            return null
        }
        
        // 单个点的情况
        if (points.size == 1) {
            // With one point both corners equal it, and the zoom is fixed at 13 instead of asking
            // the map for a span level.
            val center = points[0].createLatLng()
            // 单个点时边界的两个角都取该点本身
            val leftUpper = LatLng(center.latitude, center.longitude)
            val rightDown = LatLng(center.latitude, center.longitude)
            return MapBounds(
                leftUpper = leftUpper,
                rightDown = rightDown,
                center = center,
                clampedZoomLevel = 13f,
                padding = padding,
            )
        }
        
        // 多个点的情况
        var minLat = points[0].getPointLatitude()
        var maxLat = points[0].getPointLatitude()
        var minLng = points[0].getPointLongitude()
        var maxLng = points[0].getPointLongitude()
        
        // The first point is seen again here, which does not change the extremes; e.g. (30, 120)
        // and (32, 118) give leftUpper (32, 118), rightDown (30, 120), centre (31, 119).
        points.forEach { point ->
            minLat = min(minLat, point.getPointLatitude())
            maxLat = max(maxLat, point.getPointLatitude())
            minLng = min(minLng, point.getPointLongitude())
            maxLng = max(maxLng, point.getPointLongitude())
        }

        val leftUpper = LatLng(maxLat, minLng)
        val rightDown = LatLng(minLat, maxLng)

        val center = LatLng(
            (maxLat + minLat) / 2,
            (maxLng + minLng) / 2
        )
        
        // 对计算出的缩放级别应用 min/max 约束
        val clampedZoomLevel = tencentMap?.getZoomToSpanLevel(leftUpper, rightDown)?.coerceIn(MIN_ZOOM_LEVEL, MAX_ZOOM_LEVEL)
        
        
        // The span level is clamped to 1..20, so 22 becomes 20 and 0.5 becomes 1; if the map gave
        // no level it stays null.
        return MapBounds(
            leftUpper = leftUpper,
            rightDown = rightDown,
            center = center,
            clampedZoomLevel = clampedZoomLevel,
            padding = padding,
        )
    }
    
    /**
     * 设置地图显示范围以包含所有点
     * @param markers 标记点列表
     * @param padding 边缘填充
     */
    fun cameraUpdate(markers: List<MarkerOptions>, padding: Int, zoom: Boolean) {
        // No padding is passed into MapBounds here; the Int padding goes straight to
        // newLatLngBoundsWithMapCenter instead.
        val bounds = calculateBounds(markers)
        if (tencentMap != null && bounds != null) {
            val cameraUpdate = CameraUpdateFactory.newLatLngBoundsWithMapCenter(
                LatLngBounds(bounds.leftUpper, bounds.rightDown),
                bounds.center, padding)
            if (cameraUpdate != null) {
                tencentMap?.moveCamera(cameraUpdate)
            }

            // One marker gives a bounds with equal corners, so with zoom set a second move fixes
            // the zoom at 13 after the bounds move.
            if (markers.size == 1 && zoom) {
                tencentMap?.moveCamera(CameraUpdateFactory.zoomTo(13f))
            }

            if (OKLog.D) markers.size
        }
    }

    fun setIncludePoints(points: ReadableArray, padding: ReadableArray?) {
        val readableList = buildList {
            // Entries that are not maps are skipped; if none remain, calculateBounds returns null
            // and the camera stays put.
            for (i in 0 until points.size()) {
                val map = points.getMap(i)
                if (map != null) {
                    add(ReadableMapPoint(map))
                }
            }
        }
        val cameraUpdate = calculateBounds(readableList, padding).createCameraUpdateBoundsRect()
        if (cameraUpdate != null) {
            tencentMap?.moveCamera(cameraUpdate)
        }
    }

    /**
     * 检查点是否在边界内
     */
    fun isPointInBounds(point: LatLng, bounds: MapBounds): Boolean {
        // Relies on the corner layout built by calculateBounds; points on an edge count as inside.
        return point.latitude <= bounds.leftUpper.latitude &&
               point.latitude >= bounds.rightDown.latitude &&
               point.longitude >= bounds.leftUpper.longitude &&
               point.longitude <= bounds.rightDown.longitude
    }

    /**
     * Declared on a nullable receiver so a null result of calculateBounds chains through to a null
     * update.
     */
    fun MapBounds?.createCameraUpdateBoundsRect(): CameraUpdate? {
        if (tencentMap == null) return null
        val bounds = this ?: return null
        val latLngBounds = LatLngBounds(bounds.leftUpper, bounds.rightDown)
        // 仅当 padding 至少有 4 个值时才按矩形边距移动
        val padding = bounds.padding?.takeIf { it.size() > 3 }
        // Entries are read as top, right, bottom, left in dp, converted to px, and handed to the
        // factory in left, right, top, bottom order; non-numbers become 0.
        if (padding != null) {
            val top = DPIUtil.dip2px((padding.getAny(0) as? Number)?.toFloat() ?: 0f)
            val right = DPIUtil.dip2px((padding.getAny(1) as? Number)?.toFloat() ?: 0f)
            val bottom = DPIUtil.dip2px((padding.getAny(2) as? Number)?.toFloat() ?: 0f)
            val left = DPIUtil.dip2px((padding.getAny(3) as? Number)?.toFloat() ?: 0f)
            return CameraUpdateFactory.newLatLngBoundsRect(latLngBounds, left, right, top, bottom)
        }
        // Without four padding values the bounds are fitted with zero padding.
        return CameraUpdateFactory.newLatLngBounds(latLngBounds, 0)
    }

    companion object {
        /**
         * Bounds only the multi-point zoom in calculateBounds.
         */
        private const val MIN_ZOOM_LEVEL = 1f
        private const val MAX_ZOOM_LEVEL = 20f
    }
}
