/*
 * Locates an unpacked template, and its assets and i18n paths are built from unzipPath each time
 * they are read.
 */
package com.jd.taronative.api.interfaces.templatefetcher

import java.io.File

data class TemplateInfo(
    val unzipPath: String,
    val templateId: String,
    val group: String,
    val coding: String,
    val templateName: String,
    val version: String,
    val source: Source = Source.NONE
) {

    val assetsPath: String
        get() = unzipPath + File.separator + "assets"

    /**
     * For an unzipPath of "/t" on a system that uses "/", this gives "/t/assets/i18n".
     */
    val i18nPath: String
        get() = assetsPath + File.separator + "i18n"

    enum class Source {
        DOWNGRADE_CACHE,
        CACHE,
        NONE
    }
}
