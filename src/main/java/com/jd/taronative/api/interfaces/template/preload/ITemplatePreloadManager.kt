package com.jd.taronative.api.interfaces.template.preload

/** Preloads a module's templates as its config lists them. */
interface ITemplatePreloadManager {
    fun preLoadTemplate(moduleName: String, templateConfig: ITemplatePreLoadConfig)
}
