/*
 * Stand-in for the web kernel's DownloadListener: told when a page starts a download, as android.webkit.DownloadListener.
 */
package com.weltetia.web.sdk.webkit;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
