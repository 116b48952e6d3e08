package com.jd.taronative.api.interfaces.template.preload

import android.content.Context
import com.jd.taronative.api.interfaces.templatefetcher.TemplateExtractInfo

/** Which templates of a module are preloaded. */
interface ITemplatePreLoadConfig {
    fun init(context: Context)

    fun getPreLoadTemplateList(moduleName: String): List<TemplateExtractInfo>?
}
