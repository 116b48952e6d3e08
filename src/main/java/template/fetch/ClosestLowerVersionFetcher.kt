package template.fetch

import com.jd.taronative.basic.sourcemanager.manager.LocalTemplateManager
import com.jd.taronative.basic.sourcemanager.strategy.contract.TnTemplateInfoSyncFetchStrategy
import template.model.TemplateConfig2
import template.model.TemplateResult

/**
 * Prefetch: the local or built-in cache; on a miss the download starts in the background and the
 * closest lower version answers meanwhile.
 */
class ClosestLowerVersionFetcher : TnTemplateInfoSyncFetchStrategy {
    override fun fetchTnTemplateInfo(tnTemplateSourceInfo: TemplateConfig2): TemplateResult? {
        val info = tnTemplateSourceInfo.extractInfo() ?: return null
        LocalTemplateManager.getTemplateResult(info)?.let { return it }
        downloadAsync(tnTemplateSourceInfo, info)
        return downgrade(tnTemplateSourceInfo, info)
    }
}
