/*
 * Carries screen width, height, start bar height and orientation, set through Builder or merged
 * from another instance with update.
 */
package com.jd.taronative.api.config

/** Screen values that normalize template layout, per activity or shared. */
class TNNormalEnvConfig {
    var screenWidth: Float = 0f
    var screenHeight: Float = 0f
    var startBarHeight: Float = 0f
    var orientation: String? = null

    /** Merges in the values that other sets (non-zero sizes, a non-null orientation). */
    fun update(other: TNNormalEnvConfig) {
        // Zero counts as unset, so a 0f size in other never overwrites a value here; merging width
        // 0f into 360f keeps 360f.
        if (other.screenWidth != 0f) screenWidth = other.screenWidth
        if (other.screenHeight != 0f) screenHeight = other.screenHeight
        if (other.startBarHeight != 0f) startBarHeight = other.startBarHeight
        if (other.orientation != null) orientation = other.orientation
    }

    class Builder {
        private val config = TNNormalEnvConfig()
        fun screenWidth(value: Float) = apply { config.screenWidth = value }
        fun screenHeight(value: Float) = apply { config.screenHeight = value }
        fun startBarHeight(value: Float) = apply { config.startBarHeight = value }
        fun orientation(value: String?) = apply { config.orientation = value }
        /**
         * Returns the builder's own instance rather than a copy, so setter calls after build still
         * change that config.
         */
        fun build(): TNNormalEnvConfig = config
    }

    companion object {
        @JvmStatic
        fun createBuilder() = Builder()
    }
}
