/*
 * Runnable that acts on a target object chosen by mode. Mode 0 passes the data to
 * WebViewDialog.handleData, and mode 1 reports it to a page listener. Any other mode sends the
 * data back to a bridge web view with a success JSON. The target's type must match the mode, or
 * the cast throws ClassCastException.
 */
package com.weltetia.common.dialog;

import android.text.TextUtils;

import com.jd.hybrid.bridge.util.BridgeUtils;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.common.web.util.WebUtils;
import com.weltetia.service.callback.WebPageListener;

public final class WebCallbackRunnable implements Runnable {
	public final int mode; // 指定应执行哪个分支
	public final String data;
	public final Object target;

	/**
	 * Mode 2 has no case label, so it runs the default branch.
	 */
	public WebCallbackRunnable(IBridgeWebView webView, String resultData) {
		mode = 2;
		this.data = resultData;
		this.target = webView;
	}

	public WebCallbackRunnable(Object dialog, String result, int mode) {
		this.mode = mode;
		this.target = dialog;
		this.data = result;

	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0:
				WebViewDialog dialog = (WebViewDialog) this.target;
				String result = this.data;
				WebViewDialog.handleData(dialog, result);

				break;
			// Case labels are checked before default, so mode 1 still reaches its own case even
			// though it is written after this branch.
			default:
				String resultData = this.data;
				// Nothing is sent to the web view when the data is null or empty.
				if (!TextUtils.isEmpty(resultData)) {
					String json = WebUtils.stringfyJSonData("0", "", "Success");
					IBridgeWebView webView = (IBridgeWebView) this.target;
					BridgeUtils.callbackToWeb(webView, resultData, json);
				}
				break;
			case 1:
				WebPageListener listener = (WebPageListener) this.target;
				// Exceptions thrown by the listener are caught here, so run itself does not throw
				// them.
				if (listener != null) {
					try {
						listener.onPageFinished(this.data);
					} catch (Exception e) {
						e.getMessage();
					}
				}

				break;
		}

	}
}
