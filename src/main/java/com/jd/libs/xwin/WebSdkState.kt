package com.jd.libs.xwin

import android.app.Application
import android.content.Context

/** The web SDK's process-wide state: the application it was set up with and whether its setup has run. */
object WebSdkState {
    @JvmField
    @Volatile
    var application: Application? = null

    @JvmField
    @Volatile
    var initialized: Boolean = false

    /** The application, as the context that plugins read system services from. */
    @JvmStatic
    val context: Context?
        get() = application

    @JvmStatic
    fun getApplication(): Application? = application
}
