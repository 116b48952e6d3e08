package com.weltetia.app.mall.bundle.taromodule.component.map.delegate

/**
 * One part of the map view's work; the map view releases every part in its onDestroy.
 */
open class BaseDelegate {

    @JvmField
    protected val TAG: String = javaClass.simpleName

    open fun onDestroy() {
    }
}
