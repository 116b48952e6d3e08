package template.fetch

import com.jd.taronative.basic.sourcemanager.manager.LocalTemplateManager
import com.jd.taronative.basic.sourcemanager.strategy.contract.TnTemplateInfoSyncFetchStrategy
import template.model.TemplateConfig2
import template.model.TemplateResult

/** Local and built-in cache only: the exact version unzipped locally, else the one built into the apk. Never downloads. */
class SimpleTemplateFetcher : TnTemplateInfoSyncFetchStrategy {
    override fun fetchTnTemplateInfo(tnTemplateSourceInfo: TemplateConfig2): TemplateResult? {
        val info = tnTemplateSourceInfo.extractInfo() ?: return null
        return LocalTemplateManager.getTemplateResult(info)
    }
}
