/*
 * Describes a template to extract: the constructor fields set its identity, and the options
 * declared in the body stay out of equals, hashCode and copy.
 */
package com.jd.taronative.api.interfaces.templatefetcher

import com.jd.taronative.internal.bean.CreateStage

data class TemplateExtractInfo(
    val templateId: String,
    var group: String,
    val coding: String,
    val name: String,
    val version: String,
    val miniCompatibleVersion: String
) {
    var source = 0
    var stage: CreateStage? = null
    var strategy: String? = null
    var traceId: String? = null
    var module: String = ""
    var soaTimeout = -1L
    var cdnTimeout = -1L
    var useCache = true
}
