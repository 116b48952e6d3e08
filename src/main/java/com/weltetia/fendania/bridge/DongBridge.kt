/*
 * Routes JSON calls from a client through a fixed chain of checks to a named plugin, and routes
 * each rejection or result back through per-business hooks and a message dispatcher. callNative
 * parses the request, rejects a missing action or plugin, applies the inside-permission check,
 * lets global interceptors and then a business delegate claim the call, applies both capabilities'
 * allow checks and finally executes the plugin. Rejections after parsing go through
 * respondToClient, which picks the success, function or error hook by status and then dispatches
 * the response. Plugin registration and lifecycle calls go to the same PluginCapability that
 * lookups use.
 */
package com.weltetia.fendania.bridge

import android.content.Context
import androidx.annotation.Keep
import com.weltetia.fendania.bridge.base.IDongBridge
import com.weltetia.fendania.bridge.base.IDongBridgeDelegate
import com.weltetia.fendania.bridge.base.IDongBridgeManager
import com.weltetia.fendania.bridge.base.IDongBridgePlugin
import com.weltetia.fendania.bridge.capability.BizBridgeCapability
import com.weltetia.fendania.bridge.capability.PluginCapability
import com.weltetia.fendania.monitor.FendaNiaMonitor
import com.weltetia.fendania.utils.DWLog
import org.json.JSONException
import org.json.JSONObject

@Keep
class DongBridge(bridge: IDongBridge) : IDongBridgeManager {
    private val bridge: IDongBridge? = bridge
    override val moduleId: String = bridge.moduleId
    private val bizId: String = bridge.bizId

    override val context: Context?
        get() = bridge?.context

    /**
     * Handles plugin lookup, registration, permission and allow checks, lifecycle forwarding and
     * message dispatch; every response that respondToClient handles passes through its
     * dispatchMessage.
     */
    private val pluginCapability: PluginCapability? = PluginCapability(bridge, moduleId, bizId)
    /**
     * Receives the per-status result hooks, applies the business-level allow check and holds the
     * business config.
     */
    private val bizPluginCapability: BizBridgeCapability? = BizBridgeCapability(bridge, bizId)

    /**
     * Dispatches a JSON request from the client to the matching plugin.
     * Returns the response JSON, or an error message when the request is rejected.
     */
    fun callNative(requestJson: String?): String {
        // Like the other early exits from validation, this returns a plain message string, not
        // response JSON.
        if (bridge == null) return BRIDGE_NULL_ERROR
        val request: Request? = parseRequest(requestJson)
        var resp: Response?

        if (request == null) {
            // An unparsable request has no callbackId, so the -3 response is dispatched directly;
            // respondToClient is skipped because it needs a request, so no business error hook or
            // error report runs.
            resp = createErrorResponse("-3", message = "Params error.")
            pluginCapability?.dispatchMessage(resp)
            return resp.toStringWithoutEncode()
        }

        // 基础校验
        validateRequest(request)?.let {
            respondToClient(request, it)
            // The client gets the -2 response through dispatch, but the caller only gets a short
            // string chosen by action: an empty action gives ACTION_NULL_ERROR, while a present
            // action with no plugin instance gives PLUGIN_NULL_ERROR.
            return request.action.let { action ->
                when {
                    action.isNullOrEmpty() -> ACTION_NULL_ERROR
                    else -> PLUGIN_NULL_ERROR
                }
            }
        }

        // 权限校验
        checkPermissions(request)?.let {
            // Unlike validation failures, a -9 permission failure returns the full response JSON
            // to the caller.
            respondToClient(request, it)
            return it.toStringWithoutEncode()
        }

        // 拦截器处理
        handleInterceptors(request)?.let {
            // A non-empty interceptor result short-circuits everything below, including delegates,
            // allow checks and plugin execution.
            return@callNative it
        }

        // A delegate whose class simple name equals the plugin name gets the raw JSON; true ends
        // the call with BIZ_BRIDGE_SUCCESS, false falls through to the normal plugin path.
        handleBizBridge(request, requestJson)?.let {
            return@callNative it
        }

        // 定制化校验
        pluginCapability?.isPluginAllowed(
            request.plugin, request.action
        )?.takeIf { !it }?.let {
            // Only an explicit false denies; a null result lets the call continue.
            val error = "Access denied for ${request.plugin}:${request.action}"
            respondToClient(
                request, createErrorResponse("-7", request.callbackId, request.callbackName, error)
            )
            return error
        }

        // Same -7 denial but from the business capability, so a call must pass both allow checks.
        bizPluginCapability?.isPluginAllowed(
            request.plugin, request.action
        )?.takeIf { !it }?.let {
            val error = "Access denied for ${request.plugin}:${request.action}"
            respondToClient(
                request, createErrorResponse("-7", request.callbackId, request.callbackName, error)
            )
            return error
        }

        // 执行插件
        return executePlugin(request)
    }

    private fun validateRequest(request: Request): Response? {
        return when {
            request.action.isNullOrEmpty() -> createErrorResponse(
                "-2", request.callbackId, request.callbackName, "Target action not found."
            )
            // Requires a plugin instance from PluginCapability, not just a class registered in
            // DongBridgeManager.
            getCommonPlugin(request.plugin) == null -> createErrorResponse(
                "-2", request.callbackId, request.callbackName, "Target plugin not found."
            )
            else -> null
        }
    }

    private fun checkPermissions(request: Request): Response? {
        // A null capability means no permission check, so null is returned and the call proceeds.
        return pluginCapability?.takeIf { !it.hasInsidePermission(request.plugin) }?.let {
            createErrorResponse(
                "-9", request.callbackId, request.callbackName,
                "Access denied for ${request.plugin}:${request.action}"
            )
        }
    }

    private fun parseRequest(requestJson: String?): Request? {
        return try {
            // Null input returns null from inside the try; only JSONException is caught, so other
            // exceptions reach callNative's caller.
            JSONObject(requestJson ?: return null).toRequest()
        } catch (e: JSONException) {
            DWLog.e(TAG, "parseRequest: $e")
            null
        }
    }

    private fun handleInterceptors(request: Request): String? {
        // Any exception from the manager is treated as no interception, and an empty string counts
        // as no result.
        return runCatching {
            val oper = DongBridgeManager.intercept(this, request)
            oper?.takeIf { !it.isNullOrEmpty() }
        }.getOrNull()
    }

    private fun handleBizBridge(request: Request, requestJson: String?): String? {
        return DongBridgeManager.getDongBridgeDelegateByName(request.plugin)?.let {
            if (it.onBridgeCall(moduleId, requestJson)) BIZ_BRIDGE_SUCCESS else null
        }
    }

    private fun executePlugin(request: Request): String {
        if (!DongBridgeGraySwitch.isCloseBridgePvReport) {
            FendaNiaMonitor.reportBridgeExecute(
                moduleId, bizId, request.plugin, request.action
            )
        }
        // Repeats the lookup; if it fails here, the bare -2 response has no callback fields and is
        // returned without being sent to the client.
        val commonPlugin = getCommonPlugin(request.plugin)
            ?: return createErrorResponse("-2").toStringWithoutEncode()

        DWLog.d(
            TAG,
            "callNative -> " + "plugin:" + request.plugin + ", action:" + request.action
                    + ", callbackId:" + request.callbackId + ", params:" + request.params
        )
        return try {
            // Built before execute with status 0 and empty data and message; this same object goes
            // to the callback factory and is what gets returned.
            val response = createSuccessResponse(request.callbackId, request.callbackName)
            // Create callback using CallbackFactory
            val callback = CallbackFactory.create(this, request, response)
            // A null action is passed as an empty string and params as their JSON text or null.
            commonPlugin.execute(this, request.action ?: "", request.params?.toString(), callback)
            // Unless execute throws, the caller receives this pre-built success response whatever
            // the plugin does.
            response.toStringWithoutEncode()
        } catch (e: Exception) {
            // Plugin execution error
            val response = createErrorResponse(
                "-4", request.callbackId, request.callbackName, "Execute plugin throws., e: ${e.message}"
            )
            // A thrown exception becomes -4, goes to the client and is reported through callError.
            respondToClient(request, response)
            DWLog.e(TAG, "executePlugin: " + response.toStringWithoutEncode())
            response.toStringWithoutEncode()
        }
    }

    /**
     * Lets code in this package push a response for a request through the same status routing.
     */
    internal fun callback(request: Request, response: Response) {
        respondToClient(request, response)
    }

    private fun respondToClient(request: Request, response: Response?) {
        if (response == null) {
            return
        }
        // Status 0 and 10 go to the success and function hooks; any other status, including all
        // negative codes used here, counts as an error.
        when (response.status) {
            "0" -> {
                bizPluginCapability?.onSuccess(request, response)
            }
            "10" -> {
                bizPluginCapability?.onFunction(request, response)
            }
            else -> {
                callError(request, response)
            }
        }
        // Runs for every non-null response, whatever its status.
        pluginCapability?.dispatchMessage(response)
    }

    private fun callError(request: Request, resp: Response) {
        bizPluginCapability?.onError(request, resp)
        // Error reporting stays on unless this switch closes it; the execute report in
        // executePlugin uses a separate switch.
        if (!DongBridgeGraySwitch.isCloseBridgeErrReport) {
            FendaNiaMonitor.reportBridgeExecute(
                moduleId, bizId, request.plugin, request.action,
                false, resp.msg, request.params?.toString()
            )
        }
    }

    private fun createErrorResponse(
        status: String,
        callbackId: String? = null,
        callbackName: String? = null,
        message: String? = null,
        data: Any? = null,
    ): Response {
        // The parameters list message before data, but Response takes data before message, so they
        // are swapped here.
        return Response(status, callbackId, callbackName, data, message)
    }

    private fun createSuccessResponse(
        callbackId: String? = null,
        callbackName: String? = null,
        data: Any? = ""
    ): Response {
        // Success responses use status 0 and an empty message.
        return Response("0", callbackId, callbackName, data, "")
    }

    fun getCommonPlugin(pluginName: String?): IDongBridgePlugin? {
        return pluginCapability?.getPlugin(pluginName)
    }

    /**
     * Registers a plugin with the specified name.
     * @param pluginName The name of the plugin to register.
     * @param plugin The plugin instance to register.
     */
    fun registerPlugin(pluginName: String, plugin: IDongBridgePlugin) {
        pluginCapability?.registerPlugin(pluginName, plugin)
    }

    /**
     * Checks if a plugin with the specified name is registered.
     * @param pluginName The name of the plugin to check.
     * @return true if the plugin is registered, false otherwise.
     */
    fun isPluginRegistered(pluginName: String): Boolean {
        return pluginCapability?.isPluginRegistered(pluginName) ?: false
    }

    /**
     * Unregisters a plugin with the specified name.
     * @param pluginName The name of the plugin to unregister.
     */
    fun unRegisterPlugin(pluginName: String) {
        pluginCapability?.unRegisterPlugin(pluginName)
    }

    fun onStart() {
        pluginCapability?.onStart()
    }

    fun onPause() {
        pluginCapability?.onPause()
    }

    fun onResume() {
        pluginCapability?.onResume()
    }

    fun onStop() {
        pluginCapability?.onStop()
    }

    /**
     * Only the plugin capability is torn down; the business capability and the globally registered
     * delegates are left as they are.
     */
    fun destroy() {
        pluginCapability?.destroy()
    }

    /**
     * Delegates are stored in the process-wide manager, so one registered here is visible to every
     * bridge instance.
     */
    fun registerBridgeDelegate(iDongBridgeDelegate: IDongBridgeDelegate) {
        DongBridgeManager.registerBridgeDelegate(iDongBridgeDelegate)
    }

    /**
     * Passes the raw config string, null included, to the business capability.
     */
    fun setBizSylaNixData(configs: String?) {
        bizPluginCapability?.setBizConfig(configs)
    }

    companion object {
        private const val TAG = "DongBridge"
        private const val BRIDGE_NULL_ERROR = "fendaNia is null"
        private const val PARAMS_ERROR_MSG = "参数异常"
        private const val ACTION_NULL_ERROR = "action is null"
        private const val PLUGIN_NULL_ERROR = "pluginName is null"
        private const val UNKNOWN_ERROR = "Unknown error"
        private const val BIZ_BRIDGE_SUCCESS = "biz bridge dispatch success"
    }
}
