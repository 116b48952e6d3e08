package com.jd.silk.api

import com.jd.taronative.api.interfaces.IBridgeProcessor

/**
 * Bridge processors that a page supplies by module name: page processors serve the page card,
 * card processors are copied into every child card.
 */
class TNPageProcessors private constructor() {
    val pageProcessors: MutableMap<String, IBridgeProcessor> = LinkedHashMap()
    val cardProcessors: MutableMap<String, IBridgeProcessor> = LinkedHashMap()

    fun addPageProcessor(module: String, processor: IBridgeProcessor): TNPageProcessors = apply {
        pageProcessors[module] = processor
    }

    fun addCardProcessor(module: String, processor: IBridgeProcessor): TNPageProcessors = apply {
        cardProcessors[module] = processor
    }

    companion object {
        @JvmStatic
        fun create(): TNPageProcessors = TNPageProcessors()
    }
}
