package com.jd.taronative.api.interfaces.predownload

/**
 * Name check of a template before it is used: a template id that names no template is invalid, and a download url, when
 * there is one, has to name the same template as the id.
 */
fun isValidTemplate(templateId: String, fileUrl: String, name: String?): Boolean {
    if (templateId.isBlank() || name.isNullOrBlank()) return false
    return fileUrl.isBlank() || fileUrl.contains(name)
}
