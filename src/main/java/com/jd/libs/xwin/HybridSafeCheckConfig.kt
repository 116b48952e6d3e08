/*
 * Holds mutable, process-wide settings as companion-object properties that any code can read or
 * overwrite through the class name without an instance. Four Boolean switches default to true, and
 * the strings name two scenes, a bundled asset page and an online link.
 */
package com.jd.libs.xwin

class HybridSafeCheckConfig {
    companion object {
        var HYBRID_SAFE_CHECK: Boolean = true

        var HYBRID_SAFE_CHECK_URL: Boolean = true

        var HYBRID_SAFE_CHECK_RESOURCE: Boolean = true

        var HYBRID_URL_PARSE: Boolean = true

        var CHECK_URL_SCENE: String = "common"

        var CHECK_RESOURCE_SCENE: String = "req_detect"

        var BASE_DEFAULT_URL: String = "file:///android_asset/safeCheck.html"

        var USE_ON_LINE: Boolean = true

        var ON_LINE_LINK: String = "https://hybrid-safe-check.example/"

        /**
         * Renders the settings as one line, with the string values wrapped in single quotes.
         */
        override fun toString(): String {
            return "Companion(HYBRID_SAFE_CHECK=$HYBRID_SAFE_CHECK, HYBRID_SAFE_CHECK_URL=$HYBRID_SAFE_CHECK_URL, HYBRID_SAFE_CHECK_RESOURCE=$HYBRID_SAFE_CHECK_RESOURCE, CHECK_URL_SCENE='$CHECK_URL_SCENE', CHECK_RESOURCE_SCENE='$CHECK_RESOURCE_SCENE', BASE_DEFAULT_URL='$BASE_DEFAULT_URL', USE_ON_LINE=$USE_ON_LINE, ON_LINE_LINK='$ON_LINE_LINK')"
        }
    }
}
