/*
 * Maps the raw type strings of XView JSON to element kinds by exact, case-sensitive string match.
 */
package com.jd.xview.model

/**
 * @Description: 对应XView的各个元素类型
 */
enum class JDXViewElementType(val value: String) {
    UNKNOWN("UNKNOWN"),
    IMAGE("200000"),
    TEXT("100000"),
    LAYOUT("800001"),
    VIDEO("xview_video"),
    COUNTDOWN("xview_counttime"),
    CLOSE_BUTTON("custom_close"),
    HOTZONE("custom_hotzone"),
    WEBVIEW("xview_webview"),
    LOTTIE("xview_lottie");

    companion object {
        /*
         * 通过json中的value来对应找到对应的type
         */
        fun fromValue(value: String?): JDXViewElementType {
            // Null or no match falls back to IMAGE, not UNKNOWN: "xview_lottie" gives LOTTIE, but
            // "XVIEW_LOTTIE" gives IMAGE.
            return values().find { it.value == value } ?: IMAGE
        }
    }
}
