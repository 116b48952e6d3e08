/*
 * Describes one step an XView can run: a named action on a target, with parameters, a condition
 * and nested actions to follow on success or failure. The companion object holds the action names
 * and the parameter keys and values used with them, and actionWithName builds an action with only
 * its name set.
 */
package com.jd.xview.action

class XViewAction {

    var target: Any? = null
    var targetName: String? = null
    var name: String? = null
    /**
     * LinkedHashMap keeps parameters in insertion order, and the map starts empty rather than
     * null.
     */
    var params: MutableMap<String, Any> = LinkedHashMap()
    var condition: String? = null
    /**
     * Nested actions make this a tree, and either branch stays null when no follow-up action is
     * given.
     */
    var successActions: Array<XViewAction>? = null
    var failActions: Array<XViewAction>? = null



    companion object {

        const val ACTION_NAME_ANIMATION = "animation"
        const val ACTION_NAME_SET_VISIBLE = "setVisible"
        const val ACTION_NAME_SET_STATE = "setState"
        const val ACTION_NAME_SET_PROPS = "setProps"
        const val ACTION_NAME_SET_STYLE = "setStyle"
        const val ACTION_NAME_REQUEST = "reqNGApi"
        const val ACTION_NAME_SHOW_LOADING_VIEW = "showLoadingView"
        const val ACTION_NAME_REMOVE_LOADING_VIEW = "removeLoadingView"
        const val ACTION_NAME_REMOVE_XVIEW = "removeXView"
        const val ACTION_NAME_TOAST = "toast"
        const val ACTION_NAME_PLAY = "play"
        const val ACTION_NAME_PAUSE = "pause"

        const val PARAM_NAME_API_CHANNEL = "apiChanel"
        const val PARAM_VALUE_COMMON = "common"
        const val PARAM_VALUE_JD_NET_GATEWAY = "jdnetgateway"
        const val PARAM_NAME_API_NAME = "funcName"
        const val PARAM_NAME_API_PARAMS = "inputParams"
        const val PARAM_NAME_API_METHOD = "apiMethod"
        const val PARAM_VALUE_GET = "get"
        const val PARAM_VALUE_POST = "post"

        const val PARAM_NAME_ANIMATION_TYPE = "type"
        const val PARAM_NAME_ANIMATION_DEGREE = "deegree"
        const val PARAM_NAME_ANIMATION_SECS = "secs"
        const val PARAM_NAME_ANIMATION_LOOP_COUNT = "loopCount"

        const val PARAM_VALUE_SHAKE = "shake"
        const val PARAM_VALUE_MOVE_LIGHT = "movelight"
        const val PARAM_VALUE_GROUP = "group"
        const val PARAM_VALUE_ALPHA = "alpha"

        /**
         * Every other field keeps its default: null target, targetName and condition, empty params
         * and no nested actions.
         */
        fun actionWithName(name: String): XViewAction {
            return XViewAction().also { it.name = name }
        }
    }
}
