package com.weltetia.app.mall.bundle.taromodule.component.map.delegate

import com.weltetia.app.mall.bundle.jdmap.LocationSource

/**
 * The map's "my location" source. No location provider is wired to it, so the map is handed a
 * listener that is never called with a position.
 */
class LocationDelegate : BaseDelegate(), LocationSource {

    private var listener: LocationSource.OnLocationChangedListener? = null

    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        this.listener = listener
    }

    override fun deactivate() {
        listener = null
    }

    override fun onDestroy() {
        deactivate()
    }
}
