package app.bridge3

import com.jd.libs.xwin.base.utils.ReportAdapter
import report.ClientInterface

/**
 * 错误上报，转交给ReportAdapter
 */
class ErrorReportAdapter: ClientInterface() {

    override fun report(data: HashMap<String, String>) {
        // 复制map数据到新HashMap后再上报
        val dataCopy = HashMap<String, String>()
        dataCopy.putAll(data)
        ReportAdapter.reportError(dataCopy)
    }
}
