package template.model

/**
 * The template result that callers name TemplateResult is [TNTemplateResult].
 */
typealias TemplateResult = TNTemplateResult
