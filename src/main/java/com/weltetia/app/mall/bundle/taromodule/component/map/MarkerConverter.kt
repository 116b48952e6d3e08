/*
 * Turns the JS markers array into MarkerOptions, one for each map entry, in array order. Each
 * field is read with tolerant getters, and absent coordinates default to 0.0 rather than dropping
 * the marker. Whether the info window is enabled, and which title it shows, depends in order on
 * the plain title, the callout content and customCallout. Later steps can overwrite an earlier
 * title. The object holds no state between calls.
 */
package com.weltetia.app.mall.bundle.taromodule.component.map

import android.content.Context
import mapconfig.MarkerOptions
import com.weltetia.app.mall.bundle.jdmap.model.LatLng
import com.weltetia.app.mall.bundle.taromodule.component.map.delegate.ImageDelegate
import com.weltetia.sdk.utils.DPIUtil
import com.zenvevik.api.bridge.TaroArray.ReadableArray
import com.zenvevik.api.bridge.TaroMap.ReadableMap

object MarkerConverter {

    private const val TAG = "JDMapView_MarkerConverter"

    /**
     * A null array gives an empty list.
     */
    fun convertToMarkerOptions(
        context: Context,
        markersArray: ReadableArray?,
        imageDelegate: ImageDelegate?
    ): List<MarkerOptions> {

        val result: MutableList<MarkerOptions> = mutableListOf()
        if (markersArray == null)
            return result
        val size = markersArray.size()
        for (i in 0 until size) {
            val markerInfo = markersArray.getMap(i)
            // Null entries are skipped, so the result can be shorter than the input and its
            // indices need not match the array's.
            if (markerInfo == null)
                continue
            val id = markerInfo.safeGetNumber("id")
            // A marker missing latitude or longitude is still built, placed at 0.0 on that axis.
            val latitude = markerInfo.safeGetDouble("latitude") ?: 0.0
            val longitude = markerInfo.safeGetDouble("longitude") ?: 0.0
            val title = markerInfo.getString("title") ?: ""
            val zIndex = markerInfo.safeGetFloat("zIndex")
            val iconPath = markerInfo.getString("iconPath")
            val rotate = markerInfo.safeGetFloat("rotate")
            val alpha = markerInfo.safeGetFloat("alpha")
            // width/height 可能是字符串，比如：'auto'
            val width = markerInfo.getStringOrNumber("width")
            val height = markerInfo.getStringOrNumber("height")
            val callout = markerInfo.getMap("callout")
            val customCallout = markerInfo.getMap("customCallout")
            val label = markerInfo.getMap("label")
            val ariaLabel = markerInfo.getString("ariaLabel")

            val markerOptions = MarkerOptions(LatLng(latitude, longitude))
            markerOptions.setId(id)
            markerOptions.setCallout(callout)
            markerOptions.setCustomCallout(customCallout)
            markerOptions.setIconPath(iconPath)
            markerOptions.setWidth(width)
            markerOptions.setHeight(height)
            markerOptions.setLatitude(latitude)
            markerOptions.setLongitude(longitude)
            markerOptions.position(LatLng(latitude, longitude))

            // The plain title is used only when there is no customCallout and the title is
            // non-empty; an empty title on its own leaves the info window off.
            if (null == customCallout && title.isNotEmpty()) {
                markerOptions.title(title)
                markerOptions.setInfoWindowEnable(true)
            }

            //shouldShowCallout 为 true 且 callout 的 content 不为空时，将其作为标题并设置 infoWindowEnable 为 true
            if (markerOptions.shouldShowCallout() && callout != null) {
                // This runs after the title step, so non-empty callout content replaces the title:
                // title "A" with content "B" ends as "B".
                val content = callout.getString("content")
                if (content != null && content.isNotEmpty()) {
                    markerOptions.title(content)
                    markerOptions.setInfoWindowEnable(true)
                }
            }

            // is customCallout
            if (customCallout != null) {
                // 当customCallout不为空时，按 anchorX/anchorY 设置 infoWindow 的偏移
                val anchorXDefaultValue = if (iconPath.isNullOrEmpty()) 1.0f else 0.0f
                val anchorX =
                    DPIUtil.dip2px(
                        customCallout.safeGetFloat("anchorX")
                            ?: anchorXDefaultValue
                    )
                val anchorYDefaultValue = if (iconPath.isNullOrEmpty()) 1.0f else 0.0f
                val anchorY = DPIUtil.dip2px(
                    customCallout.safeGetFloat("anchorY")
                        ?: anchorYDefaultValue
                )
                markerOptions.infoWindowOffset(anchorX, anchorY)
                markerOptions.setInfoWindowEnable(true)
            }
            // Absent rotate, alpha or zIndex values leave the MarkerOptions defaults untouched.
            if (rotate != null) {
                markerOptions.rotation(rotate!!.toFloat())
            }
            if (alpha != null) {
                markerOptions.alpha(alpha!!.toFloat())
            }

            if (zIndex != null) {
                markerOptions.zIndex(zIndex!!.toFloat())
            }

            val anchor: ReadableMap? = markerInfo.getMap("anchor")

            if (anchor != null) {
                // Each missing coordinate falls back to the centre value 0.5, so {x:0.2} gives
                // anchor(0.2, 0.5); with no anchor map at all, the default anchor is kept.
                val anchorX = anchor!!.safeGetFloat("x") ?: 0.5f
                val anchorY = anchor!!.safeGetFloat("y") ?: 0.5f
                markerOptions.anchor(anchorX.toFloat(), anchorY.toFloat())
            }
            result.add(markerOptions)
        }
        return result
    }
}
