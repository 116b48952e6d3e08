/*
 * Wraps an unzipped template directory in a TemplateResult, but only when the path is present and
 * AssetUnzipper confirms the unzip succeeded; otherwise it returns null.
 */
package taro.template

import com.jd.taronative.api.interfaces.templatefetcher.TemplateExtractInfo
import com.jd.taronative.basic.sourcemanager.manager.AssetUnzipper
import template.model.TemplateResult

/**
 * 创建模板结果
 */
object TemplateResultFactory {
    fun createTnTemplateResultFromUnzipPath(
        unZipTemplatePath: String?,
        extractInfo: TemplateExtractInfo,
        isLowerVersionDowngrade: Boolean,
    ): TemplateResult? {
        if (unZipTemplatePath.isNullOrBlank() ||
            !AssetUnzipper.checkUnZipSuccess(unZipTemplatePath)
        ) {
            return null
        }

        // The downgrade flag is passed through unchanged.
        return TemplateResult(
            unZipTemplatePath,
            extractInfo,
            isLowerVersionDowngrade
        )
    }
}
