/*
 * Adds a button name to analytics data for header buttons before MtaSender sends it as an exposure
 * or a click. Each send method returns early when there is no CustomMtaData. Otherwise it writes
 * the name into that object's jsonParam and passes the same object on, using a default event ID
 * when the caller gives none. Because jsonParam is changed in place, a later call on the same
 * object replaces the earlier button_name value.
 */
package app.telmelix

import android.content.Context
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity

class MtaButtonTracker {
    companion object {
        const val MTA_BTN_NAME_TOP_LOGO = "topLogo"
        const val MTA_BTN_NAME_LBS = ""
        const val MTA_BTN_NAME_FOLLOW = ""
        const val MTA_BTN_NAME_PHOTO_BUY = ""
        const val MTA_BTN_NAME_MORE = "点点点"
        const val MTA_BTN_NAME_BACK = ""

        /**
         * The receiver string is the button name. When the input is null or empty, or does not
         * parse as JSON, addPairToJson returns it unchanged, so no name is added.
         */
        private fun String.addBtnName(expoSrvData: String?): String? {
            return MtaSender.addPairToJson(expoSrvData, mapOf("button_name" to this@addBtnName))
        }

        /**
         * 曝光Mta
         */
        fun sendTrafficMap(
            btnName: String,
            flowMap: MtaSender.FlowMapParams,
            customMtaData: TTTHeadEntity.CustomMtaData?,
            customEventId: String? = null
        ) {
            if (customMtaData == null) {
                return
            }

            // For example, a jsonParam of {"a":1} with btnName "topLogo" becomes a JSON string
            // holding both a=1 and button_name="topLogo".
            customMtaData.jsonParam = btnName.addBtnName(customMtaData.jsonParam)
            // When customEventId is null, the exposure falls back to Babel_TabMainFrameExpo.
            MtaSender.sendTrafficMap(flowMap, customMtaData, customEventId ?: "Babel_TabMainFrameExpo")
        }

        /**
         * 点击Mta
         */
        fun sendClickMta(
            btnName: String,
            context: Context,
            customMtaData: TTTHeadEntity.CustomMtaData?,
            customEventId: String? = null,
            clickFlowMapParams: MtaSender.ClickFlowMapParams? = null
        ) {
            if (customMtaData == null) {
                return
            }

            customMtaData.jsonParam = btnName.addBtnName(customMtaData.jsonParam)
            // When customEventId is null, the click falls back to Babel_TabMainFrameBtn.
            MtaSender.sendClickMta(context, customMtaData, customEventId ?: "Babel_TabMainFrameBtn", clickFlowMapParams)
        }

    }

}
