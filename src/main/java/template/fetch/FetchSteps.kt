package template.fetch

import com.jd.taronative.api.interfaces.templatefetcher.TemplateExtractInfo
import com.jd.taronative.basic.sourcemanager.contract.ITnResultCallBack
import com.jd.taronative.basic.sourcemanager.manager.LocalTemplateManager
import com.jd.taronative.basic.sourcemanager.manager.TnTemplateDownloader
import com.jd.taronative.utils.TemplateVersionHelper
import template.model.TemplateConfig2
import template.model.TemplateResult

/** The steps the template fetchers share. */

/** The config's template id split into its parts, with the config's module and stage; null for a malformed id. */
internal fun TemplateConfig2.extractInfo(): TemplateExtractInfo? =
    TemplateVersionHelper.extractTemplateInfo(templateFullName, miniCompatibleVersion)?.also {
        it.module = module
        it.stage = stage
    }

/** Downloads the template and waits for it: the unzipped result, or null when there is no url or the download failed. */
internal fun downloadSync(config: TemplateConfig2, info: TemplateExtractInfo): TemplateResult? {
    if (config.zipUrl.isBlank()) return null
    var result: TemplateResult? = null
    TnTemplateDownloader.beginSyncDownload(info, config.zipUrl, config.zipMd5, object : ITnResultCallBack {
        override fun onSuccess(tnInfo: TemplateResult) {
            result = tnInfo
        }

        override fun onFail(errorCode: Int, errorMsg: String) {
        }
    })
    return result
}

/** Starts the template's download without waiting for it (nothing to do without a url). */
internal fun downloadAsync(config: TemplateConfig2, info: TemplateExtractInfo) {
    if (config.zipUrl.isNotBlank()) {
        TnTemplateDownloader.beginDownload(info, config.zipUrl, config.zipMd5)
    }
}

/** The closest lower version, local or built in, when the config allows the downgrade. */
internal fun downgrade(config: TemplateConfig2, info: TemplateExtractInfo): TemplateResult? =
    if (config.supportClosestLowerVersionDowngrade) LocalTemplateManager.getTemplateResultOfClosestLowerVersion(info) else null
