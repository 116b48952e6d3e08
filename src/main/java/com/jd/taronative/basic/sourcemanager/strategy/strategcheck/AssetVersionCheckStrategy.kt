/*
 * Says a template is usable only when the app's bundled assets report a non-blank maximum version
 * for it. The callback is never used.
 */
package com.jd.taronative.basic.sourcemanager.strategy.strategcheck

import com.jd.taronative.api.interfaces.predownload.api.ICallback
import com.jd.taronative.basic.sourcemanager.manager.ApkInnerTnTemplateManager
import com.jd.taronative.basic.sourcemanager.strategy.contract.TnTemplateCheckStrategy
import com.jd.taronative.utils.TemplateVersionHelper
import template.model.TemplateConfig2

/**
 * 检查apk内置资源中是否存在该模板的最高版本
 */
class AssetVersionCheckStrategy : TnTemplateCheckStrategy {

    override fun check(tnTemplateSourceInfo: TemplateConfig2, callback: ICallback?): Boolean {
        try {
            // An unparsable full name gives null, so the check fails at once. The module is then
            // copied because the asset lookup reads it from the extract info.
            val templateExtractInfo = TemplateVersionHelper.extractTemplateInfo(tnTemplateSourceInfo.templateFullName,tnTemplateSourceInfo.miniCompatibleVersion)?: return false
            templateExtractInfo.module = tnTemplateSourceInfo.module
            val maxTemplateVersionFromAssets = ApkInnerTnTemplateManager.getTemplateVersionOfMaxFromAssets(templateExtractInfo)
            //模板信息不为空则是OK的
            return (!maxTemplateVersionFromAssets.isNullOrBlank())
        }catch (e: Exception){
            // Any exception is printed and treated as "not available", so the method falls through
            // to false.
            e.printStackTrace()
        }
        return false
    }
}
