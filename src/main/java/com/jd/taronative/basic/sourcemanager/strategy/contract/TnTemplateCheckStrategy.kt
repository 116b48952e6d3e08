/*
 * Declares the check that says whether a template can be used, with an optional callback for
 * asynchronous outcomes.
 */
package com.jd.taronative.basic.sourcemanager.strategy.contract

import com.jd.taronative.api.interfaces.predownload.api.ICallback
import template.model.TemplateConfig2

/**
 * 模板检查策略，返回模板是否可用
 */
interface TnTemplateCheckStrategy {

    fun check(tnTemplateSourceInfo: TemplateConfig2, callback: ICallback?): Boolean

}
