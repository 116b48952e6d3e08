/*
 * Looks up a template only among those built into the apk: the exact version first, then the
 * highest built-in version of the same template, else null.
 */
package template.fetch

import com.jd.taronative.basic.sourcemanager.manager.ApkInnerTnTemplateManager
import com.jd.taronative.utils.TemplateVersionHelper
import com.jd.taronative.basic.sourcemanager.strategy.contract.TnTemplateInfoSyncFetchStrategy
import template.model.TemplateConfig2
import template.model.TemplateResult

/** The backup built into the apk only: the exact version, else the highest version the apk holds. */
class PlainTemplateFetcher : TnTemplateInfoSyncFetchStrategy {
    override fun fetchTnTemplateInfo(tnTemplateSourceInfo: TemplateConfig2): TemplateResult? {
        val info = tnTemplateSourceInfo.extractInfo() ?: return null
        ApkInnerTnTemplateManager.getTemplateResult(info)?.let { return it }
        // With no built-in version at all the search ends with null; otherwise the info is rebuilt
        // with that version and looked up again.
        val maxVersion = ApkInnerTnTemplateManager.getTemplateVersionOfMaxFromAssets(info) ?: return null
        return ApkInnerTnTemplateManager.getTemplateResult(TemplateVersionHelper.createNewExtractTemplateInfo(info, maxVersion))
    }
}
