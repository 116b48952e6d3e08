package template.fetch

import com.jd.taronative.basic.sourcemanager.manager.LocalTemplateManager
import com.jd.taronative.basic.sourcemanager.strategy.contract.TnTemplateInfoSyncFetchStrategy
import template.model.TemplateConfig2
import template.model.TemplateResult

/**
 * For a valid config: the local or built-in cache, else a download waited for. An invalid config, or
 * a failed download, takes the closest lower version.
 */
class ValidTemplateFetcher : TnTemplateInfoSyncFetchStrategy {
    override fun fetchTnTemplateInfo(tnTemplateSourceInfo: TemplateConfig2): TemplateResult? {
        val info = tnTemplateSourceInfo.extractInfo() ?: return null
        if (tnTemplateSourceInfo.isValid) {
            val result = LocalTemplateManager.getTemplateResult(info) ?: downloadSync(tnTemplateSourceInfo, info)
            if (result != null) return result
        }
        return downgrade(tnTemplateSourceInfo, info)
    }
}
