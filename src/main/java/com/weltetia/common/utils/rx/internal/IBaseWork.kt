package com.weltetia.common.utils.rx.internal

/**
 * A unit of work that is ordered against others by [priority] (higher first); [isNeedCreateNewThread]
 * asks for one more try when the executor refuses it.
 */
interface IBaseWork {
    val priority: Int

    var isNeedCreateNewThread: Boolean
}
