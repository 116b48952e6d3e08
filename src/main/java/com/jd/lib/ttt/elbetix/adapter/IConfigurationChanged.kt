package com.jd.lib.ttt.elbetix.adapter

/** Parts of the tab row that recompute their sizes when the device configuration changes. */
interface IConfigurationChanged {
    fun onConfigurationChanged()
}
