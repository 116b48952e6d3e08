/*
 * Mutable record of a layer click; name and jumpUrl start as empty strings, not null.
 */
package com.weltetia.common.XView2.entity

class ClickEvent {
    var eventType: String? = null
    var closeReason = 0
    var name: String? = ""
    var jumpUrl: String? = ""
    var clickType = 0

    companion object {
        const val CLICK_EVENT = "onClick"
        const val CLOSEBTN_EVENT = "closeButton"
    }
}
