package com.weltetia.app.mall.bundle.taromodule.component.map

import android.content.Context
import com.weltetia.app.mall.bundle.jdmap.MapOptions
import com.weltetia.app.mall.bundle.jdmap.MapView

/**
 * The map view the page's map component hosts.
 */
class JdInnerMapView(context: Context, options: MapOptions?) : MapView(context, options)
