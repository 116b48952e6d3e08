/*
 * Holds the shared string keys and numeric codes for the XView layer: config and page-info keys,
 * click kinds, close reasons and callback event names. There are two sets of close codes,
 * CloseReason and CloseReasonCode. Their names mostly match but their numbers differ, so a code
 * must be read against the set it came from.
 */
package com.weltetia.common.XView2

object XView2Constant {
    const val XVIEW2_FUNCTION_CONFIG = "xview2Config"

    const val JDGLOBAL_APP = "App"
    const val JDGLOBAL_WINDOWPAGE = "JDGlobalWindowPage"
    const val JDGLOBAL_TTT = "*"

    /**
     * XView page info
     */
    const val URL: String = "url"
    const val PAGE_NAME: String = "pageName"
    const val SHOW_LAYER: String = "showLayer"
    const val LOGIC_KEY: String = "logicKey"
    const val TYPE: String = "type"
    const val LAYER_ID: String = "layerId"
    const val INFO_NAME: String = "name"

    /**
     * Click kinds run from 1 to 5 and overlap in number with CloseReason values, so the number
     * alone does not say which kind it is.
     */
    const val CLICK_CLOSE = 1
    const val CLICK_MATERIAL = 2
    const val CLICK_WIDGET = 3
    const val CLICK_OUTSIDE = 4
    const val CLICK_HIGH_LIGHT = 5

    const val TAG = "XView"
    const val XVIEW_OPEN_APP = "openapp"

    /**
     * The values are neither contiguous nor declared in order: 16 follows 20 and 22 comes last,
     * and numbers such as 4 to 7 and 13 to 15 have no name here.
     */
    object CloseReason {
        const val CLOSE_BY_JUMP = 1
        const val CLOSE_BY_CLICK_BTN = 2
        const val CLOSE_BY_CONTROL = 3
        const val CLOSE_BY_LEAVE = 8
        const val CLOSE_BY_OPENAPP = 9
        const val XVIEW_CLOSE_BY_SELF = 10
        const val XVIEW_CLOSE_BY_CLICK_BTN = 17
        const val XVIEW_CLOSE_BY_LEAVE = 19
        const val XVIEW_CLOSE_BY_H5 = 20
        const val CLOSE_BY_COUNTTIME_FINISH = 16
        const val CLOSE_CONTENT_OUTSIDE = 11
        const val TIME_OVER = 12
        const val CLOSE_XSHB_ANIM_END = 21
        const val CLOSE_XXF_RECT = 31
        const val XVIEW_CLOSE_BY_PULL_DOWN = 22
    }

    /**
     * RUNTIME retention keeps the annotation visible to reflection; the event names sit in its
     * companion and are read as XViewCallBackType.XVIEW_ON_CLICK.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class XViewCallBackType {
        companion object {
            const val XVIEW_ON_LAYER_READY = "onLayerReady"
            const val XVIEW_LAYER_SHOW_SUCCESS = "layerShowSuccess"
            const val XVIEW_ON_ERROR = "onError"
            const val XVIEW_ON_CLICK = "onClick"
            const val XVIEW_LAYER_CLOSE = "layerClose"
            const val XVIEW_BEGIN_CLOSE_ANIM = "beginCloseAnim"
            const val XVIEW_END_CLOSE_ANIM = "endCloseAnim"
        }
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class CloseReasonCode {
        companion object {
            //通用的关闭接口
            const val CLOSE_BY_JUMP = 1001
            const val CLOSE_BY_CLICK_BTN = 1002
            const val CLOSE_BY_CONTROL = 1003
            const val LOTTIE_END = 1004
            const val VIDEO_COMPLETION = 1005
            const val VIDEO_ERROR = 1006
            const val CLOSE_BY_LEAVE = 1007
            const val CLOSE_BY_OPENAPP = 1008
            const val XVIEW_CLOSE_BY_SELF = 1009
            const val XVIEW_CLOSE_BY_CLICK_BTN = 1010
            const val CLOSE_CONTENT_OUTSIDE = 1011
            const val TIME_OVER = 1012
            /**
             * Shared names do not map by a fixed offset: XVIEW_CLOSE_BY_LEAVE is 19 in CloseReason
             * but 1018 here, and CLOSE_XXF_RECT is 31 there against 1013.
             */
            const val XVIEW_CLOSE_BY_LEAVE = 1018
            const val XVIEW_CLOSE_BY_H5 = 1019
            const val CLOSE_BY_COUNTTIME_FINISH = 1016
            const val CLOSE_XSHB_ANIM_END = 1020
            const val CLOSE_XXF_RECT = 1013
            /**
             * The lottie, video, load-failure and CLOSE_HIGH_LIGHT codes have no counterpart in
             * CloseReason.
             */
            const val RESOURCE_LOAD_FAIL = 1014
            const val WEBVIEW_LOAD_FAIL = 1015
            const val CLOSE_HIGH_LIGHT = 1017
            const val XVIEW_CLOSE_BY_PULL_DOWN = 1021
        }
    }
}
