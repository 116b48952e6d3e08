/*
 * Keeps a registry that maps service interfaces to implementation class names;
 * initializeWithDefaultConfig registers them once, and get and hasService then query it.
 */
package com.jd.xviewlib

import com.jd.xviewlib.service.IXViewFloatView

object XViewLibLoader {

    private val serviceRegistry = ServiceRegistry()
    @Volatile
    private var initialized = false

    fun <T : Any> get(type: Class<T>): T? = serviceRegistry.get(type)

    fun hasService(type: Class<*>?): Boolean = serviceRegistry.hasService(type)


    @Synchronized
    fun initializeWithDefaultConfig() {
        if (initialized) return
        registerAllService()
        initialized = true
    }


    fun registerAllService(){
        serviceRegistry.register(IXViewFloatView::class.java,"com.weltetia.common.xview.floatview.XViewFloatService")
    }
}
