/*
 * Turns text messages from a live preview connection into stored preview data and preview reloads.
 * Each message is a JSON object whose "command" field picks a branch. Every branch writes values
 * into PreviewManager under this templateId before it calls the TNContext. "TemplateInfosUpdate"
 * stores a full set of template, mock data, assets, JS code, source map and debug data, then runs
 * loadPreView on the main thread. The other commands replace one stored entry and call
 * refreshPreView. The shared isNew flag carries the architecture choice from a template update
 * into every later load or refresh. onOpen marks the context as connected before it calls connect.
 */
package com.jd.taronative.utils

import android.text.TextUtils
import android.widget.TextView
import com.jd.taronative.api.TaroNative
import com.jd.taronative.base.TNContext
import kotlin.jvm.internal.Ref
import okio.ByteString
import org.json.JSONObject
import com.jd.taronative.utils.TaroNativeUtils as PreviewDebugManager

/**
 * isNew is a Ref so that the caller shares it: a "TemplateInfosUpdate" with useNewArch overwrites
 * it, and later commands reuse that value.
 */
class PreviewMessageListener(
    private val tnContext: TNContext,
    private val templateId: String,
    private val  textView: TextView?,
    private val isNew : Ref.BooleanRef
) : PreviewRequestCallBack {

    override fun onMessage(text: String?) {
        try {
            // Null or empty messages are ignored.
            if (TextUtils.isEmpty(text)) {
                return
            }
            // Text that is not a JSON object throws here, and the outer catch drops the whole
            // message.
            val preViewText = JSONObject(text!!)
            val command = preViewText.optString("command")

            if (TextUtils.equals(
                    command,
                    "TemplateInfosUpdate"
                )
            ) {
                // If payload or detail is missing, the branch stops before it stores anything or
                // loads.
                val payload =
                    preViewText.optJSONObject("payload") ?: return
                val page = payload.optString("page")
                val detail = payload.optJSONObject("detail") ?: return
                val taroTemplate = detail.optString("product") ?: return
                val mockData = detail.optJSONObject("mockData") ?: JSONObject("{}")

                // The language key is the controller's systemLanguage if set, otherwise "zh_CN".
                // For example, with "en_US" and mockData holding only "zh_CN", the "zh_CN" entry
                // is used; with neither, "{}" is used.
                var env = "zh_CN"
                TaroNative.controller?.env?.systemLanguage?.let {
                    env = it
                }
                var envMock = mockData.optString(env)
                if (TextUtils.isEmpty(envMock)) {
                    envMock = mockData.optString("zh_CN")
                }
                if (TextUtils.isEmpty(envMock)) {
                    envMock = "{}"
                }
                // The chosen entry must be a JSON object string, or the outer catch drops the
                // message.
                val preViewMockData = JSONObject(envMock)
                val preViewAssets = detail.optJSONObject("assets")
                val preViewDebugData = detail.optString("debugJson")
                val preViewJSCode = detail.optString("js_code")
                val preViewSourceMap = detail.optString("jsonSourcemap")

                //修改否使用新架构
                try {
                    // useNewArch overwrites the flag only when the key is present. A parse failure
                    // is swallowed so that the update still goes on.
                    if(!TextUtils.isEmpty(preViewDebugData)){
                        val jsonObject = JSONObject(preViewDebugData)
                        if(jsonObject.has("useNewArch")){
                            isNew.element = jsonObject.optBoolean("useNewArch")
                        }
                    }
                }catch (e : Exception){}

                // All values are stored before loadPreView, which runs after them.
                PreviewManager.setPreViewInfo(templateId, "preViewTemplate", taroTemplate)
                PreviewManager.setPreViewInfo(templateId, "preViewMockData", preViewMockData)
                PreviewManager.setPreViewInfo(templateId, "preViewAssets", preViewAssets)
                PreviewManager.setPreViewInfo(templateId, "preViewJSCode", preViewJSCode)
                PreviewManager.setPreViewInfo(templateId, "preViewSourceMap", preViewSourceMap)

                if(!TextUtils.isEmpty(preViewDebugData)){
                    // Debug text that does not parse as JSON is not stored, and the rest of the
                    // update still proceeds.
                    val debugData: JSONObject? = try { JSONObject(preViewDebugData) } catch (e: Exception) { null }
                    if (debugData != null) PreviewManager.setPreViewInfo(templateId, "preViewDebugData", debugData)
                }

                // Loading is forced onto the main thread. The refresh calls in the other branches
                // run on whatever thread delivers the message.
                PreviewDebugManager.mustOnMain { tnContext.loadPreView(isNew.element) }
            } else if (TextUtils.equals(
                    command,
                    "DataUpdate"
                )
            ) {
                // DataUpdate stores the whole payload as mock data, with no per-language choice as
                // in MockDataUpdate.
                val payload =
                    preViewText.optString("payload")
                val preViewMockData = JSONObject(payload)

                PreviewManager.setPreViewInfo(
                    templateId,
                    "preViewMockData",
                    preViewMockData
                )
                tnContext.refreshPreView(isNew.element)
            } else if (command == "MockDataUpdate") {
                val newPayload = preViewText.optString("payload")
                val newPreViewMockData = JSONObject(newPayload)

                var newEnv = "zh_CN"
                TaroNative.controller?.env?.systemLanguage?.let {
                    newEnv = it
                }
                // The same language fallback as above applies here, but if neither entry exists,
                // nothing is stored or refreshed.
                var newEnvMock = newPreViewMockData.optString(newEnv)
                if (TextUtils.isEmpty(newEnvMock)) {
                    newEnvMock = newPreViewMockData.optString("zh_CN")
                }
                if (newEnvMock.isNullOrEmpty()) {
                    return
                }
                val newPreViewMockDataForEnv = JSONObject(newEnvMock)

                PreviewManager.setPreViewInfo(
                    templateId,
                    "preViewMockData",
                    newPreViewMockDataForEnv
                )
                tnContext.refreshPreView(isNew.element)
            } else if (TextUtils.equals(
                    command,
                    "AssetsUpdate"
                )
            ) {
                val payload =
                    preViewText.optString("payload")
                val preViewAssets = JSONObject(payload)


                PreviewManager.setPreViewInfo(
                    templateId,
                    "preViewAssets",
                    preViewAssets
                )
                tnContext.refreshPreView(isNew.element)
            } else if (TextUtils.equals(
                    command,
                    "DebugUpdate"
                )
            ) {
                // Only DebugUpdate checks for the key. Elsewhere a missing payload gives an empty
                // string, whose parse throws into the outer catch.
                if (!preViewText.has("payload")) {
                    return
                }
                val payload =
                    preViewText.optString("payload")
                val preViewDebugData = JSONObject(payload)
                PreviewManager.setPreViewInfo(
                    templateId,
                    "preViewDebugData",
                    preViewDebugData
                )
                tnContext.refreshPreView(isNew.element)
            }
        } catch (e: Exception) {
            e.printStackTrace()

            e.toString()
        }
    }

    /**
     * Binary frames are ignored.
     */
    override fun onMessage(bytes: ByteString) {
        //do nothing
    }

    override fun onClosed() {
    }


    override fun onFail(e: Throwable?) {
        "loadPreview onMessage onFail e:${e}"
    }

    /**
     * This order enables live reload, stores the template id, marks the preview as connected,
     * relabels the button on the main thread, and then connects.
     */
    override fun onOpen() {
        tnContext.config.liveReload = true
        PreviewManager.setPreViewInfo(templateId, "preViewTemplateId", templateId)
        tnContext.connectedPreView = true

        PreviewDebugManager.mustOnMain { textView?.text = "关闭页面调试" }
        tnContext.connect()
    }
}
