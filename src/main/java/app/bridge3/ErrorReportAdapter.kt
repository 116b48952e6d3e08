/*
 * Sends XWinClient error reports on to ReportAdapter.reportError, which receives a separate
 * HashMap copy of the data.
 */
package app.bridge3

import com.jd.libs.xwin.base.utils.ReportAdapter
import clients.XWinClient

/**
 * 错误上报，转交给ReportAdapter
 */
class ErrorReportAdapter: XWinClient() {

    override fun report(data: HashMap<String, String>) {
        // 复制map数据到新HashMap后再上报
        val dataCopy = HashMap<String, String>()
        // The copy is shallow: the String keys and values are shared, but later changes to the
        // caller's map don't reach the reported one.
        dataCopy.putAll(data)
        ReportAdapter.reportError(dataCopy)
    }
}
