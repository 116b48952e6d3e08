/*
 * Holds a template's identity plus a download URL and MD5, which both default to empty strings.
 */
package com.jd.taronative.api.interfaces.templatefetcher

data class TemplateBundleInfo(
    val templateId: String,
    var fileUrl: String = "",
    var fileMd5: String = "",
    val group: String,
    val coding: String,
    val name: String,
    val version: String
)
