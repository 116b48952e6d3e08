package template.fetch

import com.jd.taronative.basic.sourcemanager.manager.ApkInnerTnTemplateManager
import com.jd.taronative.basic.sourcemanager.manager.LocalTemplateManager
import com.jd.taronative.utils.TemplateVersionHelper
import com.jd.taronative.basic.sourcemanager.strategy.contract.TnTemplateInfoSyncFetchStrategy
import template.model.TemplateConfig2
import template.model.TemplateResult

/**
 * Pre-unzip: the local or built-in cache, else the version the apk's backup list (FVC) names for
 * the module, unzipped from the apk.
 */
class AssetFvcFallbackFetcher : TnTemplateInfoSyncFetchStrategy {
    override fun fetchTnTemplateInfo(tnTemplateSourceInfo: TemplateConfig2): TemplateResult? {
        val info = tnTemplateSourceInfo.extractInfo() ?: return null
        LocalTemplateManager.getTemplateResult(info)?.let { return it }
        val fvcVersion = ApkInnerTnTemplateManager.getFVCTemplateVersionInAssets(info) ?: return null
        return ApkInnerTnTemplateManager.getTemplateResult(TemplateVersionHelper.createNewExtractTemplateInfo(info, fvcVersion))
    }
}
