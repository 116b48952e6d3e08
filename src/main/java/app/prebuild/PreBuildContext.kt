/*
 * Builds a native template bridge for pre-building and turns the result of its build call into a
 * JSONArray. createBuildContext hands a fresh instance to createCtx. That method either reuses a
 * cached bridge or loads template info (local cache first, then fetch), reads "index.mpk" from the
 * unzipped path and creates a bridge from those bytes. Because the instance passes itself to the
 * bridge as its INativeCall, native calls come back to call(). Callers must create the context
 * first, then call preBuild any number of times, and finally call releasePreBuild.
 */
package app.prebuild

import android.text.TextUtils
import com.jd.taronative.api.TaroNative
import com.jd.taronative.api.interfaces.templatefetcher.TemplateInfo
import com.jd.taronative.base.TNContext
import com.jd.taronative.bridge.INativeCall
import com.jd.taronative.bridge.TNBridge
import com.jd.taronative.prebuild.TNPreBuildConfig
import com.jd.taronative.utils.TaroValueUtils
import com.jd.taronative.utils.TemplateVersionHelper
import org.json.JSONArray
import org.json.JSONObject

class PreBuildContext(private val preConfig: TNPreBuildConfig) : INativeCall {
    
    /**
     * Assigned only inside createCtx. If it stays null, preBuild returns null and releasePreBuild
     * does nothing.
     */
    private var bridge: TNBridge? = null
    
    private fun createCtx(ctx: PreBuildContext, preConfig: TNPreBuildConfig, pageHandle: Long = -1): PreBuildContext? {
        val loadInfo = preConfig.loadInfo
        val extractInfo = TemplateVersionHelper.extractTemplateInfo(loadInfo)
        var prefix = extractInfo?.let { info -> TemplateVersionHelper.getTemplateIdSubStrPreVersion(info, false) }
        if (prefix == null) {
            prefix = loadInfo.templateId
        }
        val id = loadInfo.templateId
        // An empty template id yields null before any bridge creation or cache lookup.
        if (TextUtils.isEmpty(id)) {
            return null
        }
        // If checkTemplateStatus passes, the cached bridge path is final: a null bridge returns
        // null instead of falling through to the file-based path.
        if (TNBridge.checkTemplateStatus(id)) {
            val bridge = TNBridge.createBridgeUseCache(id, true, ctx, pageHandle)
            return if (bridge == null) {
                null
            } else {
                ctx.bridge = bridge
                ctx
            }
        }
        // Fetch is attempted only when the local cache has nothing for this load info.
        var templateInfo = TaroNative.controller?.basicConfig?.templateCacheManager?.getLocalCache(loadInfo)
        if (templateInfo == null) {
            templateInfo = TaroNative.controller?.basicConfig?.templateCacheManager?.fetch(loadInfo)
        }
        if (templateInfo == null) {
            return null
        }
        val source = templateInfo.unzipPath
        // A missing or unreadable index.mpk makes creation fail with null.
        val bytes = TaroValueUtils.readFileBytes(source, "index.mpk") ?: return null
        // For DOWNGRADE_CACHE sources the bridge is keyed by the cached template's own id rather
        // than the requested id.
        val instance = TNBridge.createBridge(if (TemplateInfo.Source.DOWNGRADE_CACHE == templateInfo.source) templateInfo.templateId else id, bytes, true, ctx, pageHandle)
            ?: return null
        ctx.bridge = instance
        return ctx
    }

    /**
     * Every native call from the bridge gets an empty string, whatever the module, method or
     * params.
     */
    override fun call(module: String, method: String, vararg params: Any?): Any? {
        return ""
    }

    fun preBuild(jsonData: JSONObject): JSONArray? {
        // The env gets an empty first argument and the system language, which is null when no
        // controller is set.
        val result = bridge?.build(jsonData.toString(), TNContext.createEnv("", TaroNative.controller?.env?.systemLanguage))
        // Only a String result is parsed. Non-string results and text that is not a JSON array
        // both yield null, and the parse exception is swallowed.
        return if (result is String) {
            try {
                JSONArray(result)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }

    /**
     * The field is not cleared, so calls made after release still reach the destroyed bridge.
     */
    fun releasePreBuild() {
        bridge?.destroy()
    }

    companion object {
        fun createBuildContext(preConfig: TNPreBuildConfig): PreBuildContext? {
            val ctx = PreBuildContext(preConfig)
            return ctx.createCtx(ctx, preConfig)
        }
    }
}
