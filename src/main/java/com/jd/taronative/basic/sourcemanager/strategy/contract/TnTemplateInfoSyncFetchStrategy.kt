/*
 * Declares a blocking lookup that returns a template's result, or null when no result is
 * available.
 */
package com.jd.taronative.basic.sourcemanager.strategy.contract

import template.model.TemplateConfig2
import template.model.TemplateResult

/**
 * 同步获取fetch 模板信息
 */
interface TnTemplateInfoSyncFetchStrategy {
    fun fetchTnTemplateInfo(tnTemplateSourceInfo: TemplateConfig2): TemplateResult?
}
