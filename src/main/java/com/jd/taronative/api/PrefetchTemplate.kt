package com.jd.taronative.api

import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo
import com.jd.taronative.api.interfaces.templatefetcher.TemplateSyncStrategy
import org.json.JSONArray

/**
 * Fetches templates ahead of use through the host app's template cache manager, so that their
 * first page finds them on disk.
 */
object PrefetchTemplate {
    /**
     * tasks is shaped like [{"module":[{"templateId":"...","preload":0,"unzip":1}]}]. A template
     * is fetched when its preload or unzip flag is 1.
     */
    @JvmStatic
    fun prefetchTaskWithConfig(tasks: JSONArray) {
        for (i in 0 until tasks.length()) {
            val moduleTasks = tasks.optJSONObject(i) ?: continue
            val modules = moduleTasks.keys()
            while (modules.hasNext()) {
                val module = modules.next()
                val templates = moduleTasks.optJSONArray(module) ?: continue
                for (j in 0 until templates.length()) {
                    val template = templates.optJSONObject(j) ?: continue
                    val templateId = template.optString("templateId")
                    if (templateId.isEmpty()) continue
                    if (template.optInt("preload") == 1 || template.optInt("unzip") == 1) {
                        prefetch(module, templateId)
                    }
                }
            }
        }
    }

    @JvmStatic
    fun prefetchTaskWithTemplateIds(templateIds: List<String>) {
        for (templateId in templateIds) {
            if (templateId.isNotEmpty()) prefetch("", templateId)
        }
    }

    private fun prefetch(module: String, templateId: String) {
        val manager = TaroNative.getController()?.basicConfig?.templateCacheManager ?: return
        val loadInfo = TNLoadInfo.create().module(module).templateId(templateId)
        try {
            manager.fetch(loadInfo, TemplateSyncStrategy.PrefetchStrategy, true, null)
        } catch (_: Exception) {
        }
    }
}
