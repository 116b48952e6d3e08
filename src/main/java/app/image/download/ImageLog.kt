/*
 * Sends image-loading log lines at error, info or debug level to the log model from
 * JdImageToolKit.getLogModel(), but only while UnifyReportUtils.isLogReportEnabled() returns true;
 * trace turns a TraceInfo into a debug line.
 */
package app.image.download

import app.image.request.TraceInfo
import app.fido.model.UnifyReportUtils
import com.weltetia.JdImageToolKit

class ImageLog {
    companion object {

        @JvmStatic
        fun trace(traceInfo: TraceInfo?, action: String) {
            // A null traceInfo logs nothing, so callers may pass it unchecked.
            traceInfo?.let { trace ->
                debug("JDImageLog", "JDImage-${trace.traceId}:[$action]")
            }
        }

        @JvmStatic
        fun error(tag: String, msg: String) {
            if (UnifyReportUtils.isLogReportEnabled()) {
                // A null log model drops the message.
                JdImageToolKit.getLogModel()?.e(tag, msg)
            }
        }

        @JvmStatic
        fun info(tag: String, msg: String) {
            if (UnifyReportUtils.isLogReportEnabled()) {
                JdImageToolKit.getLogModel()?.i(tag, msg)
            }
        }

        @JvmStatic
        fun debug(tag: String, msg: String) {
            if (UnifyReportUtils.isLogReportEnabled()) {
                JdImageToolKit.getLogModel()?.d(tag, msg)
            }
        }
    }
}
