package com.jd.mobile.image.listener

/**
 * What an animated image tells a request listener once it is shown: its frame count and the
 * duration of one loop.
 */
interface AnimatedImageInfo {
    val frameCount: Int
    val loopDurationMs: Long
}
