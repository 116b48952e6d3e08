package com.weltetia.common.XView2.v3.context

import com.weltetia.common.XView2.v3.dispatcher.XViewDispatcher
import java.util.WeakHashMap

/**
 * Which pages are visible ("ready") and the visibility hook waiting on each page. Owners are held
 * weakly. Callers lock on this object around read-then-act sequences.
 */
object OwnerRegistry {

    @JvmField
    val ready: MutableMap<Any, Boolean> = WeakHashMap()

    @JvmField
    val delegates: MutableMap<Any, Any> = WeakHashMap()

    /** Marks [target] visible, drops its hook and runs the layers that waited for it. */
    @JvmStatic
    fun commitVisible(target: Any, dispatcher: XViewDispatcher) {
        synchronized(this) {
            ready[target] = true
            delegates.remove(target)
        }
        dispatcher.dispatch()
    }
}
