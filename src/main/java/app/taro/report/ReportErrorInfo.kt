package app.taro.report

/**
 * Holds error details that reportInnerException copies into a report event; code defaults to 0.
 */
class ReportErrorInfo {
    var pageName: String? = null
    var module: String? = null
    var templateId: String? = null
    var msg: String? = null
    var type: String? = null
    var code: Int? = 0
    var url: String? = null
    var md5: String? = null
    var isSync: Boolean? = false
}
