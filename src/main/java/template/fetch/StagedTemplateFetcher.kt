package template.fetch

import com.jd.taronative.api.interfaces.predownload.beans.TNPreDownloadMode
import com.jd.taronative.basic.predownload.PreDownloadManager
import com.jd.taronative.basic.sourcemanager.manager.LocalTemplateManager
import com.jd.taronative.basic.sourcemanager.strategy.contract.TnTemplateInfoSyncFetchStrategy
import template.model.TemplateConfig2
import template.model.TemplateResult

/**
 * Local and built-in cache first, then the pre-downloaded package, then a download waited for
 * (valid configs only), and last the closest lower version.
 */
class StagedTemplateFetcher : TnTemplateInfoSyncFetchStrategy {
    override fun fetchTnTemplateInfo(tnTemplateSourceInfo: TemplateConfig2): TemplateResult? {
        val info = tnTemplateSourceInfo.extractInfo() ?: return null
        return LocalTemplateManager.getTemplateResult(info)
            ?: PreDownloadManager.getTemplateResult(tnTemplateSourceInfo, info, TNPreDownloadMode.CACHE_MODE_AUTO)
            ?: (if (tnTemplateSourceInfo.isValid) downloadSync(tnTemplateSourceInfo, info) else null)
            ?: downgrade(tnTemplateSourceInfo, info)
    }
}
