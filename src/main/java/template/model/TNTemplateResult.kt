package template.model

import com.jd.taronative.api.interfaces.templatefetcher.TemplateExtractInfo

/**
 * INNER 模版
 * @params unzipPath： unzip 的目录
 * @params extractInfo：INNER模版提取的结果
 * @params isLowerVersionDowngrade：true-降版成功,false-未降版
 */
data class TNTemplateResult(val unzipPath: String, val extractInfo: TemplateExtractInfo, var isLowerVersionDowngrade: Boolean, var isFromSOA: Boolean = false) {

}
