/*
 * Adapts CoreDownloadEngine callbacks to the SDK download listener. Success is mapped to code 100
 * and failure to code 102, with the engine's code and message in the text.
 */
package com.jd.libs.xwin.dong

import com.jd.libs.xwin.dong.download.CoreDownloadEngine
import com.weltetia.web.sdk.external.interfaces.IDongCoreDownloadListener

class DownloadCallback(
    private val listener: IDongCoreDownloadListener?,
    private val impl: DongCoreDownloadImpl,
) : CoreDownloadEngine.Callback<String> {

    override fun onFail(code: Int, msg: String?) {
        impl.tag

        listener?.onError(102, "下载服务报错 code = $code, msg = $msg")
    }

    override fun onSuccess(t: String) {
        impl.tag

        listener?.onSusses(100, t)
    }

    override fun onStart() {
        listener?.onStart()
    }

    override fun onProgress(rate: Int) {
        impl.tag

        listener?.onProgress(rate)
    }

    /**
     * Pause has no listener counterpart, so it is dropped.
     */
    override fun onPause() {
        // nothing
    }
}
