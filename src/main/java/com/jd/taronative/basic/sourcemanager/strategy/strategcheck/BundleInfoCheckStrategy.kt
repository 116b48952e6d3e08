/*
 * Says a template is usable when the controller's template cache manager returns bundle info for
 * its bundle id and minimum compatible version. A missing controller, config or manager, or an
 * exception, gives false, and the callback is ignored.
 */
package com.jd.taronative.basic.sourcemanager.strategy.strategcheck

import com.jd.taronative.api.TaroNative
import com.jd.taronative.api.interfaces.predownload.api.ICallback
import com.jd.taronative.basic.sourcemanager.strategy.contract.TnTemplateCheckStrategy
import template.model.TemplateConfig2

/**
 * 检查模板缓存管理器中是否存在对应的 bundle 信息
 */
class BundleInfoCheckStrategy : TnTemplateCheckStrategy {

    override fun check(tnTemplateSourceInfo: TemplateConfig2, callback: ICallback?): Boolean {
        try {
            val bundleInfo = TaroNative.controller?.basicConfig?.templateCacheManager?.getBundleInfo(tnTemplateSourceInfo.bundleId, tnTemplateSourceInfo.miniCompatibleVersion)
            //模板信息不为空则是OK的
            return bundleInfo != null
        }catch (e: Exception){
            e.printStackTrace()
        }
        return false
    }
}
