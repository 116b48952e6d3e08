package com.weltetia.common.XView2.entity

class LayoutEntity {
    var fill: String? = null
    var containerTy: String? = null
    var contentFillMode: String? = null
    var screenWidth = 0
    var screenHeight = 0
    /**
     * Edges, size and radius are Long while screen dimensions are Int; all numeric fields default
     * to 0.
     */
    var left: Long = 0
    var top: Long = 0
    var right: Long = 0
    var bottom: Long = 0
    var leftOrRight: String? = null
    var topOrBottom: String? = null
    var width: Long = 0
    var height: Long = 0
    var radius: Long = 0
    /** Stacking order of the layer among the page's layers; higher is on top. */
    var zIndex: Long = 0
    var align: String? = null
    var verticalAlign: String? = null
    var contentAlign: String? = null
    var contentVerticalAlign: String? = null
}
