package template.fetch

import com.jd.taronative.basic.sourcemanager.manager.ApkInnerTnTemplateManager
import com.jd.taronative.basic.sourcemanager.manager.LocalTemplateManager
import com.jd.taronative.basic.sourcemanager.strategy.contract.TnTemplateInfoSyncFetchStrategy
import template.model.TemplateConfig2
import template.model.TemplateResult

/**
 * Local cache first. On a miss the download starts in the background (valid configs only) and this
 * load takes the built-in template, else the closest lower version.
 */
class AsyncLocalTemplateFetcher : TnTemplateInfoSyncFetchStrategy {
    override fun fetchTnTemplateInfo(tnTemplateSourceInfo: TemplateConfig2): TemplateResult? {
        val info = tnTemplateSourceInfo.extractInfo() ?: return null
        LocalTemplateManager.getTemplateResultFromLocal(info)?.let { return it }
        if (tnTemplateSourceInfo.isValid) {
            downloadAsync(tnTemplateSourceInfo, info)
        }
        return ApkInnerTnTemplateManager.getTemplateResult(info) ?: downgrade(tnTemplateSourceInfo, info)
    }
}
